/*
 * Feeds a list widget with recommended blogger rows, each showing a circular avatar, the blogger's
 * name, a follower count and a signature text. setDatas stores the caller's list and refreshes the
 * widget; getView inflates or recycles a row and delegates to the inner holder, which reads that
 * list by position. A tap anywhere on a row is forwarded to the listener set through
 * setOnItemClickListener, so the caller decides what happens. getDatas hands back the same list
 * object, letting the caller map a reported position to its bean.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.BlogBean;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

public class BlogRecommandAdapter extends BaseAdapter {

    private List<BlogBean.BlogData.BloggersBean> mAllDatas;
    private Context mContext;
    private LayoutInflater mInflate;
    private OnItemClickListener mOnItemClickListener;

    public BlogRecommandAdapter(Context context) {
        this.mContext = context;
        mInflate = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Passing null empties the widget, since getCount then returns zero; the list is held by
     * reference, not copied.
     */
    public void setDatas(List<BlogBean.BlogData.BloggersBean> blogRecommand) {
        this.mAllDatas = blogRecommand;

        notifyDataSetChanged();
    }

    public List<BlogBean.BlogData.BloggersBean> getDatas() {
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
        // A new row inflates the layout and finds its views once in initView; a recycled row takes
        // its holder back from the tag and is only rebound.
        if (convertView == null) {
            aweekNewsViewHolder = new BlogSubHeaderHolder();

            // Inflated without a parent, so the row is not attached here; the widget attaches the
            // returned view itself.
            convertView = mInflate.inflate(R.layout.item_blog_recommand, null);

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
        TextView mBlogFollowerCount;
        TextView mBlogInfo;
        View mItemView;
        SimpleDraweeView mItemBlogHeadimg;


        @Override
        public void initView(View itemView) {
            // The root view is kept so bindData can attach the row-wide click listener.
            mItemView = itemView;
            mBlogName = (TextView) mItemView.findViewById(R.id.blogName);
            mBlogFollowerCount = (TextView) mItemView.findViewById(R.id.blogFollower);
            mBlogInfo = (TextView) mItemView.findViewById(R.id.blogerInfo);
            mItemBlogHeadimg = (SimpleDraweeView) mItemView.findViewById(R.id.blogImage);

            // An existing rounding setup from the hierarchy is reused and only amended, and a new
            // one is created when none is set, so the avatar is drawn as a circle either way; the
            // 25 dp radius goes through DimenUtils.dp2px to get pixels.
            RoundingParams roundingParams = mItemBlogHeadimg.getHierarchy().getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setRoundAsCircle(true);
            roundingParams.setCornersRadius(DimenUtils.dp2px(mContext, 25));
            mItemBlogHeadimg.getHierarchy().setRoundingParams(roundingParams);
        }

        @Override
        public void bindData(final int position) {
            final BlogBean.BlogData.BloggersBean item = mAllDatas.get(position);
            mBlogName.setText(item.getBlogger_name());
            mItemBlogHeadimg.setImageURI(item.getBlogger_cover());
            // The follower count is shown after a fixed label; String.valueOf turns the number
            // into text so setText gets a string rather than an integer it would read as a
            // resource id.
            mBlogFollowerCount.setText("粉丝：" + String.valueOf(item.getAttentions()));
            mBlogInfo.setText(item.getAutograph());

            // Rebound on each bind so a recycled row reports its current position; the listener
            // gets the clicked view, null as the second argument and the position, and nothing is
            // reported while no listener is set.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, null, position);
                }
            });

        }

    }
}
