/*
 * Shows a list of shipment tracking entries, each with its text, time and a marker column on the
 * left. setLogistics stores the list, flags its first and last entries through markFirstAndLast,
 * then asks for a redraw. getView reuses rows through a LogisticsViewHolder kept in the view's
 * tag. bind styles each row from the item's first flag and from the adapter's total count, so the
 * flags must already be set when rows are drawn.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.LogisticBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;

import java.util.List;

/**
 * @Description 物流信息对应的adapter
 */
public class LogisticsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<LogisticBean.LogisticsData.Deliveries.LogisticsInfo> logistics;

    public LogisticsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setLogistics(List<LogisticBean.LogisticsData.Deliveries.LogisticsInfo> logistics) {
        this.logistics = logistics;
        // Runs before notifyDataSetChanged so the flags are in place when rows are bound.
        markFirstAndLast();
        notifyDataSetChanged();
    }

    /**
     * Sets the first flag on index 0 and the last flag on the final index; with three entries
     * index 0 is first and index 2 is last, and with one entry both flags go on the same item. A
     * null list is skipped.
     */
    private void markFirstAndLast() {
        if (logistics != null) {
            for (int i = 0; i < logistics.size(); i++) {
                LogisticBean.LogisticsData.Deliveries.LogisticsInfo info = logistics.get(i);
                if (i == 0) {
                    info.setFirst(true);
                }
                if (i == logistics.size() - 1) {
                    info.setLast(true);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return logistics == null ? 0 : logistics.size();
    }

    @Override
    public Object getItem(int position) {
        return logistics == null ? null : logistics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogisticsViewHolder holder;

        if (convertView == null) {
            holder = new LogisticsViewHolder();

            // Inflating against the parent without attaching it lets the layout params from the
            // XML apply to the row.
            convertView = inflater.inflate(R.layout.item_logistics, parent, false);

            holder.initView(convertView);

            convertView.setTag(holder);
        }
        else {
            holder = (LogisticsViewHolder) convertView.getTag();
        }

        holder.bind(position);

        return convertView;
    }

    public class LogisticsViewHolder extends ViewBinder {
        View root;
        View layoutContent;
        ImageView circle;
        TextView latestInfo;
        TextView latestDate;
        RelativeLayout layoutLeftTags;

        @Override
        public void initView(View view) {
            root = view;
            layoutLeftTags = (RelativeLayout) root.findViewById(R.id.layout_left_tags);
            layoutContent = root.findViewById(R.id.layout_content);
            circle = (ImageView) root.findViewById(R.id.circle);
            latestInfo = (TextView) root.findViewById(R.id.latestInfo);
            latestDate = (TextView) root.findViewById(R.id.latestDate);
        }

        @Override
        public void bind(int position) {

            // The position comes from getView, which is only called for counts above 0, so the
            // list is non-null here.
            LogisticBean.LogisticsData.Deliveries.LogisticsInfo info = logistics.get(position);

            latestInfo.setText(info.getContext());
            latestDate.setText(info.getTime());

            /**
             * 只有一条物流信息时隐藏左侧标记并去掉内边距
             */
            if (getCount() == 1) {
                layoutLeftTags.setVisibility(View.GONE);
                layoutContent.setPadding(0, 0, 0, 0);
            }
            else {
                // Both branches set padding and visibility because rows are recycled; a row last
                // bound in the one-entry case would otherwise keep its hidden marker and zero
                // padding. The base_marger offset goes on the left and bottom edges only.
                layoutContent.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.base_marger),
                                                0,
                                                0,
                                                context.getResources().getDimensionPixelOffset(R.dimen.base_marger));

                layoutLeftTags.setVisibility(View.VISIBLE);

                // Only the first entry gets the highlight colour and the first-circle icon; every
                // other entry, the last one included, gets the plain colour and icon. Colours are
                // set in both branches for the same recycling reason.
                if (info.isFirst()) {
                    latestInfo.setTextColor(context.getResources().getColor(R.color.color_ff4545));
                    latestDate.setTextColor(context.getResources().getColor(R.color.color_ff4545));
                    circle.setImageResource(R.drawable.icon_logistic_first_circle);
                }
                else {
                    latestInfo.setTextColor(context.getResources().getColor(R.color.color_6));
                    latestDate.setTextColor(context.getResources().getColor(R.color.color_6));
                    circle.setImageResource(R.drawable.icon_logistic_other_circle);
                }
            }

        }
    }
}
