/*
 * Feeds a list widget with blog article rows: a circular blogger avatar and name, a like count, a
 * read count, an article cover, and like and share buttons. setDatas stores the caller's list and
 * refreshes the widget; getView inflates or recycles a row and delegates to the inner holder,
 * which reads that list by position. The share button, the like button and the cover all report
 * taps to one listener with the same position, so the listener tells them apart by the view it
 * receives. The like icon shows whether the article carries a like id.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.BlogBean;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

public class BlogSubContentAdapter extends BaseAdapter {

    private List<BlogBean.BlogData.ArticlesBean> mAllDatas;
    private Context mContext;
    private LayoutInflater mInflate;
    private OnItemClickListener mOnItemClickListener;

    public BlogSubContentAdapter(Context context) {
        this.mContext = context;
        mInflate = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Null data shows no rows; the list is held by reference, so getDatas returns this same
     * object.
     */
    public void setDatas(List<BlogBean.BlogData.ArticlesBean> blogsubs) {
        this.mAllDatas = blogsubs;

        notifyDataSetChanged();
    }

    public List<BlogBean.BlogData.ArticlesBean> getDatas() {
        return mAllDatas;
    }

    @Override
    public int getCount() {
        return mAllDatas == null ? 0 : mAllDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllDatas == null ? null : mAllDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BlogSubHeaderHolder aweekNewsViewHolder;
        // A new row inflates the layout and looks up its views once in initView; later binds on a
        // recycled row reuse the holder kept in the tag.
        if (convertView == null) {
            aweekNewsViewHolder = new BlogSubHeaderHolder();

            convertView = mInflate.inflate(R.layout.item_blogsub_centent, null);

            aweekNewsViewHolder.initView(convertView);

            convertView.setTag(aweekNewsViewHolder);
        } else {
            aweekNewsViewHolder = (BlogSubHeaderHolder) convertView.getTag();
        }

        aweekNewsViewHolder.bindData(position);

        return convertView;
    }

    public class BlogSubHeaderHolder extends ViewHolder {

        TextView mBlogName;
        TextView mBlogParseCount;
        TextView mBlogReadCount;
        ImageButton mBlogShare;
        ImageButton mBtnDianzan;
        View mItemView;
        SimpleDraweeView mItemBlogHeadimg;
        SimpleDraweeView mBlogPic;

        @Override
        public void initView(View itemView) {
            mItemView = itemView;
            mBlogName = (TextView) mItemView.findViewById(R.id.blogName);
            mBlogParseCount = (TextView) mItemView.findViewById(R.id.blog_parse_count);
            mBlogReadCount = (TextView) mItemView.findViewById(R.id.blog_read_count);
            mBlogShare = (ImageButton) mItemView.findViewById(R.id.blogShare);
            mBtnDianzan = (ImageButton) mItemView.findViewById(R.id.btn_dianzan);

            mItemBlogHeadimg = (SimpleDraweeView) mItemView.findViewById(R.id.item_blog_headimg);
            mBlogPic = (SimpleDraweeView) mItemView.findViewById(R.id.blog_pic);

            // The avatar's existing rounding setup is amended, or a new one is created, so it is
            // drawn as a circle, with a 15 dp radius converted to pixels.
            RoundingParams roundingParams = mItemBlogHeadimg.getHierarchy().getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setRoundAsCircle(true);
            roundingParams.setCornersRadius(DimenUtils.dp2px(mContext, 15));
            mItemBlogHeadimg.getHierarchy().setRoundingParams(roundingParams);
        }

        @Override
        public void bindData(final int position) {
            final BlogBean.BlogData.ArticlesBean item = mAllDatas.get(position);

            // A null or empty like id picks the white heart and any other value the red one; both
            // branches set the icon because a recycled row may still show the previous item's
            // heart.
            if (TextUtils.isEmpty(item.getZambia_id())) {
                mBtnDianzan.setImageResource(R.drawable.icon_white_heart);
            } else {
                mBtnDianzan.setImageResource(R.drawable.icon_red_heart);
            }
            mBlogName.setText(item.getBlogger_name());
            mItemBlogHeadimg.setImageURI(item.getFace_icon());
            // Counts go through String.valueOf so setText gets text rather than an integer it
            // would treat as a resource id.
            mBlogParseCount.setText(String.valueOf(item.getZambias()));
            mBlogReadCount.setText(String.valueOf(item.getReadings()));
            mBlogPic.setImageURI(item.getArticle_cover());

            // Listeners are set anew on each bind so taps report this row's position, not the one
            // the recycled row last showed.
            mBlogShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, null, position);
                }
            });

            // Same callback as share, so the listener can tell a like tap apart only through the
            // clicked view it is passed.
            mBtnDianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, null, position);
                }
            });

            // Cover taps take the same route; unlike the recommendation adapter, the row root gets
            // no click listener here, so only these three views report taps.
            mBlogPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, null, position);
                }
            });
        }

    }
}
