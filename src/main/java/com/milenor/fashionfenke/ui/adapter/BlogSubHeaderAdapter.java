/*
 * Binds a list of blog articles to small RecyclerView items, each showing the blogger name and the
 * article cover drawn as a circle. setDatas replaces the shared mAllDatas and refreshes. The base
 * adapter then calls the count, create and bind hooks, and each holder reads its row from
 * mAllDatas. A tap on an item goes to the listener set here, with the bound position.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.BlogBean;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.utils.ViewUtils;

import java.util.List;

public class BlogSubHeaderAdapter extends CustomRecycViewAdapter<BlogBean.BlogData.ArticlesBean> {

    private Context mContext;
    private List<BlogBean.BlogData.ArticlesBean> mAllDatas;

    private LayoutInflater mInflate;
    private OnItemClickListener mOnItemClickListener;
    private int mWidth;
    private int mHeight;

    public BlogSubHeaderAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(context);
       // Leaves room for six dp_22 gaps and splits what remains into five equal widths. For
       // example, a 1080 px short side with dp_22 at 66 px gives (1080 - 396) / 5 = 136 px after
       // integer division.
       mWidth = (MyApplication.screenMinSide - 6*(context.getResources().getDimensionPixelSize(R.dimen.dp_22)))/5;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        // A local copy is kept because the holders read mOnItemClickListener directly when a tap
        // arrives.
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void setDatas(List<BlogBean.BlogData.ArticlesBean> datas) {
        mAllDatas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public List<BlogBean.BlogData.ArticlesBean> getDatas() {
        return mAllDatas;
    }

    @Override
    public int getItemCounts() {
        // A null list, before the first setDatas, counts as empty, so nothing is bound against it.
        return mAllDatas == null ? 0 : mAllDatas.size();
    }

    @Override
    public CustomViewHolder onCreateCoustomViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the inflated root has no layout params of its own, and the next
        // line gives it its width and height.
        View view = mInflate.inflate(R.layout.item_blogsub_header, null);
        ViewUtils.setRecyclerViewLayoutParams(view, mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new BlogSubHeaderHolder(view);
    }

    @Override
    public void onBindCustomViewHolder(CustomViewHolder holder, int position) {
        holder.bindData(position);
    }

    public class BlogSubHeaderHolder extends CustomRecycViewAdapter.CustomViewHolder {
        View mItemView;
        TextView mBlogName;
        SimpleDraweeView mItemBlogHeadimg;

        public BlogSubHeaderHolder(View itemView) {
            super(itemView);
            this.mItemView = itemView;
            mBlogName = (TextView)mItemView.findViewById(R.id.blogName);
            mItemBlogHeadimg = (SimpleDraweeView) mItemView.findViewById(R.id.item_blog_headimg);
            RoundingParams roundingParams = mItemBlogHeadimg.getHierarchy().getRoundingParams();
            // Reuses any rounding the hierarchy already has, or starts fresh, then forces circular
            // drawing.
            if(roundingParams==null)
                roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            roundingParams.setCornersRadius(DimenUtils.dp2px(mContext, 25));
            mItemBlogHeadimg.getHierarchy().setRoundingParams(roundingParams);
        }

        @Override
        public void bindData(final int position) {

            final BlogBean.BlogData.ArticlesBean item = mAllDatas.get(position);
            mBlogName.setText(item.getBlogger_name());
            mItemBlogHeadimg.setImageURI(item.getArticle_cover());
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, and rebinding a recycled holder
                    // replaces this listener, so the index follows the row now shown. No item
                    // object is passed, only the view and the position.
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, null, position);
                }
            });

        }
    }


}
