/*
 * Feeds a list widget with one row per news item from a week's news data, each row showing a cover
 * image and, on the final row only, a date label. setAweekNewsData stores the caller's list by
 * reference, flags its last element and refreshes the widget. getView then inflates or recycles a
 * row and hands binding to the inner holder, which reads the same shared list by position. Tapping
 * a cover opens the web view screen with that item's title, its id as text and the news detail URL
 * constant.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.Constants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AweekNewsBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.milenor.fashionfenke.util.DateUtils;
import com.brinetor.app.manager.TypeFaceManager;

import java.util.Date;
import java.util.List;

public class AweekNewsSubAdapter extends BaseAdapter {

    private List<AweekNewsBean.AweekNewsData.NewsBean> mNewsBeans;
    private Context mContext;
    private LayoutInflater mInflate;

    public AweekNewsSubAdapter(Context context) {
        this.mContext = context;
        mInflate = LayoutInflater.from(context);
    }

    /**
     * The list is kept as given rather than copied, so the isLast flag written by setLast lands on
     * the caller's own bean, and later changes to that list show up at the next refresh.
     */
    public void setAweekNewsData(List<AweekNewsBean.AweekNewsData.NewsBean> aweekNewsData) {
        this.mNewsBeans = aweekNewsData;

        setLast();

        notifyDataSetChanged();
    }

    private void setLast() {
        // Null or empty input leaves every flag untouched; for a list of 5 items only index 4 is
        // marked.
        if (mNewsBeans != null && !mNewsBeans.isEmpty()) {
            mNewsBeans.get(mNewsBeans.size() - 1).isLast = true;
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget asks for no views before data arrives.
        return mNewsBeans == null ? 0 : mNewsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsBeans == null ? null : mNewsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AweekNewsViewHolder aweekNewsViewHolder;
        // Each new row gets a holder stored in its tag; a recycled row reuses that holder, so the
        // view lookups and typeface setup in initView run once per row view, not once per bind.
        if (convertView == null) {
            aweekNewsViewHolder = new AweekNewsViewHolder();

            convertView = mInflate.inflate(R.layout.item_aweek_news_sub, null);

            aweekNewsViewHolder.initView(convertView);

            convertView.setTag(aweekNewsViewHolder);
        } else {
            aweekNewsViewHolder = (AweekNewsViewHolder) convertView.getTag();
        }

        aweekNewsViewHolder.bindData(position);

        return convertView;
    }

    public class AweekNewsViewHolder extends ViewHolder {

        private SimpleDraweeView mNewsImage;
        private TextView mVisibleNewsDate;

        @Override
        public void initView(View itemView) {
            mNewsImage = (SimpleDraweeView) itemView.findViewById(R.id.newsImage);
            mVisibleNewsDate = (TextView) itemView.findViewById(R.id.visibleNewsDate);

            TypeFaceManager.getInstance(mContext).setTypeFace(mVisibleNewsDate, TypeFaceManager.TYPEFACE.CharteritcBold);

        }

        @Override
        public void bindData(final int position) {
            // The listener and the label visibility are set on every bind because a recycled row
            // still carries the previous item's state.
            final AweekNewsBean.AweekNewsData.NewsBean item = mNewsBeans.get(position);
            mNewsImage.setImageURI(item.getNews_cover());
            mNewsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebviewActivity.startWithTitleAndId(mContext, 0, item.getNews_title(), String.valueOf(item
                            .getNews_id()), Constants.NEWS_DETAIL_URL);
                }
            });

            if (item.isLast) {
                mVisibleNewsDate.setVisibility(View.VISIBLE);
                // news_time is treated as seconds: multiplying by 1000L gives the milliseconds
                // Date expects, so 1 becomes 1000, and the long literal keeps the product in long
                // arithmetic.
                mVisibleNewsDate.setText("-" + DateUtils.getDateMMMMDD(new Date(item.getNews_time() * 1000L)) + "-");
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so rows that are not last
                // keep the same layout as the last one.
                mVisibleNewsDate.setVisibility(View.INVISIBLE);
            }


        }

    }
}
