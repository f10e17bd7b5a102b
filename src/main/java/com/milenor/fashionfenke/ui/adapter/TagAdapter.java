/*
 * Shows news style tags in a recycler view, each labelled with its style_text. It fills
 * BaseRecyclerAdapter's createHolder and bindHolder hooks, and the holder reads from this
 * adapter's list. Tapping a tag opens StyleCollocationActivity with the tag's type and text.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ITColumnListBean.ITColumnListData.ITColumnInfo.NewsTag;
import com.milenor.fashionfenke.ui.activitys.StyleCollocationActivity;

import java.util.List;

public class TagAdapter extends BaseRecyclerAdapter<NewsTag> {

    /**
     * Held by reference; a null list counts as zero items.
     */
    private List<NewsTag> items;

    private Context context;

    private LayoutInflater inflater;

    public TagAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void setItems(List<NewsTag> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public List<NewsTag> getItems() {
        return items;
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent but not attached, so the layout's own size params apply.
        View view = inflater.inflate(R.layout.item_it_tags, viewGroup, false);
        return new TagViewHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder viewHolder, int position) {
        viewHolder.bindPosition(position);
    }

    public class TagViewHolder extends TypedViewHolder {

        private View itemView;
        private TextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tagView = (TextView) itemView.findViewById(R.id.tagsName);
        }

        @Override
        public void bindPosition(int position) {
            // Reads the list directly, so the position must be below getDataCount.
            final NewsTag newsTag = items.get(position);

            tagView.setText(newsTag.style_text);

            // The click listener is replaced on each bind and captures the bound tag, so a
            // recycled view opens the tag it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StyleCollocationActivity.start(context, newsTag.type, newsTag.style_text);
                }
            });

        }
    }
}
