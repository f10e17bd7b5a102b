/*
 * Shows country codes in a RecyclerView grouped under sticky first-letter headers, reusing the
 * designer row and header layouts. getHeaderId and the header holder read each item's
 * getFirst_char value, rows show getChinese_name, and taps on the name are reported to the
 * OnItemChildClickListener with the row's position. Items are fetched with getItem from the
 * superclass.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CountryModel;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class CountryAdapter extends CountryCodeAdapter<RecyclerView.ViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Held as passed to the constructor and returned as is by getCountries.
     */
    private List<CountryModel.CountryModelData.CountryCode> countries = null;
    private Context context;
    private LayoutInflater inflater;
    private OnItemChildClickListener listener;

    public CountryAdapter(Context context, List<CountryModel.CountryModelData.CountryCode> countries) {
        super();
        this.context = context;
        this.countries = countries;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public List<CountryModel.CountryModelData.CountryCode> getCountries() {
        return countries;
    }

    /**
     * Groups adjacent items by the first character of getFirst_char, so "C" gives the id 67. The
     * value must be non-empty or charAt(0) throws.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getFirst_char().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_designer_header, parent, false);
        return new CountryHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((CountryHeaderViewHolder) viewHolder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The designer row layout is reused; only its name text view is bound here.
        View view = inflater.inflate(R.layout.item_designer, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CountryViewHolder) holder).bind(position);
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public CountryViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_designer_name);
        }

        public void bind(final int position) {
            CountryModel.CountryModelData.CountryCode designer = getItem(position);
            nameText.setText(designer.getChinese_name());
            // A new listener is set on each bind so the captured position matches the row this
            // recycled holder currently shows.
            nameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
        }

    }

    public class CountryHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView letterText;

        /**
         * The cast works only because the header layout's root is a TextView.
         */
        public CountryHeaderViewHolder(View itemView) {
            super(itemView);
            this.letterText = (TextView) itemView;
        }

        /**
         * Header text is the whole getFirst_char string, not just the char used for the id.
         */
        public void bind(int position) {
            CountryModel.CountryModelData.CountryCode designer = getItem(position);
            letterText.setText(designer.getFirst_char());
        }
    }
}
