/*
 * A RecyclerView adapter that shows a list of strings as tags through BaseRecyclerAdapter's
 * createHolder and bindHolder hooks. setItems swaps the list by reference and redraws. Each
 * TagHolder sets its padding once when created, and bindPosition writes the string at its position
 * into the text view.
 */
package com.milenor.fashionfenke.ui.adapters.tags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;

import java.util.List;

public class TagAdapter extends BaseRecyclerAdapter<String>{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null is allowed and reports a count of 0, so no holders get bound.
     */
    private List<String> data;

    public TagAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void setItems(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public List<String> getItems() {
        return data;
    }

    @Override
    public int getDataCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int type) {
        View item = inflater.inflate(R.layout.item_recycle_txt, parent, false);
        return new TagHolder(item);
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {
        // The holder reads the tag from data itself, so binding is just a position hand-off.
        holder.bindPosition(position);
    }

    class TagHolder extends BaseRecyclerAdapter<String>.TypedViewHolder {

        private TextView tagText;
        public TagHolder(View itemView) {
            super(itemView);
            tagText = (TextView)itemView.findViewById(R.id.tv_tag);
            // Set once per holder: no left padding, dp_20 on the right and dp_10 top and bottom.
            // This replaces whatever padding the layout gave tv_tag.
            tagText.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.dp_10), context.getResources().getDimensionPixelOffset(R.dimen.dp_20), context.getResources().getDimensionPixelOffset(R.dimen.dp_10));
        }

        @Override
        public void bindPosition(int position) {
            // Positions come from getDataCount, so they stay inside the current list.
            String tag = data.get(position);
            tagText.setText(tag);
        }
    }
}
