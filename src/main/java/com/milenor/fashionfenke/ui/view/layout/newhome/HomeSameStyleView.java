/*
 * Shows a vertical list of news-style entries inside a BaseView with horizontal padding. initViews
 * inflates the layout and attaches a SameStyleAdapter to its ListView. setSameStyle passes a
 * non-empty list to that adapter. Its holders bind each entry's cover image, title and location,
 * and open the entry's URL in a web view when tapped.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.base.BaseView;

import java.util.ArrayList;

public class HomeSameStyleView extends BaseView implements OnItemChildClickListener{
	private LayoutInflater inflater;

	private SameStyleAdapter adapter;

	private ListView listView;

	public HomeSameStyleView(Context context) {
		this(context,null);
	}

	public HomeSameStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflater = LayoutInflater.from(getContext());
		initViews();
	}

	private void initViews(){
		inflater.inflate(R.layout.layout_home_same_style,this);

		// Adds dp_10 of padding on the left and right, and none at the top or bottom.
		this.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_10), 0, getResources().getDimensionPixelOffset(R.dimen.dp_10), 0);

		listView = ((ListView) findViewById(R.id.simpleList));
		adapter = new SameStyleAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onPageShow() {
		super.onPageShow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onPageHide() {
		super.onPageHide();
	}

	@Override
	public void onItemChildClick(View parentView, View childView, int pos) {

	}

	public void setSameStyle(ArrayList<HomeInfo.HomeInfoData.SameStyle.SameStyleList> sameStylesList) {
		// A null or empty list is ignored, so the adapter keeps showing its previous rows rather
		// than being cleared.
		if (sameStylesList != null && !sameStylesList.isEmpty()) {
			adapter.setItems(sameStylesList);
		}
	}

	public class SameStyleAdapter extends BaseAdapter{
		private ArrayList<HomeInfo.HomeInfoData.SameStyle.SameStyleList> items;
		@Override
		public int getCount() {
			// Until setItems runs, items is null and the list reports no rows, so getView and bind
			// are not reached with a null list.
			return items == null ? 0:items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, so ids are not stable once the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SameStyleViewHolder holder;
			// A row is inflated and its holder stored in the tag only when no recycled view is
			// offered. Later reuses take the holder back from the tag instead of calling
			// findViewById again.
			if(convertView == null){
				holder = new SameStyleViewHolder();
				convertView = inflater.inflate(R.layout.item_home_same_style,parent,false);
				holder.initView(convertView);
				convertView.setTag(holder);
			}else{
				holder = (SameStyleViewHolder) convertView.getTag();
			}
			holder.bind(position);
			return convertView;
		}

		public void setItems(ArrayList<HomeInfo.HomeInfoData.SameStyle.SameStyleList> sameStylesList) {
			// Stores the caller's list by reference and asks the ListView to redraw.
			this.items = sameStylesList;
			notifyDataSetChanged();
		}

		public class SameStyleViewHolder extends ViewBinder{
			private View itemView;
			private SimpleDraweeView image;
			private TextView title;
			private TextView flag;
			private TextView placeAndTime;

			@Override
			public void initView(View convertView) {

				this.itemView = convertView;

				image = (SimpleDraweeView) convertView.findViewById(R.id.sameImage);
				title = (TextView) convertView.findViewById(R.id.sameStyleTitle);
				flag = (TextView) convertView.findViewById(R.id.flag);
				placeAndTime = (TextView) convertView.findViewById(R.id.placeAndTime);
			}

			@Override
			public void bind(int position) {
				// items is non-null here because getCount reports 0 rows while it is null.
				final HomeInfo.HomeInfoData.SameStyle.SameStyleList item = items.get(position);
				image.setImageURI(item.getNews_cover());
				title.setText(item.getNews_title());
				placeAndTime.setText(item.getLocation());
				// The listener is reattached on every bind, so a recycled row opens the URL of the
				// entry it now shows.
				itemView .setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						WebviewActivity.startAlternately(HomeSameStyleView.this.getContext(),"", item.getNews_url(),0);
					}
				});
			}
		}
	}
}
