/*
 * Lists home-page news with one item per row, and every row is inflated from item_home_news_one
 * and bound by a HomeItemOneStyleViewHolder whatever its position. setData replaces the list and
 * refreshes. getView creates the view and its holder together on first use, stores the holder in
 * the tag and then rebinds it with the item at the position. initData regroups the list into rows
 * that alternate two items and one item and keeps them in mHandlerData.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeNewsBean;
import com.milenor.fashionfenke.ui.holder.HomeItemOneStyleViewHolder;
import com.milenor.fashionfenke.ui.holder.HomeItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentAdapter extends BaseAdapter {

    private List<HomeNewsBean.HomeNewsData.NewsBean> mAllData;
    /**
     * Rows built by initData, each a subList view over mAllData, so they reflect that list and are
     * tied to its size.
     */
    private List<List<HomeNewsBean.HomeNewsData.NewsBean>> mHandlerData;

    private Context mContext;
	private LayoutInflater mInflater;

    public HomeFragmentAdapter(Context context,List<HomeNewsBean.HomeNewsData.NewsBean> datas) {
        mAllData = datas;
		mContext = context;
		mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mAllData == null ? 0 : mAllData.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllData == null ? null : mAllData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
		HomeItemViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = createView(position);
			viewHolder = createViewHolder(position);
			viewHolder.initView(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (HomeItemViewHolder) convertView.getTag();
		}
		viewHolder.bindData(mAllData.get(position));
		return convertView;
    }

    private HomeItemViewHolder createViewHolder(int position) {
		return new HomeItemOneStyleViewHolder(mContext);
    }

    private View createView(int position){
		return mInflater.inflate(R.layout.item_home_news_one,null);
	}

    public void setData(List<HomeNewsBean.HomeNewsData.NewsBean> allNewsDatas) {
        mAllData = allNewsDatas;
        notifyDataSetChanged();
    }

    private void initData(){
        mHandlerData = new ArrayList<List<HomeNewsBean.HomeNewsData.NewsBean>>();
        if (mAllData == null || mAllData.isEmpty()){
            return;
        }
        int size = mAllData.size();
        int numX = 0;
        // Two rows per full group of three items, plus one row for any remainder; for 5 items,
        // numX = 1*2+1 = 3, giving [0,1], [2], [3,4].
        if (size % 3 == 0){
            numX = size / 3 * 2;
        }else {
            numX = size / 3 * 2 + 1;
        }
        int k = 0;
        for (int i = 0; i < numX; i++){
            // Stops early when exactly one item is left; for 4 items, the rows are [0,1], [2],
            // then [3] here instead of an even row that would need two items.
            if (k == (size - 1)) {
                mHandlerData.add(mAllData.subList(k, k + 1));
                return;
            }
            if ((i % 2) == 0) { //偶数行取两条数据，奇数行取一条数据
                mHandlerData.add(mAllData.subList(k, k + 2));
                k += 2;
            }else {
                mHandlerData.add(mAllData.subList(k,k + 1));
                k += 1;
            }
        }
    }

}
