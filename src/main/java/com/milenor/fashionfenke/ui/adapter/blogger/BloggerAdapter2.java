/*
 * Backs a ListView of blogger cards. Each row shows the name, intro, attention count, avatar,
 * certification badge, follow toggle, cover background and a sideways strip of article covers
 * filled by a nested ArticleAdapter. getView reuses rows through the convertView tag: it creates a
 * BloggerViewHolder and runs initView only for new rows, then calls bind with the position for
 * every row. bind reads the blogger from the adapter's shared list, so setBloggers must supply
 * data first. Follow taps go to the optional OnItemChildClickListener, while row taps record an
 * analytics event and open the blogger's detail screen.
 */
package com.milenor.fashionfenke.ui.adapter.blogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import com.milenor.fashionfenke.util.ImageUtils;
import com.milenor.fashionfenke.util.blur.BlurHelper;
import com.milenor.fashionfenke.util.ImageLoader;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.brinetor.app.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloggerAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared by getCount, getItem and every holder's bind; null is treated as an empty list.
     */
    private List<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers;
    private OnItemChildClickListener itemClickListener;

    public BloggerAdapter2(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemChildClickListener listener){
        this.itemClickListener = listener;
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
        // The id is the position itself, so an id names a slot rather than a particular blogger
        // across setBloggers calls.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BloggerViewHolder viewHolder = null;
        // Only a new row is inflated and wired up; a recycled convertView already carries its
        // holder as its tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_bloogerrecycle, null);
            viewHolder = new BloggerViewHolder();
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (BloggerViewHolder) convertView.getTag();
        }
        viewHolder.bind(i);

        return convertView;
    }

    public class BloggerViewHolder extends ViewBinder {
        View itemView;
        private TextView titleView;
        private TextView personalView;
        private RecyclerView picRecycle;
        private SimpleDraweeView faceIcon;
        private SimpleDraweeView certificationIcon;
        private CheckBox followCheckBox;
        private TextView countView;
        /**
         * Created once per row holder and kept for the holder's whole life, so bind only swaps its
         * items and does not rebuild the nested RecyclerView.
         */
        private ArticleAdapter articleAdapter;
        private LinearLayoutManager layoutManager;
        private SimpleDraweeView backgroundView;

        @Override
        public void initView(View itemView) {
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_blogtitle);
            personalView = (TextView) itemView.findViewById(R.id.tv_personal);
            picRecycle = (RecyclerView) itemView.findViewById(R.id.pic_recycle);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            followCheckBox = (CheckBox) itemView.findViewById(R.id.tv_takecare);
            faceIcon = (SimpleDraweeView) itemView.findViewById(R.id.userFaceIcon);
            backgroundView = (SimpleDraweeView) itemView.findViewById(R.id.flyt_root);
            certificationIcon  = (SimpleDraweeView) itemView.findViewById(R.id.img_certification);
            // The article strip scrolls sideways, and setHasFixedSize tells the RecyclerView that
            // its own size does not change with the adapter's contents.
            layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            picRecycle.setLayoutManager(layoutManager);
            picRecycle.setHasFixedSize(true);

            // The corner radius of 40 is set once here because it stays on the view through later
            // binds.
            ImageUtils.setRoundedCornerRadius(faceIcon, 40);

            articleAdapter =  new ArticleAdapter(context);
            picRecycle.setAdapter(articleAdapter);
        }

        @Override
        public void bind(final int position) {
            final HomeInfo.HomeInfoData.Blogger.BloggerData data = bloggers.get(position);

            personalView.setText(data.getBreif_introduction());
            titleView.setText(data.getAuthor_name());
            countView.setText(String.valueOf(data.getAttentions()));

            faceIcon.setImageURI(data.getFace_icon());
            // Only null hides the badge; any non-null string, including an empty one, leaves it
            // visible and is passed to setImageURI.
            if (data.getCertification_icon() != null) {
                certificationIcon.setVisibility(View.VISIBLE);
                certificationIcon.setImageURI(data.getCertification_icon());
            } else {
                certificationIcon.setVisibility(View.GONE);
            }

            articleAdapter.setItems(data.getArticles());
            // The label follows author_attention: exactly "0" shows the follow prompt, and any
            // other value, null included, shows the followed label.
            if(TextUtils.equals(data.getAuthor_attention(), "0")){
                followCheckBox.setText("+  关注");
            }else{
                followCheckBox.setText("已关注");
            }
            // The adapter does not change the follow state itself. It passes the tapped checkbox,
            // the row view and the position to the listener, and does nothing when no listener is
            // set.
            followCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        itemClickListener.onItemChildClick(view, itemView, position);
                    }
                }
            });

            // A null, empty or whitespace-only cover uses a blurred copy of the launcher icon as
            // the background. Because of short-circuit evaluation, trim is only called on a
            // non-empty string.
            if (TextUtils.isEmpty(data.getCover()) || TextUtils.isEmpty(data.getCover().trim())) {
                Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                Bitmap overlayBitmap = BlurHelper.blur(context, sourceBitmap);
                backgroundView.setBackgroundDrawable(new BitmapDrawable(overlayBitmap));
                // Clearing the image URI removes any cover a recycled row still holds from an
                // earlier blogger, so the blurred background shows through.
                backgroundView.setImageURI((Uri) null);
            } else {
                try {
                    // Loads the cover resized to 400 by 300. Any exception is logged, and bind
                    // carries on to set the row click.
                    ImageLoader.loadResized(backgroundView, data
                            .getCover() , 400, 300);
                } catch (Exception e) {
                    Logger.log("dev", e.getMessage());
                }
            }

            // Records the discovery_blogger event with the author id and name, then opens
            // BlogerDetailActivity for that author id.
            itemView.setOnClickListener(new View.OnClickListener() {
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
