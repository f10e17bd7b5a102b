/*
 * Binds the home page's blogger entries to square RecyclerView cells that show each blogger's
 * cover image. setDatas replaces the shared list and refreshes, and the base adapter drives
 * creation and binding through the holder. A tap on the image opens BlogActicleListActivity with
 * that blogger's uid and name, handled inside the holder rather than through a click listener.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.FirstHome;
import com.milenor.fashionfenke.ui.activitys.BlogActicleListActivity;
import com.brinetor.app.utils.UIUtil;
import com.brinetor.app.utils.ViewUtils;

import java.util.List;

public class FashionBlogAdapter extends CustomRecycViewAdapter<FirstHome.FirstHomeBean.BloggersBean> {

    private Context mContext;
    private List<FirstHome.FirstHomeBean.BloggersBean> mAllDatas;
    private LayoutInflater mInflater;

    public FashionBlogAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setDatas(List<FirstHome.FirstHomeBean.BloggersBean> datas) {
        mAllDatas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public List<FirstHome.FirstHomeBean.BloggersBean> getDatas() {
        return mAllDatas;
    }

    @Override
    public int getItemCounts() {
        // A null list, before the first setDatas, counts as zero items.
        return mAllDatas == null ? 0 : mAllDatas.size();
    }

    @Override
    public CustomViewHolder onCreateCoustomViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_fashion_blog, null);
        // Each cell is a square one third of the screen's shorter side. For example, 1080 / 3 =
        // 360 px for both width and height.
        ViewUtils.setRecyclerViewLayoutParams(view, MyApplication.screenMinSide / 3, MyApplication.screenMinSide / 3);
        return new FashionBlogViewHolder(view);
    }

    @Override
    public void onBindCustomViewHolder(CustomViewHolder holder, int position) {
        holder.bindData(position);
    }

    class FashionBlogViewHolder extends CustomViewHolder {

        TextView mBlogerCountryFunction;
        TextView mBlogerName;
        SimpleDraweeView mBlogImage;

        public FashionBlogViewHolder(View itemView) {
            super(itemView);
            mBlogerCountryFunction = (TextView) itemView.findViewById(R.id.blogerCountryFunction);
            mBlogerName = (TextView) itemView.findViewById(R.id.blogerName);
            mBlogImage = (SimpleDraweeView) itemView.findViewById(R.id.blog_image);
            // The touch scaling is attached once, in the constructor, because the same image view
            // is reused on every bind.
            UIUtil.addViewTouchScaleEffect(mBlogImage);
        }

        @Override
        public void bindData(int position) {

            final FirstHome.FirstHomeBean.BloggersBean item = mAllDatas.get(position);
            mBlogImage.setImageURI(item.getBlogger_cover());
            // The listener is replaced on every bind, so a recycled cell opens the blogger it now
            // shows, not the one it showed before.
            mBlogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlogActicleListActivity.startBlogActicle(mContext,item.getUid(),item.getBlogger_name());
                }
            });
        }



    }


}
