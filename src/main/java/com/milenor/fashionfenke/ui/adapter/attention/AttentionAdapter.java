/*
 * Shows a list of followed bloggers, one row per BloggerData. getView reuses a recycled row when
 * it gets one; otherwise it inflates item_attention_medie and keeps a new AttentionHolder in the
 * row's tag, then calls bind to fill the row. Each row shows the blogger's face, name, follower
 * count and a follow button styled by author_attention. When the blogger has an article, the row
 * also previews the first one. Follow clicks go to the listener given to setListener, while
 * blogger and article clicks open their screens directly.
 */
package com.milenor.fashionfenke.ui.adapter.attention;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.ui.activitys.discovery.BlogerDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.ImageUtils;
import com.milenor.fashionfenke.util.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class AttentionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. A null list counts as zero rows in getCount, so no row is requested until
     * a list is set.
     */
    private ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null, follow-button clicks do nothing.
     */
    private OnItemChildClickListener listener;

    public AttentionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setBloggers(ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData> items) {
        this.bloggers = items;
        notifyDataSetChanged();
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return bloggers == null ? 0 : bloggers.size();
    }

    @Override
    public Object getItem(int position) {
        return bloggers == null ? null : bloggers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttentionHolder holder = null;
        if (convertView == null) {
            holder = new AttentionHolder();
            // Passing parent with attachToRoot false gives the row layout params that suit the
            // parent without adding it here; the list adds the row itself.
            convertView = inflater.inflate(R.layout.item_attention_medie, parent, false);
            holder.initView(convertView);
            // The tag carries the holder, so a recycled convertView skips the findViewById lookups
            // on later calls.
            convertView.setTag(holder);
        } else {
            holder = (AttentionHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    /**
     * Caches the row's child views once in initView. bind rewrites every field for the current
     * position, because a recycled row still holds the previous item's text, colors, visibility
     * and click handlers.
     */
    public class AttentionHolder extends ViewBinder {

        View statusRoot;
        SimpleDraweeView bloggerFace;
        TextView bloggerName;
        TextView attentionCount;
        TextView followButton;
        SimpleDraweeView articleCover;
        TextView articleTitle;
        TextView articleSummary;
        TextView articleTime;
        View articleLayout;
        View divider;
        View itemView;

        @Override
        public void initView(View view) {
            bloggerFace = (SimpleDraweeView) view.findViewById(R.id.logo_bloger);
            bloggerName = (TextView) view.findViewById(R.id.tv_bloger_name);
            attentionCount = (TextView) view.findViewById(R.id.tv_brand_content);
            followButton = (TextView) view.findViewById(R.id.tv_brand_status);
            articleCover = (SimpleDraweeView) view.findViewById(R.id.img_news);
            articleTitle = (TextView) view.findViewById(R.id.newTitle);
            articleSummary = (TextView) view.findViewById(R.id.newContent);
            articleTime = (TextView) view.findViewById(R.id.newTime);
            statusRoot = view.findViewById(R.id.ll_status_root);
            articleLayout = view.findViewById(R.id.layout_newsContent);
            divider = view.findViewById(R.id.line_devide);
            itemView = view;
            bloggerFace.getHierarchy().setFailureImage(R.mipmap.ic_launcher);
            bloggerFace.getHierarchy().setPlaceholderImage(R.mipmap.ic_launcher);
            ImageUtils.setRoundedCornerRadius(bloggerFace, context.getResources().getDimensionPixelOffset(R.dimen.dp_40));
        }

        @Override
        public void bind(final int position) {

            final HomeInfo.HomeInfoData.Blogger.BloggerData data = bloggers.get(position);
            ImageLoader.loadImage(bloggerFace, data.getFace_icon());
            bloggerName.setText(data.getAuthor_name());
            attentionCount.setText(data.getAttentions()+"关注");
            // TextUtils.equals accepts a null author_attention, which is not equal to "0" and so
            // takes the followed branch. Both branches set text, text color and background
            // together, so a reused row never mixes the two styles.
            if(TextUtils.equals(data.getAuthor_attention(),"0")){
                followButton.setText("+ 关注");
                followButton.setTextColor(context.getResources().getColor(R.color.color_white_black_selector));
                followButton.setBackgroundResource(R.drawable.btn_black_white_selector);
            } else {
                followButton.setText("已关注");
                followButton.setTextColor(context.getResources().getColor(R.color.color_black_white_selector));
                followButton.setBackgroundResource(R.drawable.btn_white_black_selector);
            }

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked button, the row root and the captured position. A new
                    // listener is attached on each bind, so the position always matches the item
                    // shown now.
                    if (listener != null) listener.onItemChildClick(v, itemView, position);
                }
            });

            statusRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlogerDetailActivity.start(context, data.getAuthor_id());
                }
            });

            // Only the first article is previewed. The article block and divider are shown or
            // hidden on every bind, since a recycled row may carry the other state; a null or
            // empty article list hides both.
            if (data.getArticles() != null && !data.getArticles().isEmpty()) {
                articleLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                final HomeInfo.HomeInfoData.Blogger.BloggerData.Articles article = data.getArticles().get(0);
                ImageLoader.loadResizedImage(articleCover, article.getNews_cover(), 400, 400);
                articleTitle.setText(article.getNews_title());
                articleSummary.setText(article.getSummary());
                // news_time is in seconds, and multiplying by the long 1000L gives the
                // milliseconds that Date needs while keeping the product in long. For example,
                // 1,500,000,000 seconds becomes 1,500,000,000,000 ms instead of overflowing int.
                articleTime.setText(DateUtils.formatNewsTime(new Date(article.getNews_time() * 1000L)));
                articleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebviewActivity.startWithTopBarFlag(context, "", article.getNews_url(), 0, 1);
                    }
                });
            } else {
                articleLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
    }

}
