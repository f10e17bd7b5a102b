/*
 * Loads category lists from "product/getClassificationHome" and shows them in two non-scrolling
 * grids inside a pull-to-refresh scroll view. onViewCreated first binds the views and adapters,
 * then sends the first request with the loading indicator shown; a pull-down sends the same
 * request without it. handleResponse ends every loading and refresh state, then takes one of two
 * paths. On failure it shows a retry dialog when nothing has been shown yet, or a toast otherwise;
 * on success it passes the top and bottom lists to their grids. topCategories holds the last
 * non-empty top list and decides which failure path applies.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.HomeHotCateListBean;
import com.milenor.fashionfenke.ui.adapter.CategoryAdapter;
import com.milenor.fashionfenke.ui.adapter.HotCategoryAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.BottomScrollView;
import com.brinetor.app.view.noscroll.NoScrollGridView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategroyFragment extends BaseFragment {

    /**
     * Request id passed to both start methods and matched in handleResponse, where "case 1" is
     * this same value.
     */
    private final static int REQUEST_CATEGORIES = 1;

    private CategoryAdapter choiceAdapter;

    private NoScrollGridView choiceGrid;

    private HotCategoryAdapter topAdapter;

    /**
     * Starts empty, so a failure before any data arrives opens the error dialog. Only a non-empty
     * top list replaces it, so a later empty reply keeps the older list as the sign that data was
     * already shown.
     */
    private List<HomeHotCateListBean.HomeHotCateListData.HomeHotCateData> topCategories = new ArrayList<>();

    private NoScrollGridView topGrid;

    private PullToRefreshScrollView refreshView;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // initViews must run before the request, because handleResponse dereferences refreshView
        // and both adapters.
        initViews();
        requestCategories(true);
    }

    /**
     * true goes through startRequestDeferred and is used for the first load and the dialog retry.
     * false goes through startRequest and is used by pull-down, where the refresh header already
     * shows progress.
     */
    private void requestCategories(boolean showLoading) {
        Map<String, String> newParams = NetApi.newParams();
        if (showLoading) {
            startRequestDeferred(REQUEST_CATEGORIES, NetApi.get("product/getClassificationHome", newParams, HomeHotCateListBean.class));
        } else {
            startRequest(REQUEST_CATEGORIES, NetApi.get("product/getClassificationHome", newParams, HomeHotCateListBean.class));
        }
    }

    private void initViews() {
        refreshView = (PullToRefreshScrollView) findViewByRes(R.id.refreshScroll);
        topGrid = (NoScrollGridView) findViewByRes(R.id.firstCategory);
        choiceGrid = (NoScrollGridView) findViewByRes(R.id.choiceCategory);
        // The refresh view and both grids are looked up above because these setup calls
        // dereference them.
        setupRefreshView();
        setupTopAdapter();
        setupChoiceAdapter();
    }

    @Override
    public void handleResponse(int requestId, Response response) {
        super.handleResponse(requestId, response);
        // These run for every response, success or failure, so the pull-to-refresh header is
        // always released.
        stopTracking();
        hideLoading();
        refreshView.onRefreshComplete();
        switch (requestId) {
            case 1:
                if (!response.isSuccess()) {
                    // Example: on a first launch while offline, topCategories is still empty, so a
                    // dialog offers a retry. After one good load, a failed refresh only toasts and
                    // the old grids stay visible.
                    if (topCategories == null || topCategories.isEmpty()) {
                        showError(response);
                        return;
                    } else {
                        showToast(response.getErrorMessage());
                        return;
                    }
                } else if (((HomeHotCateListBean) response).getData() != null) {
                    showTopCategories(((HomeHotCateListBean) response).getData().getTop_categorys());
                    showChoiceCategories(((HomeHotCateListBean) response).getData().getBottom_categorys());
                    return;
                } else {
                    // A success with null data leaves both grids as they were and only changes the
                    // loading text.
                    setLoadingText(getString(R.string.has_no_data));
                    return;
                }
            default:
                return;
        }
    }

    private void showChoiceCategories(List<HomeHotCateListBean.HomeHotCateListData.HomeHotCateData> list) {
        // An empty or null bottom list hides both the title and its grid. A non-empty one fills
        // the adapter and shows both again.
        if (list == null || list.isEmpty()) {
            findViewByRes(R.id.choiceTitle).setVisibility(View.GONE);
            choiceGrid.setVisibility(View.GONE);
            return;
        }
        choiceAdapter.setCategories(list);
        choiceGrid.setVisibility(View.VISIBLE);
        findViewByRes(R.id.choiceTitle).setVisibility(View.VISIBLE);
    }

    private void showTopCategories(List<HomeHotCateListBean.HomeHotCateListData.HomeHotCateData> list) {
        // An empty top list hides the grid but does not clear topCategories, so the failure
        // handling still treats earlier data as present.
        if (list == null || list.isEmpty()) {
            topGrid.setVisibility(View.GONE);
            return;
        }
        topCategories = list;
        topAdapter.setCategories(list);
        topGrid.setVisibility(View.VISIBLE);
    }

    private void showError(Response response) {
        // A network error selects the no-wifi icon and is also passed as the last argument. The
        // retry goes back through the loading path.
        showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCategories(true);
            }
        }, response.isNetWorkError());
    }

    private void setupRefreshView() {
        // BOTH enables pulling in both directions. setFillViewport lets short content stretch to
        // the scroll view's height.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.getRefreshableView().setFillViewport(true);
        // Pulling down reloads the categories, pulling up only ends the refresh state.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BottomScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BottomScrollView> pullToRefreshBase) {
                requestCategories(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BottomScrollView> pullToRefreshBase) {
                refreshView.onRefreshComplete();
            }
        });
    }

    private void setupChoiceAdapter() {
        choiceAdapter = new CategoryAdapter(getContext());
        choiceGrid.setAdapter(choiceAdapter);
    }

    private void setupTopAdapter() {
        topAdapter = new HotCategoryAdapter(getContext());
        topGrid.setAdapter(topAdapter);
    }
}
