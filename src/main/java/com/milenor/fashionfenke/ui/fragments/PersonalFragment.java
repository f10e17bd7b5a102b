package com.milenor.fashionfenke.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.jmessage.chatting.constants.ChatConstants;
import com.milenor.fashionfenke.manager.OrderCountManager;
import com.milenor.fashionfenke.manager.OrderNotifier;
import com.milenor.fashionfenke.manager.ReadyNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.SeeMoreActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.personal.PersonnalPullLayout;
import com.brinetor.app.base.BaseFragment;

/**
 * Personal tab. It keeps pullLayout's order badges, unread chat dot and user header in step with
 * the notifiers it listens to.
 */
public class PersonalFragment extends BaseFragment implements
        UserManager.UserChangeListener, ReadyNotifier.ReadyListener, OrderNotifier.OrderListener,
        OrderCountManager.OrderCountCallback, OnItemActionListener, PersonnalPullLayout.OnSlideListener {
    private static final int REQUEST_CODE_B = 999907;
    private static final int REQUEST_CODE_A = 9994;
    private TextView rightButton;
    private PersonnalPullLayout pullLayout;
    private View topBar;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_new_personal;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        pullLayout = (PersonnalPullLayout) findViewByRes(R.id.main_content);
        pullLayout.setOnSlideListener(this);
        registerListeners();
        initTopBar();
        loadOrderCount();
    }


    /**
     * Removes every listener added in registerListeners, so the singleton notifiers stop holding
     * this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListeners();
    }

    /**
     * Reloads the unpaid count each time onResume() runs, not only on first view.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadOrderCount();
    }


    private void registerListeners() {
        UserManager.getInstance(getActivity()).addListener(this);
        OrderNotifier.getInstance().addListener(this);
        ReadyNotifier.getInstance().addListener(this);
        initTopBar();
        loadOrderCount();
    }

    private void unregisterListeners() {
        UserManager.getInstance(getActivity()).removeListener(this);
        OrderNotifier.getInstance().removeListener(this);
        ReadyNotifier.getInstance().removeListener(this);
    }


    /**
     * Only the unpaid action reloads the count through OrderCountManager. The other order actions
     * just redraw badges, and unknown actions are ignored.
     */
    @Override
    public void onOrderEvent(String action, Object obj) {
        if (TextUtils.equals("action_wait_receive_order", action)) { //等待收货
            pullLayout.refreshBadges();
        } else if (TextUtils.equals("action_wait_send_order", action)) { //等待发货
            pullLayout.refreshBadges();
        } else if (TextUtils.equals("action_unpay_order", action)) { //等待付款
            loadOrderCount();
        } else if (TextUtils.equals("action_back_order", action)) { //售后退换
            pullLayout.refreshBadges();
        } else if (TextUtils.equals("action_prepared_order", action)) { //待准备的订单
            pullLayout.refreshBadges();
        }
    }


    private void loadOrderCount() {
        OrderCountManager.getInstance().loadOrderCount(getActivity(), this);
    }

    @Override
    public void onNonPaymentCount(int count) { //待付款订单
        pullLayout.setWaitPayCount(count);
    }

    @Override
    public void onReady() {
        // Posts message 999 instead of updating directly, so the chat dot is set on the thread
        // whose looper created handler.
        handler.obtainMessage(999).sendToTarget();
    }

    @Override
    public void onUserChanged() {
        pullLayout.refreshUser();
    }


    @Override
    public void onItemAction(int actionId, Object data) {


    }

    private void initTopBar() {

        topBar = findViewByRes(R.id.topbar);
        rightButton = (TextView) topBar.findViewById(R.id.button_right);

        showDialog();
        setLayoutRes(R.color.transparent);
        setNegativeButton(R.drawable.icon_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeeMoreActivity.start(getActivity());
            }
        });
    }


    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    /**
                     * 若极光im成功登录,则获取到我的单聊对象，
                     */
                    if (JMessageHelper.getInstance().isLoggedIn()) {
                        Conversation singleConversation = JMessageHelper.getInstance().getSingleConversation(ChatConstants.currentUser);
                        // If IM is not logged in, or there is no single conversation, the dot
                        // keeps its previous state.
                        if (null != singleConversation) {
                            if (singleConversation.getUnReadMsgCnt() > 0) {
                                pullLayout.setHXMsgPoint(true);
                            } else {
                                pullLayout.setHXMsgPoint(false);
                            }
                        }
                    }
                    break;
            }
        }

    };

    /**
     * f = (1 - cos(pi * percent)) / 2 eases percent in 0..1 into 0..1. For example, percent 0.5
     * gives f 0.5 and percent 1 gives f 1.
     */
    @Override
    public void onSlide(float percent) {
        float f = 1.0F - (float) Math.cos(3.141592653589793D * (double) percent);
        f /= 2;

        // The button hides at f >= 0.9 (percent about 0.80) but shows again only at f <= 0.7
        // (percent about 0.63). The gap stops it flickering when the slide hovers near one
        // threshold.
        if (f >= 0.9 && rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setVisibility(View.GONE);
        } else if (f <= 0.7 && rightButton.getVisibility() != View.VISIBLE) {
            rightButton.setVisibility(View.VISIBLE);
        }
    }
}
