/*
 * Shows the user's promotion code, and what else appears depends on the status the server returns:
 * only a message, the code with an activate button, or the code with a copy button, a share menu
 * and two order lists. onCreate builds the views and requests the code. Every reply comes back
 * through handleResponse, keyed by one of three request codes. Activating, withdrawing and
 * retrying are further requests started from clicks. applyAmount is the shared value: it is set
 * from the shown order list when a tab is picked or when a list reports action 190, and it is sent
 * as the withdrawal amount. A withdrawal refused with status 1503 offers to open
 * CommitBankInfoActivity.
 */
package com.milenor.fashionfenke.ui.activitys.personal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CouponCodeBean;
import com.milenor.fashionfenke.manager.CouponManager;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.layout.CouponOrderListView;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.ViewEnableTimer;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DeviceUtils;

import java.util.Map;

public class CouponCodeActivity extends BaseActivity implements View.OnClickListener, OnItemActionListener {

    /**
     * Request codes given to startRequest and switched on in handleResponse, so each reply is
     * matched to the call that produced it.
     */
    private static final int REQUEST_COUPON_CODE = 3;
    private static final int REQUEST_ACTIVATE = 4;
    private static final int REQUEST_TAKE_MONEY = 5;

    private TextView couponCodeView;
    private TextView activateButton;
    private TextView untakeMoneyView;
    private TextView takeMoneyView;
    private TextView canTakeMoneyView;
    private TextView takenTipsView;
    private TextView errorView;
    private FrameLayout orderListContainer;
    private ShareHelper shareHelper;
    /**
     * Amount sent by takeMoney. It starts at 0.0, so a withdrawal before any list has reported a
     * total sends "0.0".
     */
    private double applyAmount;

    public static void launch(Context context) {
        Intent intent = new Intent(context, CouponCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponcode);
        initViews();
        // The code request starts at once; the rest of the screen is filled in only when its reply
        // arrives.
        loadCouponCode();
    }

    private void loadCouponCode() {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getApplicationContext()).getAccessToken());
        startRequest(REQUEST_COUPON_CODE, NetApi.get("global/getUserPromotionCode", params, CouponCodeBean.class));
    }

    private void initViews() {
        initTitleBar();
        couponCodeView = (TextView) findViewById(R.id.couponCode);
        takenTipsView = (TextView) findViewById(R.id.takenTips);
        errorView = (TextView) findViewById(R.id.error_page);
        activateButton = (TextView) findViewById(R.id.btn_activateCode);
        untakeMoneyView = (TextView) findViewById(R.id.untakeMoney);
        takeMoneyView = (TextView) findViewById(R.id.takeMoney);
        canTakeMoneyView = (TextView) findViewById(R.id.canTakeMoney);
        orderListContainer = (FrameLayout) findViewById(R.id.layout_order_list);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_group);
        findViewById(R.id.btn_takeMoney).setOnClickListener(this);
        activateButton.setOnClickListener(this);
        // setupOrderLists puts the type 2 list at container index 0 and the type 1 list at index
        // 1. Choosing a tab hides the other list, shows its own and reloads it, and copies that
        // list's total into applyAmount and the amount label.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                CouponOrderListView listView = null;
                switch (checkedId) {
                    case R.id.takeMoney:
                        // The withdraw button is hidden on this tab and shown again on the other
                        // one.
                        findViewById(R.id.btn_takeMoney).setVisibility(View.GONE);
                        orderListContainer.getChildAt(1).setVisibility(View.GONE);
                        listView = (CouponOrderListView) orderListContainer.getChildAt(0);
                        takenTipsView.setText("累计已提现金额");
                        break;

                    case R.id.untakeMoney:
                        listView = (CouponOrderListView) orderListContainer.getChildAt(1);
                        orderListContainer.getChildAt(0).setVisibility(View.GONE);
                        findViewById(R.id.btn_takeMoney).setVisibility(View.VISIBLE);
                        takenTipsView.setText("可提现金额");
                        break;
                    default:
                        break;
                }
                // Example: a list total of 120.0 sets applyAmount to 120.0, and the label shows ¥
                // followed by CommonUtils.formatInteger's text for that value.
                applyAmount = listView.getTotalMoney();
                canTakeMoneyView.setText("¥" + CommonUtils.formatInteger(applyAmount));
                listView.setVisibility(View.VISIBLE);
                listView.onPageShow();
            }
        });
    }

    private void initTitleBar() {
        setIconRes(R.drawable.icon_black_arrow_left);
        setMessage(getString(R.string.coupon_code));
        // Clears the right-hand title button; setShareMenu puts a share icon there once the code
        // is active.
        setNegativeButton(0, (View.OnClickListener) null);
    }

    private void setShareMenu() {
        setNegativeButton(R.drawable.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * CouponManager.addCoupon runs first, and the share sheet opens only from its callback. The
     * ShareHelper is created on first use and reused after that.
     */
    private void share() {
        CouponManager.getInstance().addCoupon(this, new CouponManager.CouponCallback() {
            @Override
            public void onCouponAdded(String access_token) {
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(CouponCodeActivity.this);
                }
                ShareData.ShareInfo shareInfo = new ShareData.ShareInfo();
                shareInfo.shareType = R.mipmap.icon_sharegrey;

                shareInfo.content = AppConstants.URL_CODE_SHARE + "?uid=" + UserManager.getInstance(getApplicationContext()).getUid();
                shareInfo.targetUrl = "OFF专享95折优惠码，帮你省出N个蜜月游";
                shareInfo.title = "有一个code我悄悄告诉你";
                shareHelper.showBottomShareSheet(shareInfo);
            }
        });
    }

    /**
     * Adds the two order lists: type 2 at index 0, hidden, and type 1 at index 1, which is loaded
     * at once. The tab listener depends on this order, and both lists report back through
     * onItemAction.
     */
    private void setupOrderLists() {
        CouponOrderListView untakeMoneyList = new CouponOrderListView(this);
        untakeMoneyList.setType(1);
        untakeMoneyList.setCallBack(this);
        CouponOrderListView takenMoneyList = new CouponOrderListView(this);
        takenMoneyList.setType(2);
        takenMoneyList.setCallBack(this);
        takenMoneyList.setVisibility(View.GONE);
        orderListContainer.addView(takenMoneyList);
        orderListContainer.addView(untakeMoneyList);
        untakeMoneyList.onPageShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activateCode:
                // The button's label decides the action: the copy label copies the shown code to
                // the clipboard, and the activate label starts the activation request.
                // showCouponCode sets the label, and so does a successful activation.
                if (TextUtils.equals(activateButton.getText().toString(), getResources().getString(R.string.copy))) {
                    ViewEnableTimer.startEnablePulse(v, 1000L);
                    DeviceUtils.copyToClipboard(this, couponCodeView.getText().toString());
                    showToast("优惠码已复制到粘贴板");
                } else if (TextUtils.equals(activateButton.getText().toString(), getResources().getString(R.string.activities))) {
                    activateCode();
                }
                break;
            case R.id.btn_takeMoney:
                takeMoney();
                break;
            default:
                break;
        }
    }

    private void takeMoney() {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getApplicationContext()).getAccessToken());
        // String.valueOf on a double keeps the decimal part; for example 120 becomes "120.0".
        params.put("apply_amount", String.valueOf(applyAmount));
        startRequest(REQUEST_TAKE_MONEY, NetApi.get("order/applyForCash", params, OkResponse.class));
    }

    private void activateCode() {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getApplicationContext()).getAccessToken());
        // Sends the code currently displayed, which showCouponCode set from the server reply.
        params.put("code", couponCodeView.getText().toString());
        startRequest(REQUEST_ACTIVATE, NetApi.get("global/activatePromotionCode", params, OkResponse.class));
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        // Tracking and the loading view are stopped for every reply before the request code is
        // examined.
        stopTracking();
        hideLoading();
        switch (requestCode) {
            case REQUEST_COUPON_CODE:
                // If the invalid-token check returns true, the retry dialog is shown. Otherwise
                // success fills the screen and failure shows the same dialog.
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    showError(response);
                } else {
                    if (response.isSuccess()) {
                        CouponCodeBean couponCodeBean = (CouponCodeBean) response;
                        // A successful reply without data leaves the screen unchanged.
                        if (couponCodeBean.getData() != null) {
                            showCouponCode(couponCodeBean.getData());
                        }
                    } else {
                        showError(response);
                    }
                }
                break;
            case REQUEST_ACTIVATE:
                if (response.isSuccess()) {
                    // After activation the button switches to copy and the share menu appears, the
                    // same as status 3 in showCouponCode. Listeners are told through the
                    // action_coupon_code_activity event.
                    activateButton.setText(getResources().getString(R.string.copy));
                    setShareMenu();
                    showToast("已经激活成功");
                    EventDispatcher.getInstance().notifyListeners("action_coupon_code_activity", null);
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQUEST_TAKE_MONEY:
                if (response.isSuccess()) {
                    try {
                        // Exceptions from showing the dialog are caught and printed, so reply
                        // handling continues.
                        CommonDialogs.showTitledAlert(this, "提现成功", getString(R.string.taken_success_tips), null, getString(R.string.i_know), null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed reply that is not an OkResponse produces no message.
                    if (response instanceof OkResponse) {
                        String status = ((OkResponse) response).status;
                        // the user has no bank card on record yet
                        if (TextUtils.equals(status, "1503")) {
                            try {
                                // Confirming opens CommitBankInfoActivity; the cancel button has
                                // no listener and only closes the dialog.
                                CommonDialogs.showTitledAlert(this, "银行卡绑定", getString(R.string.record_bank_info), getString(R.string.recording), getString(R.string.lable_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CommitBankInfoActivity.launch(CouponCodeActivity.this);
                                    }
                                }, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(response.getErrorMessage());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The icon distinguishes network failures from other failures.
     */
    private void showError(Response response) {
        // The retry button repeats loadCouponCode. The network-error flag is passed both to choose
        // the icon and as the dialog's last argument.
        showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCouponCode();
            }
        }, response.isNetWorkError());
    }

    /**
     * The server status picks the view. Statuses 1, 4 and 5 show only a message. Status 2 shows
     * the code with the activate label and builds the lists, but hides the order area. Status 3
     * shows the code with the copy label, the order area, the lists and the share menu. Any other
     * status changes nothing.
     */
    private void showCouponCode(CouponCodeBean.CouponCodeData data) {
        if (data.isHad_code()) {
            switch (data.getStatus()) {
                case 1://审核中
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("您的优惠码正在审核中...");
                    break;
                case 2://待激活
                    couponCodeView.setText(data.getCode());
                    activateButton.setText(getResources().getString(R.string.activities));
                    findViewById(R.id.layout_order_content).setVisibility(View.GONE);
                    setupOrderLists();
                    break;
                case 3://已激活
                    couponCodeView.setText(data.getCode());
                    activateButton.setText(getResources().getString(R.string.copy));
                    findViewById(R.id.layout_order_content).setVisibility(View.VISIBLE);
                    setupOrderLists();
                    setShareMenu();
                    break;
                case 4://失效
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("很抱歉，您的优惠码已失效");
                    break;
                case 5://拒绝
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("非常抱歉，您的优惠码申请未通过");
                    break;
            }
        } else {
            // A user without any code sees only the no-code message.
            errorView.setVisibility(View.VISIBLE);
            errorView.setText("您还没有优惠码");

        }
    }

    /**
     * A list reports a new total as action 190 with a double payload, which replaces applyAmount
     * and the amount label. Other actions and a null payload are ignored.
     */
    @Override
    public void onItemAction(int action, Object obj) {
        switch (action) {
            case 190:
                if (obj != null) {
                    applyAmount = (double) obj;
                    canTakeMoneyView.setText("¥" + CommonUtils.formatInteger(applyAmount));
                }
                break;
        }
    }
}
