/*
 * Feeds a list of hot search words through BaseRecyclerAdapter's item, count, holder-creation and
 * binding hooks, one text row per word from item_recycle_searchhot. Each bind attaches a click
 * handler that reports the row and its position to the listener set with setListener; with no
 * listener, taps do nothing.
 */
package com.milenor.fashionfenke.ui.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.Search.HotSaleBean;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

/**
 * HotSearchAdapter
 * 搜索页-最热
 */
public class HotSearchAdapter extends BaseRecyclerAdapter<HotSaleBean.HotSaleData.HotSaleWord> {

    private LayoutInflater inflater;
    private Context context;
    private List<HotSaleBean.HotSaleData.HotSaleWord> words;

    public HotSearchAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public void setListener(OnItemChildClickListener listener) {
        // listener is declared in BaseRecyclerAdapter; the holders read it at click time, so it
        // may be set after rows are bound.
        this.listener = listener;
    }

    @Override
    public void setItems(List<HotSaleBean.HotSaleData.HotSaleWord> items) {
        // The list is kept by reference and all rows are rebound; a null list counts as zero rows.
        this.words = items;
        notifyDataSetChanged();
    }

    @Override
    public List<HotSaleBean.HotSaleData.HotSaleWord> getItems() {
        return words;
    }

    @Override
    public int getDataCount() {
        return words == null ? 0:words.size();
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup viewGroup, int typeId) {
        View view = inflater.inflate(R.layout.item_recycle_searchhot, viewGroup, false);
        return new HotSearchHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder viewHolder, int position) {
        viewHolder.bindPosition(position);
    }

    class HotSearchHolder extends TypedViewHolder{
        private TextView nameView;
        private View itemView;

        public HotSearchHolder(View view) {
            super(view);
            this.itemView = view;
            nameView = (TextView) itemView.findViewById(R.id.tv_goodbrand);
        }

        @Override
        public void bindPosition(final int position) {
            HotSaleBean.HotSaleData.HotSaleWord word = words.get(position);
            // An empty or null name leaves whatever text the reused view already showed.
            if (!TextUtils.isEmpty(word.getName())){
                nameView.setText(word.getName());
            }

            // A new click handler replaces the previous one on every bind and captures this
            // position; the row view is passed both as the clicked view and as the item view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onItemChildClick(v,itemView,position);
                    }
                }
            });
        }
    }
}
