/*
 * A list adapter for videos: each row shows a cover, a title, a formatted duration and a
 * horizontal strip of tags. getView inflates a row once, keeps a VideoHolder in its tag and
 * rebinds it per position. Tapping a row records an analytics event with the news id and then
 * opens the video detail screen. Each holder owns its own TagAdapter, which receives the tags of
 * whichever entry the row currently shows.
 */
package com.milenor.fashionfenke.ui.adapter.blogger;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.VideoBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.video.VideoDetailActivity;
import com.milenor.fashionfenke.ui.adapters.tags.TagAdapter;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.TimeFormatter;
import com.milenor.fashionfenke.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends BaseAdapter{

    /**
     * Held by reference as passed to setVideos; null counts as an empty list.
     */
    private List<VideoBean.VideoData.VideoDataInfo> videos;

    private OnItemChildClickListener itemClickListener;
    private Context context;
    private LayoutInflater inflater;

    public VideoAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemChildClickListener listener) {
        itemClickListener = listener;
    }

    public void setVideos(List<VideoBean.VideoData.VideoDataInfo> videos){
        this.videos = videos;
        notifyDataSetChanged();
    }

    public List<VideoBean.VideoData.VideoDataInfo> getVideos() {
        return videos;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos == null ? null : videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_videoplay, parent, false);
            holder = new VideoHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        }else{
            // A recycled row reuses its holder, including that holder's TagAdapter and layout
            // manager.
            holder = (VideoHolder)convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class VideoHolder extends ViewBinder {
        View itemView;
        private RecyclerView tagList; // 标签列表
        private SimpleDraweeView cover; // 封面
        private TextView titleText; // 标题
        private TextView playTimeText; // 播放时长
        private LinearLayoutManager layoutManager;
        private TagAdapter tagAdapter;

        @Override
        public void initView(View root) {
            itemView = root;
            cover = (SimpleDraweeView)root.findViewById(R.id.simpledraweeview_video);
            titleText = (TextView)root.findViewById(R.id.tv_show);
            playTimeText = (TextView)root.findViewById(R.id.tv_showplay);
            tagList = (RecyclerView)root.findViewById(R.id.recycle_videobottom);
            // A horizontal manager lays the tags out in a single scrolling row.
            layoutManager = new LinearLayoutManager(root.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagList.setLayoutManager(layoutManager);
            // Tells RecyclerView that changes to the tags do not change the strip's own size, so
            // it can skip a full relayout.
            tagList.setHasFixedSize(true);

            // Created once per row view and reused across bindings; bindTags only swaps its list.
            tagAdapter = new TagAdapter(context);
            tagList.setAdapter(tagAdapter);
        }

        @Override
        public void bind(int position) {
            final VideoBean.VideoData.VideoDataInfo video = videos.get(position);
            titleText.setText(video.getNews_title());
            // The duration is scaled by 1000 before formatting, and + "" turns whatever
            // formatChineseTime returns into a String for setText.
            playTimeText.setText(TimeFormatter.formatChineseTime(video.getVideo_time() * 1000) + "");
            ImageLoader.loadImage(cover, video.getNews_cover());
            // A new listener per bind captures this position's video. The event is named
            // discovery_news_detail, carries news_id, and is recorded before the detail screen
            // starts.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("news_id", video.getNews_id() + "");
                    EventTracker.getInstance().recordEventWithParams(com.milenor.fashionfenke.MyApplication.getInstance(), "discovery_news_detail", params);
                    VideoDetailActivity.start(context, video.getNews_id());
                }
            });
            bindTags(video.getNews_tags());
        }
        /**
         * With null or empty tags the strip is hidden with GONE. The TagAdapter then still holds
         * the previous entry's tags, but they are not shown.
         */
        private void bindTags(ArrayList<String> tags) {
            if (tags != null && !tags.isEmpty()) {
                tagAdapter.setItems(tags);
                tagList.setVisibility(View.VISIBLE);
            }else {
                tagList.setVisibility(View.GONE);
            }
        }
    }
}
