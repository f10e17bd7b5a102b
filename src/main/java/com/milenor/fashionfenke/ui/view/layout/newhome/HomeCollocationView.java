/*
 * Shows collocation covers in a ListView. The constructor inflates the section and attaches a
 * CollocationAdapter. setCollocations passes a non-empty list to the adapter, which keeps that
 * list and notifies the ListView. getView then reuses row views through a CollocationViewHolder
 * stored in each row's tag and binds each row's cover image by position.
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
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.base.BaseView;

import java.util.ArrayList;

public class HomeCollocationView extends BaseView implements OnItemChildClickListener {

	private LayoutInflater inflater;
	private ListView listView;
	private CollocationAdapter adapter;


	public HomeCollocationView(Context context) {
		this(context, null);
	}

	public HomeCollocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflater must be set before initView, which inflates the layout with it; the
		// adapter's getView also uses it.
		inflater = LayoutInflater.from(getContext());
		initView();

	}

	private void initView() {

		inflater.inflate(R.layout.layout_home_same_style, this);
		listView = (ListView) findViewById(R.id.simpleList);
		adapter = new CollocationAdapter();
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
	public void onItemChildClick(View view, View view2, int position) {

	}

	/**
	 * A null or empty list is ignored, so rows set earlier stay visible; this method cannot clear
	 * the list.
	 */
	public void setCollocations(ArrayList<HomeInfo.HomeInfoData.Collocation.CollocationData> datas) {
		if(datas != null && !datas.isEmpty()){
			adapter.setData(datas);
		}
	}

	public class CollocationAdapter extends BaseAdapter{

		/**
		 * Holds the very list passed to setData, so later changes to that list show up after the
		 * next notification.
		 */
		private ArrayList<HomeInfo.HomeInfoData.Collocation.CollocationData> collocations;
		@Override
		public int getCount() {
			return collocations == null ? 0 : collocations.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns null before any data is set; an index outside the list throws, as
			// ArrayList.get does.
			return collocations == null ? null : collocations.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A fresh row is inflated with its holder only when there is no view to reuse; a
			// reused row gets its holder back from the tag.
			CollocationViewHolder holder;
			if(view == null){
				holder = new CollocationViewHolder();
				view = inflater.inflate(R.layout.item_home_collocation, viewGroup, false);
				holder.initView(view);
				view.setTag(holder);
			}else{
				holder = (CollocationViewHolder) view.getTag();
			}
			holder.bind(i);
			return view;
		}

		public void setData(ArrayList<HomeInfo.HomeInfoData.Collocation.CollocationData> datas) {
			collocations = datas;
			notifyDataSetChanged();
		}

		public class CollocationViewHolder extends ViewBinder{

			private View itemView;
			private SimpleDraweeView coverView;
			private TextView flagView;

			@Override
			public void initView(View view) {
				itemView = view;
				coverView = (SimpleDraweeView) view.findViewById(R.id.colocationImage);
				flagView = (TextView) view.findViewById(R.id.flag);
			}



			@Override
			public void bind(int position) {
				HomeInfo.HomeInfoData.Collocation.CollocationData data = collocations.get(position);
				coverView.setImageURI(data.getCollocation_cover());

				// Each bind installs a new listener, replacing the one left from the row's
				// previous position.
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			}

		}
	}
}
