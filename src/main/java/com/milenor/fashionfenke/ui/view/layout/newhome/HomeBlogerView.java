/*
 * Builds a home section with two tabs, hot videos and bloggers, each shown or hidden according to
 * the data it receives. The blogger tab pairs a scrolling row of avatars, fed by BloggerAdapter,
 * with a ViewPager of article pages, fed by ArticlePagerAdapter. Both adapters read the shared
 * bloggers and articles lists, the listeners set in initIndicator and initPager keep the selected
 * avatar and page in step, and updateHighlight moves the avatar background. setBloggerData and
 * setHotVideoData record in noBlogger and noVideo which tab is missing, so selectDefaultTab must
 * run after both to hide the underlines and switch to the only tab left.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.VideoBean;
import com.milenor.fashionfenke.manager.MultiEventNotifier;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.blogger.VideoAdapter;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.ui.view.layout.discovery.bloger.HomeBlogerArticalView;
import com.milenor.fashionfenke.util.ImageUtils;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.ViewPressEffect;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.noscroll.NoScrollListView;
import com.brinetor.app.view.viewpagerindicator.indicator.Indicator;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.DrawableBar;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeBlogerView extends BaseView implements View.OnClickListener, OnItemChildClickListener {

	private BloggerAdapter indicatorAdapter;
	private NoScrollListView videoList;
	private VideoAdapter videoAdapter;
	private LayoutInflater inflater;
	private List<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> articles = new ArrayList<>();
	private ArticlePagerAdapter pagerAdapter;
	private ViewPager articlePager;
	private ScrollIndicatorView indicator;

	private TextView videoTitle, bloggerTitle;

	private ImageView arrowView;
	private View videoLine, bloggerLine;

	private LinearLayout bloggerLayout;
	private boolean noVideo, noBlogger;

	private ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers = new ArrayList<>();
	private ArrayList<VideoBean.VideoData.VideoDataInfo> videos = new ArrayList<>();


	/**
	 * Avatar slot width is the shorter screen side less five 20dp gaps, times 2/9, in integer
	 * math. Example: 1080px with dp_20 at 60px gives (1080 - 300) * 2 / 9 = 173px; each avatar
	 * item is then set to itemWidth + itemGap wide.
	 */
	private final int itemWidth = (MyApplication.screenMinSide - 5 * getResources().getDimensionPixelOffset(R.dimen.dp_20))*2 / 9;
	private final int itemGap = DimenUtils.dp2px(getContext(), 20.0F);
	private int currentWidth = itemWidth;

	public HomeBlogerView(Context context) {
		this(context,null);
	}

	public HomeBlogerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.layout_home_bloger, this);

		arrowView = (ImageView) findViewById(R.id.arrow);

		videoTitle = (TextView) findViewById(R.id.tv_video);
		bloggerTitle = (TextView) findViewById(R.id.blogerTitle);
		bloggerLayout = (LinearLayout) findViewById(R.id.llyt_bloger);
		videoList = (NoScrollListView) findViewById(R.id.videoList);
		videoAdapter = new VideoAdapter(getContext());
		videoAdapter.setOnItemClickListener(this);
		videoList.setAdapter(videoAdapter);

		videoLine = findViewById(R.id.line_video);
		bloggerLine = findViewById(R.id.line_bloger);

		// Posted so it runs after layout, when the titles have measured widths; each underline
		// becomes half its title's width and 1dp tall.
		videoLine.post(new Runnable() {
			@Override
			public void run() {
				ViewUtils.setViewSize(videoLine,videoTitle.getMeasuredWidth()/2,getResources().getDimensionPixelOffset(R.dimen.dp_1));
				ViewUtils.setViewSize(bloggerLine,bloggerTitle.getMeasuredWidth()/2,getResources().getDimensionPixelOffset(R.dimen.dp_1));
			}
		});



		findViewById(R.id.layout_video).setOnClickListener(this);
		findViewById(R.id.layout_bloger).setOnClickListener(this);

		initIndicator();

		initPager();
	}

	@Override
	public void onClick(View view) {
		// A tab switch hides the other tab's content and underline. It shows this tab's underline
		// only when the other tab exists, so a lone tab has no underline, and it swaps the title
		// colours to mark the active tab.
		switch (view.getId()) {
			case R.id.layout_video:
				bloggerLayout.setVisibility(View.GONE);
				videoList.setVisibility(View.VISIBLE);
				bloggerLine.setVisibility(View.INVISIBLE);
				if(!noBlogger){
					videoLine.setVisibility(View.VISIBLE);
				}
				videoTitle.setTextColor(getResources().getColor(R.color.black));
				bloggerTitle.setTextColor(getResources().getColor(R.color.color_6));

				break;
			case R.id.layout_bloger:
				videoList.setVisibility(View.GONE);
				bloggerLayout.setVisibility(View.VISIBLE);
				videoLine.setVisibility(View.INVISIBLE);
				if(!noVideo){
					bloggerLine.setVisibility(View.VISIBLE);
				}
				bloggerTitle.setTextColor(getResources().getColor(R.color.black));
				videoTitle.setTextColor(getResources().getColor(R.color.color_6));
				break;

		}
	}

	private void initPager() {
		articlePager = (ViewPager) findViewById(R.id.articalPage);
		pagerAdapter = new ArticlePagerAdapter(getContext());
		articlePager.setAdapter(pagerAdapter);
		articlePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// The indicator's previous item is read before it moves, so updateHighlight can
				// clear that item's background.
				int oldPosition = indicator.getCurrentItem();
				updateHighlight(i, oldPosition);
				indicator.setCurrentItem(i); // 联动指示器
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void initIndicator() {



		indicator = (ScrollIndicatorView) findViewById(R.id.layout_refresh);
		indicatorAdapter = new BloggerAdapter();
		indicator.setAdapter(indicatorAdapter);


		indicator.setScrollBar(new DrawableBar(getContext(),R.drawable.icon_home_bloger_arrow, ScrollBar.Gravity.BOTTOM_FLOAT));
		indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View view, int select, int preSelect) {

				// Page and avatar indexes match for real bloggers. The appended more entry has no
				// page, and ViewPager clamps an index past the last page, so selecting it shows
				// the last article page.
				articlePager.setCurrentItem(select);
				updateHighlight(select, preSelect);
			}
		});
	}

	private void updateHighlight(int select, int preSelect) {
		// getItemView can return null for an index with no item view, so both lookups are checked;
		// background resource 0 removes the highlight.
		View view = indicator.getItemView(select);
		if(view != null){
			View header = view.findViewById(R.id.layout_header);
			if(header != null){
				header.setBackgroundResource(R.drawable.img_bloger_header_bg);
			}
		}

		View preView = indicator.getItemView(preSelect);
		if(preView != null){
			View header = preView.findViewById(R.id.layout_header);
			if(header != null){
				header.setBackgroundResource(0);
			}
		}
	}

	public void setBloggerData(HomeInfo.HomeInfoData.Blogger blogger) {
		if (blogger != null) {
			// Keeps the caller's list and appends a more entry to it, so the row ends with a more
			// item; calling again with the same Blogger object appends a second one.
			bloggers = blogger.getBloggers();
			bloggerTitle.setText(blogger.getName());
			if (bloggers != null && !bloggers.isEmpty()) {

				HomeInfo.HomeInfoData.Blogger.BloggerData more = new HomeInfo.HomeInfoData.Blogger.BloggerData();
				more.setIsMoreView(true);


				bloggers.add(more);


				/*
			 * 主视图
			 */
				indicatorAdapter.setSelected(0);
				setArticles(bloggers);

				findViewById(R.id.layout_bloger).setVisibility(VISIBLE);
			} else {
				showNoBlogger();
			}
		} else {
			showNoBlogger();
		}
	}

	private void showNoBlogger(){

		// Neither noBlogger nor noVideo is ever reset in this class, so a tab stays treated as
		// missing for the life of the view.
		noBlogger = true;
		findViewById(R.id.layout_bloger).setVisibility(GONE);
		videoLine.setVisibility(INVISIBLE);
	}

	/**
	 * Pages are built from the first article of each blogger. An entry without articles adds an
	 * empty page, so page indexes stay aligned with avatar positions.
	 */
	private void setArticles(ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggerDatas) {
		// The page list is rebuilt on each call. A null entry also yields a null page while more
		// entries are skipped, so the page count is the entry count minus the more entries.
		if(bloggerDatas != null){
			articles.clear();
			for(int i = 0; i < bloggerDatas.size(); i++){
				HomeInfo.HomeInfoData.Blogger.BloggerData bloggerData = bloggerDatas.get(i);
				HomeInfo.HomeInfoData.Blogger.BloggerData.Articles article = null;
				if(bloggerData != null){
					if(bloggerData.isMoreView()){
						continue;
					}
					ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> bloggerArticles =  bloggerData.getArticles();
					if(bloggerArticles != null && !bloggerArticles.isEmpty()){
						article = bloggerArticles.get(0);
					}
				}
				articles.add(article);
			}
			// Because getItemPosition returns POSITION_NONE, this notification makes the pager
			// drop and recreate every page.
			pagerAdapter.notifyDataSetChanged();
		}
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
	public void onItemChildClick(View view, View viewChild, int position) {

	}




	public void setHotVideoData(HomeInfo.HomeInfoData.HotVideos hotVideos){

		if(hotVideos != null){
			// The name is shown even when the list is empty, although the tab is then hidden.
			videos = hotVideos.getVideos();
			videoTitle.setText(hotVideos.getName());
			if(videos != null && !videos.isEmpty()){
				findViewById(R.id.layout_video).setVisibility(VISIBLE);
				videoAdapter.setVideos(videos);
			}else{
				showNoVideo();
			}
		}else{
			showNoVideo();
		}
	}

	private void showNoVideo(){

		noVideo = true;
		findViewById(R.id.layout_video).setVisibility(GONE);
		bloggerLine.setVisibility(INVISIBLE);
	}

	public void selectDefaultTab(){

		// With a tab missing no underline is needed, and the performClick calls below run onClick
		// for the remaining tab so its content and colours are shown. With both tabs present
		// nothing changes here; with neither, only the underlines are hidden.
		if(noVideo || noBlogger){
			bloggerLine.setVisibility(INVISIBLE);
			videoLine.setVisibility(INVISIBLE);
		}

		if(noVideo && !noBlogger){
			findViewById(R.id.layout_bloger).performClick();
		}

		if(!noVideo && noBlogger){
			findViewById(R.id.layout_video).performClick();
		}

	}

	public class ArticlePagerAdapter extends PagerAdapter {

		private Context context;

		public ArticlePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// articles may hold null entries; they are counted, so they still get pages.
			return articles == null ? 0 : articles.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A null article gets an empty HomeBlogerArticalView, which keeps its page slot.
			HomeInfo.HomeInfoData.Blogger.BloggerData.Articles article = articles.get(position);
			HomeBlogerArticalView articalView = new HomeBlogerArticalView(getContext());
			if (article != null) {
				articalView.setArticle(article);
			}
			container.addView(articalView);
			return articalView;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed forces a full rebuild on notifyDataSetChanged, since
			// pages are built from the current articles list.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof View) {
				container.removeView((View) object);
			}
		}
	}

	private class BloggerAdapter extends Indicator.IndicatorAdapter {

		/**
		 * Read by BloggerViewHolder.bind to decide which avatar gets the highlight background.
		 */
		private int selectedPosition;

		public void setSelected(int position){
			selectedPosition = position;

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return bloggers == null ? 0 : bloggers.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			// Records home_blogger_head each time the indicator asks for an item view, including
			// for the more entry, whose author fields are whatever a new BloggerData holds;
			// String.valueOf turns a null name into "null".
			HomeInfo.HomeInfoData.Blogger.BloggerData bloggerData = bloggers.get(position);


			Map<String, String> params = new HashMap<>();
			params.put("bloggerID", String.valueOf(bloggerData.getAuthor_id()));
			params.put("bloggerName", String.valueOf(bloggerData.getAuthor_name()));
			EventTracker.getInstance().recordEventWithParams(getContext(), "home_blogger_head", params);

			// The more entry and blogger entries use different layouts and holder types, each
			// reused through the view's tag.
			if (bloggerData.isMoreView()) {
				MoreViewHolder moreViewHolder;
				if (view == null) {
					view = inflater.inflate(R.layout.item_more, container, false);
					moreViewHolder = new MoreViewHolder();
					moreViewHolder.initView(view);
					view.setTag(moreViewHolder);
				} else {
					moreViewHolder = (MoreViewHolder) view.getTag();
				}
				moreViewHolder.bind(position);
			} else {
				BloggerViewHolder bloggerViewHolder;
				if (view == null) {
					bloggerViewHolder = new BloggerViewHolder();
					view = inflater.inflate(R.layout.item_homebloger, container, false);
					bloggerViewHolder.initView(view);
					view.setTag(bloggerViewHolder);
				} else {
					bloggerViewHolder = (BloggerViewHolder) view.getTag();
				}
				bloggerViewHolder.bind(position);
			}
			return view;
		}


		public class BloggerViewHolder extends ViewBinder {

			View itemView;

			SimpleDraweeView avatar;
			TextView nameView;

			View headerLayout;

			@Override
			public void initView(View view) {
				itemView = view;
				headerLayout = view.findViewById(R.id.layout_header);
				avatar = (SimpleDraweeView) view.findViewById(R.id.blogerIcon);
				nameView = (TextView) view.findViewById(R.id.blogerName);
				ImageUtils.setRoundedCornerRadius(avatar, 18);

				ViewUtils.setViewSize(itemView,itemWidth+itemGap,-2);

				ViewPressEffect.attachPressEffect(headerLayout);
			}

			@Override
			public void bind(int position) {
				HomeInfo.HomeInfoData.Blogger.BloggerData bloggerData = bloggers.get(position);
				nameView.setText(bloggerData.getAuthor_name());
				avatar.setImageURI(bloggerData.getFace_icon());


				// Only the item at selectedPosition gets the header background; the others are
				// cleared because recycled views may still carry it.
				if(position == selectedPosition) {
					headerLayout.setBackgroundResource(R.drawable.img_bloger_header_bg);
				}else{
					headerLayout.setBackgroundResource(0);
				}
			}
		}


		public class MoreViewHolder extends ViewBinder {

			View moreView;
			TextView moreText;

			@Override
			public void initView(View view) {
				moreView = view;
				moreText = (TextView) view.findViewById(R.id.more);
			}

			@Override
			public void bind(int position) {
				moreView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {


						Map<String, String> params = new HashMap<>();
						params.put("empty", "empty");
						EventTracker.getInstance().recordEventWithParams(getContext(), "home_blogger_more", params);

						// Tracks the tap, then sends an object event with code 2 and "blogger"
						// through MultiEventNotifier to whichever listener handles it.
						MultiEventNotifier.getInstance().notifyObjectEvent(2, "blogger");
					}
				});
			}
		}


	}

}
