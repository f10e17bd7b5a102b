/*
 * Shows filter conditions as rows in a RecyclerView, each with the condition's name and a summary
 * of its selected names. setItems replaces the shared list and redraws every row. createHolder
 * inflates a row layout, and bindHolder hands the position to ColumnViewHolder.bindPosition, which
 * reads that same list. A tap on a row goes to the listener together with the row's position.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

/**
 * 筛选条件列表
 *
 */
public class ConditionColumnAdapter extends BaseRecyclerAdapter<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> {

    private Context context;
    /**
     * Stays null until setItems is called; getDataCount treats null as an empty list.
     */
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> conditions;
    private LayoutInflater inflater;

    public ConditionColumnAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> items) {
        // Keeps the caller's list by reference, so bindPosition later reads whatever that list
        // holds at the time.
        this.conditions = items;
        this.notifyDataSetChanged();
    }

    @Override
    public List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> getItems() {
        return this.conditions;
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows instead of throwing.
        return conditions == null ? 0 : conditions.size();
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_cate_simple, parent, false);
        return new ColumnViewHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder holder, final int position) {
        holder.bindPosition(position);
    }


    public class ColumnViewHolder extends TypedViewHolder {

        private TextView nameText;
        private TextView selectedText;
        private ImageView arrowIcon;
        View rootView;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameText = (TextView) this.rootView.findViewById(R.id.cateName);
            this.selectedText = (TextView) this.rootView.findViewById(R.id.selectedItem);
            this.arrowIcon = (ImageView) this.rootView.findViewById(R.id.icon_right);
            // Made visible once, when the holder is built, because every row in this adapter shows
            // a selection summary.
            selectedText.setVisibility(View.VISIBLE);
        }

        @Override
        public void bindPosition(final int position) {
            final ConditionFilterBean.ConditionFilterData.ConditionColumnBean bean = conditions.get(position);
            nameText.setText(bean.getName());
            selectedText.setText(bean.getSelectedNames());

            // The listener is attached again on each bind, so the captured position always matches
            // the row being shown; v is the whole row and the middle argument is always null.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });

        }
    }
}
