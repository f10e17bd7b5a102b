/*
 * Lists past searches in a RecyclerView through BaseRecyclerAdapter's hooks, one row per stored
 * record showing its keyword and a gender label. Tapping a row opens SearchResultActivity for that
 * record straight from the holder, using the context given to the constructor, so no listener is
 * involved.
 */
package com.milenor.fashionfenke.ui.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HistorySearcheRecord;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * RecentSearchAdapter
 * 搜索页-最近
 */
public class RecentSearchAdapter extends BaseRecyclerAdapter<HistorySearcheRecord> {

    private LayoutInflater inflater;
    private Context context;
    private List<HistorySearcheRecord> records;


    public RecentSearchAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public void setItems(List<HistorySearcheRecord> items) {
        // Keeps the list by reference and rebinds all rows; a null list means zero rows.
        this.records = items;
        notifyDataSetChanged();
    }

    @Override
    public List<HistorySearcheRecord> getItems() {
        return records;
    }

    @Override
    public int getDataCount() {
        return records == null ? 0:records.size();
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup viewGroup, int typeId) {
        // Every row uses item_recycle_searchrecent whatever typeId is.
        View view = inflater.inflate(R.layout.item_recycle_searchrecent, viewGroup, false);
        return new RecentSearchHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder viewHolder, int position) {
        viewHolder.bindPosition(position);
    }

    class RecentSearchHolder extends TypedViewHolder{
        private TextView keyView;
        private TextView genderView;
        private View itemView;

        public RecentSearchHolder(View view) {
            super(view);
            this.itemView = view;
            keyView = (TextView) itemView.findViewById(R.id.tv_goodbrand);
            genderView = (TextView) itemView.findViewById(R.id.tv_sex);
        }

        @Override
        public void bindPosition(int position) {
            // The record is final so the click handler below can read it.
            final HistorySearcheRecord record = records.get(position);
            if (!TextUtils.isEmpty(record.getKey())) {
                keyView.setText(record.getKey());
            }

            // A gender of "1" shows the women's label and any other non-empty value the men's
            // label; an empty or null gender, like an empty key, leaves what the reused view
            // showed.
            if (!TextUtils.isEmpty(record.getGender())) {
                if (TextUtils.equals(record.getGender(), "1")) {
                   genderView.setText("女士");
                } else {
                    genderView.setText("男士");
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The key is passed as both the second and third arguments, followed by an
                    // empty string and the record's gender.
                    SearchResultActivity.start(context,record.getKey(),record.getKey(),"",record.getGender());

                }
            });
        }
    }
}
