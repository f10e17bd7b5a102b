/*
 * Feeds a list view with news items where each row shows only a cover image, and tapping it opens
 * a web view for that item. The caller supplies the list through setNewsBeans, which triggers a
 * refresh. getView inflates a row only when no recycled view is offered and caches a holder in the
 * view's tag. The inner holder reads the adapter's list and context directly, so it always binds
 * from the list most recently set.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.Constants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.NewsListBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.ViewHolder;

import java.util.List;

public class NewsSearchAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater mInflate;
    private List<NewsListBean.NewsListData.NewsBean> mNewsBeans;

    public NewsSearchAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the given list reference itself and notifies observers, so the view asks getCount and
     * getView again; passing null leaves an empty list.
     */
    public void setNewsBeans(List<NewsListBean.NewsListData.NewsBean> aweekNewsData) {
        this.mNewsBeans = aweekNewsData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows rather than failing.
        return mNewsBeans == null ? 0 : mNewsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsBeans == null ? null : mNewsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids change whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        BlockbustersViewHolder holder = null;
        // A holder is created only for a freshly inflated row and stored as the tag, so recycled
        // rows skip the findViewById lookup.
        if (convertView == null) {
            holder = new BlockbustersViewHolder();
            convertView = mInflate.inflate(R.layout.item_blockbuster, null);
            holder.initView(convertView);
            convertView.setTag(holder);

        } else {
            holder = (BlockbustersViewHolder) convertView.getTag();

        }
        // Binding runs for new and recycled rows alike, so a reused view always shows the item at
        // its current position.
        holder.bindData(position);
        return convertView;
    }

    public class BlockbustersViewHolder extends ViewHolder {

        private SimpleDraweeView mBlockbusterImage;

        @Override
        public void initView(View view) {
            mBlockbusterImage = (SimpleDraweeView) view.findViewById(R.id.blockbusterImage);
        }

        @Override
        public void bindData(int position) {
            // Assumes the view only asks for positions below getCount, since the list is indexed
            // directly.
            final NewsListBean.NewsListData.NewsBean item = mNewsBeans.get(position);
            mBlockbusterImage.setImageURI(item.getNews_cover());
            // Each bind sets a new listener over the old one, so a recycled row opens the item it
            // currently shows, captured through the final local.
            mBlockbusterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebviewActivity.startWithTitleAndId(mContext, 0, item.getNews_title(), String.valueOf(item.getNews_id()), Constants.NEWS_DETAIL_URL);

                }
            });

        }
    }


}
