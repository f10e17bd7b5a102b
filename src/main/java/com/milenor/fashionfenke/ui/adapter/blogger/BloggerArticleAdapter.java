/*
 * Backs a ListView in which each row pairs a blogger header with a preview of that blogger's first
 * article. getView inflates a row only when no convertView is offered; otherwise it takes the
 * BloggerArticleViewHolder from the view's tag. bind then fills the row from the blogger at that
 * position in the list set by setBloggers. A tap on the follow checkbox goes to the optional
 * OnItemChildClickListener. A tap on the article area records an event and opens the article URL
 * in WebviewActivity, and a tap on the header records an event and opens BlogerDetailActivity.
 */
package com.milenor.fashionfenke.ui.adapter.blogger;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.ui.activitys.discovery.BlogerDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.ImageUtils;
import com.milenor.fashionfenke.util.ImageLoader;
import com.milenor.fashionfenke.manager.analytics.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloggerArticleAdapter extends BaseAdapter {
    /**
     * Null until setBloggers runs; until then getCount reports zero and getItem returns null.
     */
    private List<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers;
    private Context context;
    private LayoutInflater inflater;
    private OnItemChildClickListener listener;

    public BloggerArticleAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemChildClickListener listener){
        this.listener = listener;
    }

    public void setBloggers(List<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers){
        this.bloggers = bloggers;
        this.notifyDataSetChanged();
    }

    public List<HomeInfo.HomeInfoData.Blogger.BloggerData> getBloggers(){
        return bloggers;
    }

    @Override
    public int getCount() {
        return bloggers == null ? 0 : bloggers.size();
    }

    @Override
    public Object getItem(int i) {
        return bloggers == null ? null : bloggers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BloggerArticleViewHolder viewHolder = null;
        if(convertView == null){
            // The parent is passed with attachToRoot false, so the row gets layout params suited
            // to the list without being added to it here.
            convertView = inflater.inflate(R.layout.layout_articalsubview, viewGroup, false);
            viewHolder = new BloggerArticleViewHolder();
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (BloggerArticleViewHolder) convertView.getTag();
        }
        viewHolder.bind(i);

        return convertView;
    }

    public class BloggerArticleViewHolder extends ViewBinder{
        private RelativeLayout articleRoot;
        private SimpleDraweeView avatar;
        private TextView bloggerName;
        private LinearLayout articleLayout;
        private SimpleDraweeView articleCover;
        private TextView articleTitle;
        private TextView attentionCount;
        private CheckBox followCheckBox;

        /**
         * Kept so click callbacks can pass the whole row to the listener together with the tapped
         * child.
         */
        View itemView;

        @Override
        public void initView(View itemView) {
            this.itemView = itemView;
            followCheckBox = (CheckBox) this.itemView.findViewById(R.id.tv_takecare);
            avatar = (SimpleDraweeView) this.itemView.findViewById(R.id.blogerImage);
            articleCover = (SimpleDraweeView) this.itemView.findViewById(R.id.articalCover);
            articleTitle = (TextView) this.itemView.findViewById(R.id.articalTitle);
            bloggerName = (TextView) this.itemView.findViewById(R.id.blogerName);
            attentionCount = (TextView) this.itemView.findViewById(R.id.attentioncount);
            articleRoot = (RelativeLayout) itemView.findViewById(R.id.rlyt_top);
            articleLayout = (LinearLayout) itemView.findViewById(R.id.llyt_artical);
        }

        @Override
        public void bind(final int position) {
            final HomeInfo.HomeInfoData.Blogger.BloggerData data = bloggers.get(position);

            ImageUtils.setRoundedCornerRadius(avatar, 15);

            attentionCount.setText(String.valueOf(data.getAttentions()) + " 关注");

            // A null or empty face icon URL loads the bundled launcher icon instead, so a recycled
            // row never keeps the previous blogger's avatar.
            if(!TextUtils.isEmpty(data.getFace_icon())){
                avatar.setImageURI(data.getFace_icon());
            }else{
                ImageLoader.loadResource(avatar, R.mipmap.ic_launcher);
            }

            // Only the first article is previewed. When the list is null or empty, the whole
            // article block is hidden.
            if (data.getArticles() != null && !data.getArticles().isEmpty()) {
                articleLayout.setVisibility(View.VISIBLE);
                // With a cover URL, the placeholder background is cleared. Without one, the image
                // is reset to null and color_f2 is shown behind it, which also removes any cover
                // left from a recycled row.
                if(!TextUtils.isEmpty(data.getArticles().get(0).getNews_cover())){
                    ImageLoader.load(articleCover, data.getArticles().get(0).getNews_cover());
                    articleCover.setBackgroundResource(0);
                }else{
                    ImageLoader.load(articleCover, null);
                    articleCover.setBackgroundResource(R.color.color_f2);
                }

                // An empty title is replaced with text built from the author name.
                if(!TextUtils.isEmpty(data.getArticles().get(0).getNews_title())){
                    articleTitle.setText(data.getArticles().get(0).getNews_title());
                }else{
                    articleTitle.setText(data.getAuthor_name() + "还没有写博文!");
                }
            }else{
                articleLayout.setVisibility(View.GONE);
            }

            // A null or empty author name shows a fixed placeholder string instead.
            if(!TextUtils.isEmpty(data.getAuthor_name())){
                bloggerName.setText(data.getAuthor_name());
            }else{
                bloggerName.setText("该博主还没有名字");
            }

            // Exactly "0" in author_attention shows the follow prompt; any other value, null
            // included, shows the followed label.
            if(TextUtils.equals(data.getAuthor_attention(), "0")){
                followCheckBox.setText("+  关注");
            }else{
                followCheckBox.setText("已关注");
            }
            // Passes the checkbox, the row and the position to the listener, if one is set; the
            // follow state itself is not changed here.
            followCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemChildClick(view, itemView, position);
                    }
                }
            });

            // Created again on each bind so it captures this row's data. It acts only when a first
            // article exists and has a non-empty news URL.
            articleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data.getArticles().size() > 0  &&  data.getArticles() != null  &&  data.getArticles().get(0) != null  &&  !TextUtils.isEmpty(data.getArticles().get(0).getNews_url())) {
                        Map<String, String> params = new HashMap<>();

                        // The news URL is sent as the news_id parameter, and the event is recorded
                        // against the application instance rather than the adapter's context.
                        params.put("news_id", data.getArticles().get(0).getNews_url());
                        EventTracker.getInstance().recordEventWithParams(com.milenor.fashionfenke.MyApplication.getInstance(), "discovery_news_detail", params);

                        WebviewActivity.start(context, "", data.getArticles().get(0).getNews_url());
                    }
                }
            });

            // A header tap records discovery_blogger with the author id and name, then opens
            // BlogerDetailActivity for that author.
            articleRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> params = new HashMap<>();
                    //blogger ID
                    params.put("bloggerID", String.valueOf(data.getAuthor_id()));
                    params.put("bloggerName", data.getAuthor_name());
                    EventTracker.getInstance().recordEventWithParams(context, "discovery_blogger", params);

                    BlogerDetailActivity.start(context, data.getAuthor_id());
                }
            });
        }
    }
}
