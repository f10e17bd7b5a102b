/*
 * Shows the orders for the stored access token as a paged pull-to-refresh list loaded from the
 * order/list endpoint. The first load starts in onViewCreated. Later loads come from pull
 * gestures, order-status notices and logins, and every one goes through requestOrderList, whose
 * action code tells handleResponse whether the reply replaces or extends the list. Paging state
 * lives in mCurrentPage and mHasMoreData, which only onGetOrderListSuccess advances. The two
 * listeners registered in onViewCreated are removed in onDestroy, so those calls must stay paired.
 */
package com.milenor.fashionfenke.ui.fragments.orders;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.manager.LoginSuccessManager;
import com.milenor.fashionfenke.manager.OrderListNotifyManager;
import com.milenor.fashionfenke.manager.UserInfoManager;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.ui.adapter.OrderListAdapter;
import com.milenor.fashionfenke.util.CheckInvalidTokenUtils;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends BaseFragment implements PageListView.ListPageListener, OrderListNotifyManager.OrderListNotifyListener,LoginSuccessManager.LoginSuccessListener {

    /**
     * Action codes are sent with each request and switched on in handleResponse. The refresh code
     * makes the reply replace the list, and the more code makes it append.
     */
    private static final int ACTION_GET_ORDERLIST = 1;
    private static final int ACTION_GET_ORDERLIST_MORE = 2;
    private PageListView mPullToRefreshListView;
    private OrderListAdapter mOrderListAdapter;
    /**
     * This is also the page_size sent to the server, and onGetOrderListSuccess compares the
     * returned count against it to decide whether another page exists.
     */
    private int mPageSize = 20;
    /**
     * This is the page index the next load-more sends. For example, a refresh asks for page 1, its
     * reply moves this to 2, and the next load-more asks for page 2.
     */
    private int mCurrentPage = 1;
    /**
     * It starts false, so load-more fetches nothing until a full page has arrived.
     */
    private boolean mHasMoreData;
    /**
     * Orders gathered across pages, handed to the adapter after every successful reply.
     */
    private List<OrderListBean.OrderListData.OrdersBean> mOrderDatas = new ArrayList<OrderListBean.OrderListData.OrdersBean>();
    private ListView mOrderListView;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_orderlist;
    }

    public static OrderListFragment getInstance() {
        OrderListFragment newFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        requestOrderList(true, true);
        OrderListNotifyManager.getInstance().addOrderStatusChangeListener(this);
        LoginSuccessManager.getInstance().addLoginChangeListener(this);
    }

    /**
     * isRefresh picks page 1 and the refresh code, or else the stored page and the more code.
     * isShowDialog picks startRequestDeferred over startRequest.
     */
    private void requestOrderList(boolean isRefresh, boolean isShowDialog) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserInfoManager.getInstance(getActivity()).getToken());
        params.put("page_size", String.valueOf(mPageSize));
        int pageIndex;
        if (isRefresh) {
            pageIndex = 1;
            mCurrentPage = 1;
        } else {
            pageIndex = mCurrentPage;
        }
        params.put("page_index", String.valueOf(pageIndex));
        if (isShowDialog) {
            startRequestDeferred(isRefresh ? ACTION_GET_ORDERLIST : ACTION_GET_ORDERLIST_MORE, NetApi.get(getActivity(), "order/list", params, OrderListBean.class));
        } else {
            startRequest(isRefresh ? ACTION_GET_ORDERLIST : ACTION_GET_ORDERLIST_MORE, NetApi.get(getActivity(), "order/list", params, OrderListBean.class));
        }
    }

    private void initView() {
        mPullToRefreshListView = (PageListView) findViewByRes(R.id.orderList);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mOrderListView = mPullToRefreshListView.getRefreshableView();
        mOrderListView.setDivider(null);
        mPullToRefreshListView.setPageListListener(this);
        mOrderListAdapter = new OrderListAdapter(getActivity());
        mOrderListView.setAdapter(mOrderListAdapter);
    }

    @Override
    public void onReload() {
        requestOrderList(true, false);
    }

    @Override
    public void onLoadMore() {
        // With no further page known, the pull indicator is closed at once instead of being left
        // spinning.
        if (mHasMoreData) {
            requestOrderList(false, false);
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void handleResponse(final int action, Response data) {
        super.handleResponse(action, data);
        stopTracking();
        hideLoading();
        // The indicator is closed before the action is checked, so it stops on every reply,
        // failures included.
        mPullToRefreshListView.onRefreshComplete();
        switch (action) {
            case ACTION_GET_ORDERLIST:
            case ACTION_GET_ORDERLIST_MORE:
                // An invalid token goes to the retry dialog with an empty message instead of the
                // server's error text.
                if (CheckInvalidTokenUtils.checkInValidToken(getActivity(), data)) {
                    tryAgain(action, "");
                } else {
                    if (data.isSuccess()) {
                        OrderListBean orderListBean = (OrderListBean) data;
                        if (orderListBean.getData() != null) {
                            // A successful reply with null data changes neither the list nor the
                            // paging state.
                            onGetOrderListSuccess(orderListBean.getData().getOrders(), action == ACTION_GET_ORDERLIST_MORE);
                        }
                    } else {
                        tryAgain(action, data.getErrorMessage());
                    }
                }
                break;
        }
    }

    private void tryAgain(final int action, String msg) {
        // Retry repeats the same kind of request through the dialog path. Load-more reuses the
        // unchanged mCurrentPage, because failures never advance it.
        showConfirmDialogDefault(R.drawable.base_ic_empty, msg, getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOrderList(action == ACTION_GET_ORDERLIST,true);
            }
        });
    }

    private void onGetOrderListSuccess(List<OrderListBean.OrderListData.OrdersBean> dataList, boolean isLoadMore) {
        dismissAll();
        stopTracking();
        mPullToRefreshListView.onRefreshComplete();
        try {
            // Only a refresh discards earlier pages.
            if (!isLoadMore) {
                mOrderDatas.clear();
            }
            if (dataList != null) {
                // With mPageSize 20, a reply of 20 orders sets mHasMoreData true, and a reply of 7
                // sets it false.
                int totalSize = dataList.size();
                if (totalSize > 0) {
                    mOrderDatas.addAll(dataList);
                    // a full page means the server may have more orders
                    if (totalSize == mPageSize) {
                        mHasMoreData = true;
                    } else {
                        mHasMoreData = false;
                    }
                } else {
                    mHasMoreData = false;
                }
                // The page index advances even for an empty non-null page, while a null list
                // leaves it unchanged.
                mCurrentPage++;
            } else {
                mHasMoreData = false;
            }
            if (mOrderListAdapter != null) {
                mOrderListAdapter.setOrders(mOrderDatas);
            }
            // The whole pull-to-refresh view is hidden while there are no orders to show.
            if (mOrderListAdapter.getCount() < 1) {
                mPullToRefreshListView.setVisibility(View.GONE);
            } else {
                mPullToRefreshListView.setVisibility(View.VISIBLE);
            }
            mPullToRefreshListView.setFootState(true, mHasMoreData, false, null);
            if (mHasMoreData) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OrderListNotifyManager.getInstance().removeOrderStatusChangeListener(this);
        LoginSuccessManager.getInstance().removeLoginChangeListener(this);
    }

    @Override
    public void onOrderNotify() {
        // An order status change quietly refreshes from page 1.
        requestOrderList(true, false);
    }

    @Override
    public void onLoginSuccess() {
        // A login reloads through the dialog path only when isEqualAccount() returns false, and
        // otherwise the current list stays.
        if(!UserInfoManager.getInstance(getActivity()).isEqualAccount()) {
            requestOrderList(true, true);
        }
    }
}
