/*
 * Shows the news home screen: a blockbuster header above a body of news items inside a
 * pull-to-refresh scroll view. onViewCreated sets up the views and requests news/home; the first
 * load and the retry button go through startRequestDeferred, a pull-down goes through
 * startRequest, and both answers arrive in handleResponse. A success fills the header and body and
 * marks the screen as loaded; a failure shows a toast and, until the first success, an empty view
 * with a retry button. The empty view is inflated lazily from a ViewStub and sized to the screen
 * below the top bar.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.NewsInfoBean;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.ui.view.layout.NewsBodyView;
import com.milenor.fashionfenke.ui.view.layout.NewsHeaderView;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.Logger;
import com.brinetor.app.utils.ViewUtils;
import com.brinetor.app.view.EmptyView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.pulltorefresh.PullToRefreshScrollView;

import java.util.List;

public class NewsFragment extends BaseFragment {

    /**
     * Action id that routes the news response in handleResponse.
     */
    private static final int ACTION_GET_NEWSINFO = 1;

    private LinearLayout mLayoutBody;
    private NewsHeaderView mNewsHeaderView;
    private NewsBodyView mNewsBodyView;
    private PullToRefreshScrollView mPullToRefreshScrollView;

    private EmptyView mEmptyView;
    private int mEmptyViewHeight;
    /**
     * Set on the first successful response and never cleared, so later failed refreshes keep the
     * old content and only show a toast.
     */
    private boolean mHasLoaded;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_news;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

        getData(true);
    }

    /**
     * true is passed for the first load and for retry, false for pull-down refresh; both ask the
     * same endpoint with params from NetApi.newParams.
     */
    private void getData(boolean isShowProgress) {
        if (isShowProgress) {
            startRequestDeferred(ACTION_GET_NEWSINFO, NetApi.get(getActivity(), "news/home", NetApi.newParams(), NewsInfoBean.class));
        } else {
            startRequest(ACTION_GET_NEWSINFO, NetApi.get(getActivity(), "news/home", NetApi.newParams(), NewsInfoBean.class));
        }
    }

    private void initView() {
        setIconTextRes(R.string.tab_title_news, getResources().getColor(R.color.white));
        setLayoutRes(R.drawable.bg_title_default);
        showDialog();

        mNewsHeaderView = (NewsHeaderView) findViewByRes(R.id.newsHeader);
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewByRes(R.id.refresh_layout);
        // PULL_FROM_START allows only pulling down, so onPullUpToRefresh below is never reached.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLayoutBody = (LinearLayout) findViewByRes(R.id.layout_body);

        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    private void showScrollView(boolean isShow) {
        mPullToRefreshScrollView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void handleResponse(int action, Response data) {
        super.handleResponse(action, data);
        // The empty view is hidden before any branch, so an earlier error state goes away whatever
        // this response holds; the first response inflates it through hideMyEmpty even on success.
        stopTracking();
        hideMyEmpty();
        switch (action) {
            case ACTION_GET_NEWSINFO:
                // The refresh indicator is ended for both outcomes, since this action serves the
                // first load as well as a pull-down refresh.
                mPullToRefreshScrollView.onRefreshComplete();
                if (data.isSuccess()) {
                    mHasLoaded = true;
                    NewsInfoBean newsInfoBean = (NewsInfoBean) data;
                    onGetNewsInfoSuccess(newsInfoBean.getData());
                } else {
                    showToast(data.getErrorMessage());
                    // Before any success the screen has no content, so the loading state is
                    // replaced by the retry view.
                    if (!mHasLoaded) {
                        hideLoading();
                        tryAgain(data.getErrorMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void tryAgain(String errorMessage) {
        showMyEmpty(R.drawable.base_ic_empty, errorMessage, getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData(true);
            }
        });
    }

    private void hideMyEmpty() {
        initEmpty();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
            mEmptyView.setOnClickListener(null);
            // Layout params are reset to the screen's short side by mEmptyViewHeight even while
            // hiding, so the next show starts from the same size.
            ViewUtils.setReLayoutParams(mEmptyView, MyApplication.screenMinSide, mEmptyViewHeight);
        }
    }

    public void showMyEmpty(String errorMsg) {
        showMyEmpty(R.drawable.base_ic_empty, errorMsg, null, null);
    }

    public void showMyEmpty(int iconRes, String errorMessage, String btnText, View.OnClickListener onClickListener) {
        initEmpty();
        if (mEmptyView != null) {
            // Sizing is posted to the view's message queue, so it runs after the visibility and
            // content changes below have been applied.
            mEmptyView.post(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setReLayoutParams(mEmptyView, MyApplication.screenMinSide, mEmptyViewHeight);
                    mEmptyView.invalidate();
                    Logger.error("lsj", "width == " + mEmptyView.getMeasuredWidth() + ">>>height==" + mEmptyView.getMeasuredHeight());
                    Logger.error("lsj", "width == " + MyApplication.screenMinSide + ">>>height==" + mEmptyViewHeight);
                }
            });
            mEmptyView.setBackgroundResource(R.color.red);
            mEmptyView.stopLoading();
            mEmptyView.setOnClickListener(null);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setMessage(errorMessage);
            mEmptyView.setIcon(iconRes);
            // Without a listener the button is hidden, as in the one-argument overload; with one,
            // its text and click handler are set.
            if (onClickListener == null) {
                mEmptyView.setButtonVisibility(View.GONE);
            } else {
                mEmptyView.setButtonClickListener(onClickListener);
                mEmptyView.setButtonText(btnText);
            }
        }
    }

    private void initEmpty() {
        if (mEmptyView == null) {
            ViewStub stub = (ViewStub) findViewByRes(R.id.empty);
            // A ViewStub can inflate only once, so this block runs only while mEmptyView is null,
            // and the height is fixed at that moment.
            View inflated = stub.inflate();
            mEmptyView = (EmptyView) inflated.findViewById(R.id.empty);
            View topbar = findViewByRes(R.id.topbar);
            // For example, a 1920 px long side and a 144 px top bar give 1776 px; if the top bar
            // has not been measured yet its height counts as 0.
            mEmptyViewHeight = MyApplication.screenMaxSide - topbar.getMeasuredHeight();
        }
    }

    private void onGetNewsInfoSuccess(NewsInfoBean.NewsInfoData data) {
        if (data != null) {
            List<NewsInfoBean.NewsInfoData.BlockbustersBean> blockbustersBeans = data.getBlockbusters();
            if (blockbustersBeans == null || blockbustersBeans.isEmpty()) {
                mNewsHeaderView.setVisibility(View.GONE);
            } else {
                mNewsHeaderView.setData(blockbustersBeans);
                mNewsHeaderView.setVisibility(View.VISIBLE);
            }
            List<NewsInfoBean.NewsInfoData.NewsBean> newsBeans = data.getNews();
            if (newsBeans == null || newsBeans.isEmpty()) {
                mLayoutBody.setVisibility(View.GONE);
            } else {
                // The single NewsBodyView is detached and re-added on each success, so refreshes
                // replace the body instead of stacking copies.
                mLayoutBody.removeAllViews();
                if (mNewsBodyView == null) {
                    mNewsBodyView = new NewsBodyView(getContext());
                }
                mNewsBodyView.setData(newsBeans);
                mLayoutBody.addView(mNewsBodyView);
                mLayoutBody.setVisibility(View.VISIBLE);
            }
            hideLoading();
        } else {
            setLoadingText("暂无资讯信息");
        }
    }
}
