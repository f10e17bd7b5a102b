/*
 * Lists blog articles the user has liked. Each row shows the blogger's name and round avatar, the
 * like and read counts, an article cover, and share and like buttons. setLikeBlogs replaces the
 * list and refreshes it. getView inflates item_blogsub_centent only when no row is handed back for
 * reuse and caches a LikeBlogHolder in the tag; that holder's initView also rounds the avatar.
 * bindData fills the row from the item at the position and sends taps on share, like and cover to
 * one OnItemClickListener, which receives the tapped view and the position.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.PraiseBlogBean;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

public class LikeBlogAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PraiseBlogBean.PraiseBlogData.PraiseBlogArticles> mLikeBlogs;
    private OnItemClickListener                                    mOnItemClickListener;

    public LikeBlogAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setLikeBlogs(List<PraiseBlogBean.PraiseBlogData.PraiseBlogArticles> likeBlogs) {
        mLikeBlogs = likeBlogs;
        notifyDataSetChanged();
    }

    public List<PraiseBlogBean.PraiseBlogData.PraiseBlogArticles> getLikeBlogs() {
        return mLikeBlogs;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mLikeBlogs == null ? 0 : mLikeBlogs.size();
    }

    @Override
    public Object getItem(int position) {
        return mLikeBlogs == null ? null : mLikeBlogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikeBlogHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_blogsub_centent, null);
            holder = new LikeBlogHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LikeBlogHolder) convertView.getTag();
        }

        holder.bindData(position);

        return convertView;
    }

    public class LikeBlogHolder extends ViewHolder {

        View   mItemView;
        TextView mBlogName;
        TextView mBlogParseCount;
        TextView mBlogReadCount;
        ImageButton mBlogShare;
        SimpleDraweeView mItemBlogHeadimg;
        private ImageView mBtnDianzan;
        SimpleDraweeView mBlogPic;

        @Override
        public void initView(View itemView) {
            mItemView = itemView;
            mBlogName = (TextView) mItemView.findViewById(R.id.blogName);
            mBlogParseCount = (TextView) mItemView.findViewById(R.id.blog_parse_count);
            mBlogReadCount = (TextView) mItemView.findViewById(R.id.blog_read_count);
            mBlogShare = (ImageButton) mItemView.findViewById(R.id.blogShare);
            // The view is an ImageButton held in an ImageView field; ImageButton extends
            // ImageView, so the cast holds and setImageResource works on it.
            mBtnDianzan = (ImageButton) mItemView.findViewById(R.id.btn_dianzan);
            mItemBlogHeadimg = (SimpleDraweeView) mItemView.findViewById(R.id.item_blog_headimg);
            mBlogPic = (SimpleDraweeView) mItemView.findViewById(R.id.blog_pic);
            // Reuses any rounding settings already on the avatar's hierarchy so that its other
            // options are kept; a new RoundingParams is made only when there are none.
            RoundingParams roundingParams = mItemBlogHeadimg.getHierarchy().getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setRoundAsCircle(true);
            roundingParams.setCornersRadius(DimenUtils.dp2px(mContext,15.0F));
            // Done once in initView, so every recycled row keeps its round avatar without redoing
            // this on each bind.
            mItemBlogHeadimg.getHierarchy().setRoundingParams(roundingParams);
        }

        @Override
        public void bindData(int position) {

            PraiseBlogBean.PraiseBlogData.PraiseBlogArticles item = mLikeBlogs.get(position);

            // An empty or null zambia_id means not yet liked (white heart); any non-empty value
            // shows the red heart.
            if (TextUtils.isEmpty(item.zambia_id)) {
                mBtnDianzan.setImageResource(R.drawable.icon_white_heart);
            } else {
                mBtnDianzan.setImageResource(R.drawable.icon_red_heart);
            }
            mBlogName.setText(item.blogger_name);
            mItemBlogHeadimg.setImageURI(item.face_icon);
            // String.valueOf turns the count into text for any field type; an int passed straight
            // to setText would be taken as a string resource id.
            mBlogParseCount.setText(String.valueOf(item.zambias));
            mBlogReadCount.setText(String.valueOf(item.readings));
            mBlogPic.setImageURI(item.article_cover);

            // All three listeners are rebuilt on every bind so that a recycled row reports its
            // current position; share, like and cover report the same position, and the receiver
            // tells them apart by the view.
            mBlogShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The second argument is always null here, so the position is the only
                        // link back to the item in mLikeBlogs.
                        mOnItemClickListener.onItemClick(v,null,position);
                    }
                }
            });
            mBtnDianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view,null,position);
                    }
                }
            });

            mBlogPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, null, position);
                    }
                }
            });
        }
    }
}
