/*
 * Shows the user's praised news as a list whose rows hold a cover image and a praise button.
 * setDianzanNews replaces the list and refreshes it. getView inflates item_lv_information only
 * when no row is handed back for reuse and keeps an LVHolder in the tag. bindData sets the
 * button's icon from the item's zambia_id and sends taps on either the button or the cover to the
 * registered OnItemClickListener along with the row position.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.NewsPraiseBean;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;

import java.util.List;

public class InformationAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<NewsPraiseBean.NewsPraiseData.NewsPraiseInfo> mDianzanNews;
    /**
     * Read when a tap happens, not at bind time, so a listener set after rows are shown still
     * receives their clicks.
     */
    private OnItemClickListener                                mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setDianzanNews(List<NewsPraiseBean.NewsPraiseData.NewsPraiseInfo> dianzanNews) {
        mDianzanNews = dianzanNews;
        notifyDataSetChanged();
    }

    public List<NewsPraiseBean.NewsPraiseData.NewsPraiseInfo> getDianzanNews() {
        return mDianzanNews;
    }

    public InformationAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDianzanNews == null ? 0 : mDianzanNews.size();
    }

    @Override
    public Object getItem(int position) {
        return mDianzanNews == null ? null : mDianzanNews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LVHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_information, null);
            holder = new LVHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LVHolder) convertView.getTag();
        }
        holder.bindData(position);
        return convertView;
    }

    public class LVHolder extends ViewHolder {

        View mItemView;
        SimpleDraweeView mSVInformationLike;
        ImageView        mBtnPraise;

        @Override
        public void initView(View itemView) {
            mItemView = itemView;
            mSVInformationLike = (SimpleDraweeView) itemView
                    .findViewById(R.id.sv_information_like);
            mBtnPraise = (ImageView) itemView.findViewById(R.id.btnPraise);
        }

        @Override
        public void bindData(int position) {
            NewsPraiseBean.NewsPraiseData.NewsPraiseInfo item = mDianzanNews
                    .get(position);
            // TextUtils.isEmpty counts both null and the empty string as empty, so only an item
            // with a non-empty zambia_id shows the praised icon.
            if (TextUtils.isEmpty(item.zambia_id)) {
                mBtnPraise.setImageResource(R.drawable.icon_unpraised);
            } else {
                mBtnPraise.setImageResource(R.drawable.icon_praised);
            }
            // New listeners are attached on every bind, so a recycled row reports the position it
            // shows now rather than the one it was created for.
            mBtnPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The second argument is always null here, so the receiver tells a praise
                        // tap from a cover tap only by the view it gets.
                        mOnItemClickListener.onItemClick(view, null, position);
                    }
                }
            });
            mSVInformationLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, null, position);
                    }
                }
            });
            // SimpleDraweeView loads the cover from the URI string in the background, so the row
            // returns before the image arrives.
            mSVInformationLike.setImageURI(item.news_cover);
        }
    }
}
