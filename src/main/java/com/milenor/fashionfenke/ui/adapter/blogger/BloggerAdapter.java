/*
 * Shows a list of bloggers, one row per BloggerData. Each row holds the blogger's face, name,
 * introduction, follower count, an optional certification badge, a cover background and a
 * horizontal strip of their articles. getView inflates item_bloogerrecycle once per row. The
 * BloggerHolder kept in the tag caches the views and owns a nested RecyclerView with its own
 * ArticleAdapter. bind refills the row for each position: the strip gets the blogger's articles,
 * follow clicks go to the OnItemChildClickListener, and a row click opens the blogger's detail
 * screen.
 */
package com.milenor.fashionfenke.ui.adapter.blogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.ui.activitys.discovery.BlogerDetailActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.BlurUtil;
import com.milenor.fashionfenke.util.ImageUtils;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.Logger;

import java.util.List;

public class BloggerAdapter extends BaseAdapter {

    private Context context;
    private List<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers;
    private LayoutInflater inflater;
    private OnItemChildClickListener listener;

    public BloggerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public void setBloggers(List<HomeInfo.HomeInfoData.Blogger.BloggerData> items) {
        this.bloggers = items;
        notifyDataSetChanged();
    }

    public List<HomeInfo.HomeInfoData.Blogger.BloggerData> getBloggers() {
        return bloggers;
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
        BloggerHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bloogerrecycle, null);
            holder = new BloggerHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BloggerHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    /**
     * Each holder builds its layout manager and ArticleAdapter once in initView. bind only swaps
     * the article list, so a recycled row reuses its nested list instead of creating a new
     * adapter.
     */
    public class BloggerHolder extends ViewBinder {
        private SimpleDraweeView userFace;
        private TextView blogTitle;
        private TextView personalIntro;
        private RecyclerView picRecycle;
        private TextView attentionCount;
        private CheckBox followCheck;
        private ArticleAdapter picAdapter;
        private LinearLayoutManager layoutManager;
        private SimpleDraweeView certificationIcon;
        private SimpleDraweeView coverView;

        View itemView;

        @Override
        public void initView(View view) {
            itemView = view;
            blogTitle = (TextView) view.findViewById(R.id.tv_blogtitle);
            personalIntro = (TextView) view.findViewById(R.id.tv_personal);
            picRecycle = (RecyclerView) view.findViewById(R.id.pic_recycle);
            attentionCount = (TextView) view.findViewById(R.id.tv_count);
            followCheck = (CheckBox) view.findViewById(R.id.tv_takecare);
            userFace = (SimpleDraweeView) view.findViewById(R.id.userFaceIcon);
            certificationIcon = (SimpleDraweeView) view.findViewById(R.id.img_certification);
            coverView = (SimpleDraweeView) view.findViewById(R.id.flyt_root);
            layoutManager = new LinearLayoutManager(view.getContext());
            // 0 is LinearLayoutManager.HORIZONTAL, so the article strip scrolls sideways inside
            // the row.
            layoutManager.setOrientation(0);
            picRecycle.setLayoutManager(layoutManager);
            // Tells RecyclerView that changes to its items do not change its own size, so it can
            // skip measuring itself again when the article list changes.
            picRecycle.setHasFixedSize(true);
            ImageUtils.setRoundedCornerRadius(userFace, 40);
            picAdapter = new ArticleAdapter(context);
            picRecycle.setAdapter(picAdapter);
        }

        @Override
        public void bind(final int position) {
            final HomeInfo.HomeInfoData.Blogger.BloggerData data = bloggers.get(position);
            personalIntro.setText(data.getBreif_introduction());
            blogTitle.setText(data.getAuthor_name());
            attentionCount.setText(String.valueOf(data.getAttentions()));
            userFace.setImageURI(data.getFace_icon());
            // Visibility is set in both branches because a recycled row may still show the
            // previous blogger's badge.
            if (data.getCertification_icon() != null) {
                certificationIcon.setVisibility(View.VISIBLE);
                certificationIcon.setImageURI(data.getCertification_icon());
            } else {
                certificationIcon.setVisibility(View.GONE);
            }
            picAdapter.setItems(data.getArticles());
            // A null author_attention is not equal to "0" and so shows the followed label. Only
            // the text is set here; the checkbox's checked state is not touched.
            if (TextUtils.equals(data.getAuthor_attention(), "0")) {
                followCheck.setText("+  关注");
            } else {
                followCheck.setText("已关注");
            }
            followCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemChildClick(v, itemView, position);
                }
            });
            // The || short-circuits, so trim is called only on a non-null, non-empty cover. A
            // value of "  " passes the first test, trims to empty and takes the blurred fallback.
            if (TextUtils.isEmpty(data.getCover()) || TextUtils.isEmpty(data.getCover().trim())) {
                // no cover: use a blurred launcher icon as background
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher);
                Bitmap scaleBlurBitmap = BlurUtil.blurWithRenderScript(context, bm);
                Drawable drawable = new BitmapDrawable(scaleBlurBitmap);
                coverView.setBackgroundDrawable(drawable);
            } else {
                // Any exception from loading the cover is caught and only its message is logged
                // under the "dev" tag. A failed load therefore does not stop the row-click
                // listener below from being attached.
                try {
                    ImageLoader.loadCoverImage(coverView, data.getCover(), 400, 300);
                } catch (Exception e) {
                    Logger.error("dev", e.getMessage());
                }
            }
            // The row click captures this bind's data, so the detail screen opens with the
            // author_id of the blogger the row shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlogerDetailActivity.open(context, data.getAuthor_id());
                }
            });
        }
    }
}
