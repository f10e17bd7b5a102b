/*
 * Feeds a ListView with news cover images, each with a praise icon. Rows are inflated once, keep a
 * NewsPraiseViewHolder in their tag and are rebound per position. Taps on the praise icon and on
 * the cover both go to one OnItemChildClickListener with the row position and null as the second
 * argument. The listener tells them apart by the clicked view and reads the item through getItems.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.NewsPraiseBean.NewsPraiseData.NewsPraiseInfo;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

public class NewsPraiseAdapter extends BaseAdapter {

    /**
     * Held by reference; a null list counts as empty.
     */
    private List<NewsPraiseInfo> items;

    private LayoutInflater inflater;

    private Context context;


    /**
     * Only one listener is kept; a null listener turns taps into no-ops.
     */
    private OnItemChildClickListener clickListener;

    public NewsPraiseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemChildClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setItems(List<NewsPraiseInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<NewsPraiseInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; an out-of-range index still throws.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        NewsPraiseViewHolder holder;

        if (view == null) {

            // Inflated without a parent and tagged with a new holder.
            view = inflater.inflate(R.layout.item_lv_information, null);
            holder = new NewsPraiseViewHolder();
            holder.initView(view);
            view.setTag(holder);

        } else {
            holder = (NewsPraiseViewHolder) view.getTag();
        }

        // Rebinding overwrites the icon, listeners and cover left from the recycled row.
        holder.bind(position);

        return view;
    }

    public class NewsPraiseViewHolder extends ViewBinder {

        View itemView;
        SimpleDraweeView coverView;
        ImageView praiseButton;

        @Override
        public void initView(View view) {
            itemView = view;

            coverView = (SimpleDraweeView) itemView.findViewById(R.id.sv_information_like);
            praiseButton = (ImageView) itemView.findViewById(R.id.btnPraise);
        }

        @Override
        public void bind(final int position) {
            // Reads the list directly, so the position must be below getCount.
            final NewsPraiseInfo info = items.get(position);

            // A null or empty zambia_id shows the unpraised icon, and any non-empty value shows
            // the praised one.
            if (TextUtils.isEmpty(info.zambia_id)) {
                praiseButton.setImageResource(R.drawable.icon_unpraised);
            } else {
                praiseButton.setImageResource(R.drawable.icon_praised);
            }
            // Listeners are rebuilt on each bind so they capture the position the row now shows.
            praiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemChildClick(v, null, position);
                    }
                }
            });
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemChildClick(v, null, position);
                    }
                }
            });
            coverView.setImageURI(info.news_cover);
        }
    }
}
