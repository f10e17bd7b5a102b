/*
 * Backs a ListView-style list of TopicInfo rows. getView inflates item_topic only when no recycled
 * view is given, keeps a TopicHolder in the view's tag, and binds the row for each position. Every
 * holder reads the shared topics list and click listener when it binds. setData therefore
 * refreshes all visible rows through notifyDataSetChanged, while a listener set later reaches only
 * rows bound after that.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.TopicInfo;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 博主专题列表: one row per topic with its cover, title and summary. A tap on a row reports its
 * position to the item click listener, when one is set.
 */
public class TopicAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<TopicInfo> topics;
    private OnItemClickListener itemClickListener;

    public TopicAdapter(Context context) {
        // Built once from the context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<TopicInfo> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list, as before setData, counts as empty, so the list shows no rows instead of
        // failing.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics == null ? null : topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic, parent, false);
            holder = new TopicHolder();
            holder.initView(convertView);
            // The holder rides in the tag so that a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (TopicHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class TopicHolder extends ViewBinder {
        View itemView;
        SimpleDraweeView coverView;
        TextView titleView;
        TextView summaryView;

        @Override
        public void initView(View view) {
            // Kept so that bind can set or clear the row's click listener.
            itemView = view;
            coverView = (SimpleDraweeView) view.findViewById(R.id.topic_cover);
            titleView = (TextView) view.findViewById(R.id.topic_title);
            summaryView = (TextView) view.findViewById(R.id.topic_summary);
        }

        @Override
        public void bind(final int position) {
            TopicInfo topic = topics.get(position);
            coverView.setImageURI(topic.getCover());
            titleView.setText(topic.getTitle());
            summaryView.setText(topic.getSummary());
            // Without a listener the row takes no taps, so a host list's own item click still
            // works.
            if (itemClickListener == null) {
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parent argument is always null here. The listener gets the tapped
                        // row view and the position captured at bind time.
                        itemClickListener.onItemClick(null, v, position);
                    }
                });
            }
        }
    }
}
