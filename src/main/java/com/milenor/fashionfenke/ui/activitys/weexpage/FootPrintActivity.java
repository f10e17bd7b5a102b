/*
 * Shows the logged-in user's browsing footprints in a list and lets them clear it. onCreate builds
 * the title bar and the list, then requests user/getFootmarkList with the access token.
 * handleResponse sorts replies by request code and fills the shared footprints list and the
 * adapter on success. The clear button sends user/clearFootmark, and updateClearButton greys the
 * button out and removes its click handler whenever footprints is empty.
 */
package com.milenor.fashionfenke.ui.activitys.weexpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.FooterprintBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.FootprintAdapter;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 足迹
 */
public class FootPrintActivity extends BaseActivity {
    /**
     * 清空历史记录
     **/
    private static final int REQUEST_CLEAR = 1;
    /**
     * 获取历史记录
     **/
    private static final int REQUEST_LIST = 2;
    /**
     * Backing list shared by showFootprints, the clear handler and updateClearButton; its size
     * decides whether the clear button is active.
     */
    private List<FooterprintBean.FooterprintData.FootmarksInfo> footprints = new ArrayList<FooterprintBean.FooterprintData.FootmarksInfo>();
    private FootprintAdapter adapter;
    private PageListView listView;

    /**
     * Plain launcher that adds no extras.
     */
    public static void start(Context startingContext) {
        Intent intent = new Intent(startingContext, FootPrintActivity.class);
        startingContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint);
        initTitleBar();
        // initListView must run before any response arrives, because handleResponse uses adapter.
        initListView();
        loadFootprints(true);
    }

    /**
     * isCache true goes through startRequest and false through startRequestDeferred; both use
     * REQUEST_LIST, so handleResponse treats them the same.
     */
    private void loadFootprints(boolean isCache) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token",
                UserManager.getInstance(this).getAccessToken());
        if (isCache) {
            startRequest(REQUEST_LIST, NetApi.get("user/getFootmarkList", params, FooterprintBean.class));
        } else {
            startRequestDeferred(REQUEST_LIST, NetApi.get("user/getFootmarkList", params, FooterprintBean.class));
        }
    }

    @Override
    public void handleResponse(int what, Response response) {
        super.handleResponse(what, response);
        // Called for every reply before the switch, whichever request it answers.
        stopTracking();
        switch (what) {
            case REQUEST_CLEAR:
                // When InvalidTokenHandler reports true, the method returns without touching the
                // list.
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    return;
                }
                if (response.isSuccess()) {
                    // The local list is emptied only after the server confirms, then the button is
                    // greyed out.
                    footprints.clear();
                    adapter.notifyDataSetChanged();
                    updateClearButton();
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQUEST_LIST:
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    return;
                }
                if (response.isSuccess()) {
                    FooterprintBean bean = (FooterprintBean) response;
                    // A successful reply with no data shows the same empty message as an empty
                    // list.
                    if (bean.getData() != null) {
                        showFootprints(bean.getData().getFootmarks());
                    } else {
                        setLoadingText("您还没有任何浏览痕迹哟!");
                    }
                } else {
                    showError(response);
                }
                break;
        }
    }

    /**
     * 初始化统一的titlebar
     */
    private void initTitleBar() {
        // The clear button starts black and clickable before any data is known; updateClearButton
        // replaces it once footprints are shown or cleared.
        dismissDialog();
        setMessageRes(R.string.foot_print);
        setIconRes(R.drawable.icon_black_arrow_left);
        setLayoutRes(R.drawable.bg_title_default);
        setButtonWithIcon(R.string.clear_history,
                getResources().getColor(R.color.black),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clearHistory();
                    }
                });
    }

    /**
     * 清除历史记录
     */
    private void clearHistory() {
        // A user who is not logged in is sent to login instead of sending the request.
        if (!UserManager.getInstance(getApplicationContext()).isLogin()) {
            LoginNavigator.startLogin(this);
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token",
                UserManager.getInstance(getApplicationContext())
                        .getAccessToken());
        startRequest(REQUEST_CLEAR,
                NetApi.get("user/clearFootmark", params, OkResponse.class));
    }

    /**
     * 更新清空按钮状态
     */
    private void updateClearButton() {
        // Empty list gives colour color_9 and a null listener, so tapping does nothing; otherwise
        // the button is white and calls clearHistory on tap.
        setButtonWithIcon(
                R.string.clear_history,
                footprints.size() == 0 ? getResources().getColor(
                        R.color.color_9) : getResources().getColor(
                        R.color.white),
                footprints.size() == 0 ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearHistory();
                    }
                });
    }

    /**
     * 显示足迹
     *
     * @param list 足迹列表
     */
    private void showFootprints(List<FooterprintBean.FooterprintData.FootmarksInfo> list) {
        // An empty or null list shows the empty message but leaves the previous contents of
        // footprints as they were.
        if (list == null || list.isEmpty()) {
            setLoadingText("您还没有任何浏览痕迹哟!");
        } else {
            footprints.clear();
            footprints.addAll(list);
            adapter.setFootprints(footprints);
        }
        // Runs in both branches, so the button matches the list after every successful load.
        updateClearButton();
    }

    /**
     * 显示错误信息
     *
     * @param response 请求结果
     */
    private void showError(Response response) {
        // The icon and the last argument depend on whether the failure was a network error; the
        // dialog button retries the load.
        showConfirmDialog(
                response.isNetWorkError() ? R.drawable.ic_nowifi
                        : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R
                        .string.go_to_shop), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadFootprints(true);
                    }
                }, response.isNetWorkError());
    }

    /**
     * Pull-to-refresh and scrolling during refresh are disabled, so the list is loaded only at
     * start and by the error dialog's retry.
     */
    private void initListView() {
        listView = (PageListView) findViewById(R.id.footprintList);
        listView.setScrollingWhileRefreshingEnabled(false);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView list = listView.getRefreshableView();
        list.setDivider(null);
        adapter = new FootprintAdapter(this);
        list.setAdapter(adapter);
    }
}
