/*
 * Shows one column of weekly news as a pull-to-refresh list; the column number sent to the server
 * is the page index given at construction plus one. Data comes from news/getWeekNews with an
 * end_time in seconds: a refresh uses the current time, and a load-more reuses the timestamp of
 * the last non-empty response, so each batch continues from where the previous one ended.
 * onResponse appends each response's whole data object as one list entry. The first fetch happens
 * once, from onPageShow, and only while the host has flagged this page as current.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AweekNewsBean;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.ui.adapter.AweekNewsAdapter;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.milenor.fashionfenke.util.DateUtils;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AweekNewsView extends BaseView implements OnItemClickListener, PageListView.ListPageListener {
    /**
     * The action code tells onResponse whether a response replaces the list (refresh) or appends
     * to it (load more).
     */
    private static final int ACTION_GET_AWEEK_LIST = 1;
    private static final int ACTION_GET_AWEEK_LIST_LOADMORE = 2;

    /**
     * column_id sent to the server is one of these indexes plus one.
     */
    private static final int PAGE_FENWAIRE = 0;//分外热
    private static final int PAGE_FENCHAOLIU = 1;//分潮流
    private static final int PAGE_XINGFENXIANG = 2;//型分享
    private static final int PAGE_CHUANFENXI = 3;//穿分析
    private static final int PAGE_FENWUZHI = 4;//分物质

    private int mCurrentView = PAGE_FENWAIRE;

    private PageListView mRefreshListLayout;
    private ListView mRefreshListView;
    private AweekNewsAdapter mAweekNewsAdapter;
    /**
     * Upper time bound for the next request in seconds, set to now on refresh and to the last
     * non-empty response's timestamp.
     */
    private long mEndTime;
    private AweekNewsBean.AweekNewsData mCurrentAweekNewsData;
    /**
     * Each element is a whole response's data object, not a single article; the adapter is handed
     * this list.
     */
    private List<AweekNewsBean.AweekNewsData> mAweekNewsDatas = new ArrayList<>();
    private boolean mHasMoreData;
    private TextView mVisibleNewsDate;

    public AweekNewsView(Context context){
        this(context, 0);
    }

    public AweekNewsView(Context context, int currentView){
        super(context, null);
        mCurrentView = currentView;
        initView();
    }

    private boolean mIsVisibleCurrentPager;

    /**
     * Despite the parameter name, this flag marks whether this page is the one being shown.
     * onPageShow fetches only while it is set.
     */
    public void setVisibleCurrentPager(boolean isFirstEnterPager){
        mIsVisibleCurrentPager = isFirstEnterPager;
    }

    public AweekNewsView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * The third argument is used as the column index, not as a style.
     */
    public AweekNewsView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs);
        mCurrentView = defStyle;
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_aweek_news_list, this);
        mRefreshListLayout = (PageListView) findViewById(R.id.layout_refresh);
        mVisibleNewsDate = (TextView) findViewById(R.id.visibleNewsDate);
        TypeFaceManager.getInstance(getContext()).setTypeFace(mVisibleNewsDate, TypeFaceManager.TYPEFACE.CharteritcBold);
        initRefreshView();
    }

    private void initRefreshView() {
        mRefreshListView = mRefreshListLayout.getRefreshableView();
        mRefreshListLayout.setPageListListener(this);
        mRefreshListLayout.setMode(PullToRefreshBase.Mode.BOTH);
        mAweekNewsAdapter = new AweekNewsAdapter(getContext());
        mRefreshListView.setAdapter(mAweekNewsAdapter);
        mRefreshListLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // State 0 is idle, so the floating date shows only while the list is dragged (1)
                // or flinging (2).
                if (i == 0){//移位到静止时间
                    mVisibleNewsDate.setVisibility(INVISIBLE);
                } else if (i == 2 || i == 1){//移动时候
                    mVisibleNewsDate.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mAweekNewsDatas.isEmpty()){
                    return;
                }
                // Row positions index mAweekNewsDatas directly; the seconds timestamp is
                // multiplied by 1000 for Date, so 1,000,000 becomes Date(1,000,000,000).
                AweekNewsBean.AweekNewsData item = mAweekNewsDatas.get(firstVisibleItem);
                mVisibleNewsDate.setText("-"+ DateUtils.getDateMMMMDD(new Date(item.getTimestamp() * 1000L)) + "-");
            }
        });
    }

    public void getData(boolean isRefresh, boolean isShowProgress){
        // Milliseconds divided by 1000 give seconds, matching the server's timestamps; a load-more
        // keeps the value set by the last response.
        mEndTime = isRefresh ? DateUtils.getCurrentDate().getTime() / 1000 : mEndTime;
        Map<String, String> params = NetApi.newParams();
        params.put("end_time", String.valueOf(mEndTime));
        // Tab index 0 maps to column_id 1 and index 4 to column_id 5.
        params.put("column_id", String.valueOf(mCurrentView + 1));
        // Both branches send the same action and request; isShowProgress only chooses
        // sendBackgroundRequest over sendRequest.
        if (isShowProgress){
            sendBackgroundRequest(isRefresh ? ACTION_GET_AWEEK_LIST : ACTION_GET_AWEEK_LIST_LOADMORE, NetApi.get(getContext(), "news/getWeekNews", params, AweekNewsBean.class));
        } else {
            sendRequest(isRefresh ? ACTION_GET_AWEEK_LIST : ACTION_GET_AWEEK_LIST_LOADMORE, NetApi.get(getContext(), "news/getWeekNews", params, AweekNewsBean.class));
        }
    }

    private boolean isFirstRequest = true;

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Fetches once per view: later shows do nothing, and a page not flagged as current makes
        // no request until it is.
        if (isFirstRequest && mIsVisibleCurrentPager) {
            getData(true, true);
            isFirstRequest = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching to the window is treated as a resume, so the visible starting page loads
        // without the host calling onPageShow.
        onPageShow();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    @Override
    public void onResponse(int action, Response data) {
        super.onResponse(action, data);
        stopLoading();
        hideEmpty();
        switch (action){
            case ACTION_GET_AWEEK_LIST:
            case ACTION_GET_AWEEK_LIST_LOADMORE:
                if (data.isSuccess()){
                    AweekNewsBean aweekNewsBean = (AweekNewsBean) data;
                    mCurrentAweekNewsData = aweekNewsBean.getData();
                    // A response counts as data when it has any products or any news; an empty
                    // response leaves the list unchanged.
                    if (mCurrentAweekNewsData != null
                            && ((mCurrentAweekNewsData.getProducts() != null && !mCurrentAweekNewsData.getProducts().isEmpty())
                            || (mCurrentAweekNewsData.getNews() != null && !mCurrentAweekNewsData.getNews().isEmpty()))) {
                        // Moving mEndTime to the response timestamp makes the next load-more
                        // continue from that point.
                        mEndTime = mCurrentAweekNewsData.getTimestamp();
                        onGetAweekNewsSuccess(action == ACTION_GET_AWEEK_LIST);
                    } else if (mEndTime == 0){
                        showEmpty("暂无资讯信息");
                    } else {
                        mHasMoreData = false;
                        mRefreshListLayout.setFootState(true, mHasMoreData, false, null);
                    }
                } else {
                    showEmptyMessage(R.drawable.base_ic_empty, data.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry repeats the same kind of request without progress; a failed
                            // load-more retries as a load-more with the current mEndTime.
                            getData(action == ACTION_GET_AWEEK_LIST, false);
                        }
                    });
                }
            default:
                break;

        }
    }

    /**
     * A refresh clears before adding, so a new first batch replaces the old ones, while a
     * load-more appends. mHasMoreData stays true after any non-empty batch; only an empty response
     * turns it off.
     */
    private void onGetAweekNewsSuccess(boolean isRefresh) {
        if (isRefresh){
            mAweekNewsDatas.clear();
        }
        mAweekNewsDatas.add(mCurrentAweekNewsData);
        mAweekNewsAdapter.setAweekNewsData(mAweekNewsDatas);
        mHasMoreData = true;
        mRefreshListLayout.setFootState(true, mHasMoreData, false, null);
    }

    @Override
    public void onItemClick(View v, View parent, int position) {
    }

    @Override
    public void onReload() {
        getData(true, false);
    }

    @Override
    public void onLoadMore() {
        // Once an empty response has cleared mHasMoreData, pulling up only ends the refresh
        // animation and sends no request.
        if (mHasMoreData){
            getData(false, false);
        } else {
            mRefreshListLayout.onRefreshComplete();
        }
    }
}
