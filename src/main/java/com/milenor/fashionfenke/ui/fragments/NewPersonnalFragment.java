/*
 * Runs the personal-center screen. It shows the avatar and nickname, a gender choice, an
 * unread-message badge, the coupon count, a promotion-code row, the unpaid-order count, the cart
 * count, an optional fingerprint-login switch and a poster image. onViewCreated binds the views,
 * starts several network requests through startRequest, and registers the fragment with singleton
 * notifiers. Responses come back in handleResponse, keyed by request id. Notifier callbacks change
 * the same unread counters and flags, then redraw the badge through refreshUnreadBadge. Listeners
 * stay registered from onViewCreated until onDestroy.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CouponBean;
import com.milenor.fashionfenke.entity.CouponCodeBean;
import com.milenor.fashionfenke.entity.mesgcenter.MsgCenterBean;
import com.milenor.fashionfenke.entity.personal.OwnActivities;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.manager.BooleanNotifier;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.OrderCountManager;
import com.milenor.fashionfenke.manager.OrderNotifier;
import com.milenor.fashionfenke.manager.ReadyNotifier;
import com.milenor.fashionfenke.manager.RefreshNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.status.StatusManager;
import com.milenor.fashionfenke.receiver.PushReceiver;
import com.milenor.fashionfenke.ui.activitys.ConcernedBrandActivity;
import com.milenor.fashionfenke.ui.activitys.CouponListActivity;
import com.milenor.fashionfenke.ui.activitys.EditorPersonInfoActivity;
import com.milenor.fashionfenke.ui.activitys.FavirateActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.SeeMoreActivity;
import com.milenor.fashionfenke.ui.activitys.SwitchSexLoadingActivity;
import com.milenor.fashionfenke.ui.activitys.consult.ConsultListActivity;
import com.milenor.fashionfenke.ui.activitys.mssagecenter.MessagesCenterActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderListActivity;
import com.milenor.fashionfenke.ui.activitys.personal.CouponCodeActivity;
import com.milenor.fashionfenke.ui.activitys.search.NewFiltterActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.activitys.weexpage.FootPrintActivity;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.milenor.fashionfenke.util.ImageUtils;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PermissionHelper;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.milenor.fashionfenke.util.fingerprint.FingerprintHelper;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;
import com.zbar.lib.CaptureActivity;

import java.util.Map;

/**
 * Each listener interface here matches one registration in registerListeners and one removal in
 * unregisterListeners, so adding an interface means touching both methods.
 */
public class NewPersonnalFragment extends BaseFragment implements
		View.OnClickListener, UserManager.UserChangeListener,
		StatusManager.StatusListener, EventDispatcher.EventListener,
		BooleanNotifier.BooleanListener, ReadyNotifier.ReadyListener,
		LifecycleNotifier.LifecycleListener, OrderNotifier.OrderListener,
		OrderCountManager.OrderCountCallback, CartCountNotifier.CartCountListener {
	/**
	 * Set when the message-center delivery total is positive or an unpaid-to-receive order event
	 * arrives; cleared by status type 2.
	 */
	private boolean hasDeliveryMsg;
	/**
	 * True when the stored chat unread count is positive; it is recomputed in initUnreadCount and
	 * in the handler.
	 */
	private boolean hasJMessage;
	private int deliveryCount;
	/**
	 * Chat unread count: the stored value for the local chat user, plus PushReceiver.pendingCount
	 * when refreshed through the handler.
	 */
	private int unreadMessageCount;
	private boolean hasGlobalMsg;
	private int pendingCount;
	/**
	 * Sum of the three counters, recomputed only when the badge is shown.
	 */
	private int totalUnreadCount;
	private int globalMsgCount;
	private String lastMsgTime;
	private TextView unreadTextView;
	private ImageView boyCheckBox;
	private ImageView girlCheckBox;
	private WithRedPoint cartButton;

	/**
	 * These constants serve several purposes: network request ids matched in handleResponse,
	 * activity and permission request codes, and the handler's message codes (REQUEST_SCAN,
	 * REQUEST_COUPON_CODE).
	 */
	private static final int REQUEST_SCAN = 999;
	private static final int REQUEST_SETTINGS = 888;
	private static final int REQUEST_MSG_CENTER = 99005;
	private static final int REQUEST_COUPON_LIST = 2;
	private static final int REQUEST_GENDER_CHANGE = 3;
	private static final int REQUEST_COUPON_CODE = 4;
	private static final int REQUEST_ACTIVITIES = 5;
	private RelativeLayout couponCodeLayout;
	private TextView couponCodeTag;
	/**
	 * Stays null unless the device has fingerprint hardware with enrolled prints, which is why
	 * onResume and onChanged check it.
	 */
	private ImageView fingerLoginSwitch;
	private SimpleDraweeView spreadImage;

	/**
	 * 扫码所需权限
	 */
	private static final String[] CAMERA_PERMISSIONS = new String[] { Manifest.permission.CAMERA, };

	/**
	 * 权限帮助对象
	 */
	private PermissionHelper cameraPermissionHelper;

	@Override
	public int getLayoutRes() {
		return R.layout.layout_personal;
	}

	/**
	 * Sets the unread badge state.
	 * 
	 * @param hasUnread
	 *            True to have unread item(s).
	 */
	public void updateUnreadBadge(boolean hasUnread) {
		if (hasUnread) {
			totalUnreadCount = globalMsgCount + deliveryCount + unreadMessageCount;
			unreadTextView.setVisibility(totalUnreadCount > 0 ? View.VISIBLE : View.GONE);
			unreadTextView.setText(totalUnreadCount + getResources().getString(R.string.unread));
		} else {
			unreadTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Views must be bound before listeners are registered, because callbacks write straight
		// into those views.
		initViews();
		registerListeners();
	}

	private void initViews() {

		couponCodeLayout = (RelativeLayout) findViewByRes(R.id.llyt_coupon_code);
		couponCodeTag = (TextView) findViewByRes(R.id.tv_codetag);

		unreadTextView = (TextView) findViewByRes(R.id.tv_unread);
		cartButton = (WithRedPoint) findViewByRes(R.id.button_cart);
		spreadImage = (SimpleDraweeView) findViewByRes(R.id.spreadImg);

		setMessageRes(R.string.personal_center);

		// The title-bar button opens the filter search screen.
		setPositiveButton(R.drawable.icon_newsearch, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewFiltterActivity.launch(getActivity());
			}
		});
		// Must run before refreshUserInfo, which reads and sets the gender check boxes assigned
		// here.
		bindClickListeners();
		refreshUserInfo();
		// Assigns fingerLoginSwitch when supported, so the later onResume reconciliation can see
		// it.
		setupFingerLogin();

		// The first read leaves out PushReceiver.pendingCount; that is added only on later handler
		// refreshes.
		initUnreadCount();
		loadActivities();

	}

	/**
	 * 加载活动haibao
	 */
	private void loadActivities() {
		// Sends no token, so the poster request also works for users who are not logged in.
		Map<String, String> headMap = NetApi.newParams();
		startRequest(REQUEST_ACTIVITIES, NetApi.get("getActivityConfig", headMap, OwnActivities.class));

	}

	/**
	 * 加载用户优惠劵信息
	 */
	private void loadUserCoupons() {
		int type = 0;
		Map<String, String> headMap = NetApi.newParams();
		// The type is sent as the string "0".
		headMap.put("type", String.valueOf(type));
		headMap.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
		headMap.put("uid", UserManager.getInstance(getContext()).getUid());
		startRequest(REQUEST_COUPON_LIST, NetApi.get("user/getUserCoupons", headMap, CouponBean.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reconciles the switch with stored preferences. It is on only if the open flag is set and
		// the finish value is non-empty; when off, the finish value is cleared; the result is then
		// written back. For example, open=true with an empty finish value turns the switch off and
		// stores open=false.
		if (fingerLoginSwitch != null && PreferenceHelper.isOpenFingerprint(getActivity())) {
			if (!TextUtils.isEmpty(PreferenceHelper.getFinishFingerprint(getContext()))) {
				fingerLoginSwitch.setSelected(PreferenceHelper.isOpenFingerprint(getActivity()));
			} else {
				fingerLoginSwitch.setSelected(false);
			}
			if (!fingerLoginSwitch.isSelected()) {
				PreferenceHelper.setFinishFingerprint(getActivity(), null);
			}
			PreferenceHelper.setOpenFingerprint(getContext(), fingerLoginSwitch.isSelected());
		}
		// Coupons are fetched again on every resume, so the tag reflects changes made in other
		// screens.
		if (UserManager.getInstance(getContext()).isLogin()) {
			loadUserCoupons();
		}
	}

	/**
	 * 加载用户优惠码
	 */
	private void loadCouponCode() {
		Map<String, String> headMap = NetApi.newParams();
		headMap.put("access_token", UserManager.getInstance(getActivity()).getAccessToken());
		startRequest(REQUEST_COUPON_CODE, NetApi.get("global/getUserPromotionCode", headMap, CouponCodeBean.class));
	}

	/**
	 * Called at view creation, on lifecycle start and on user change. The message center is loaded
	 * whether or not the user is logged in.
	 */
	private void refreshUserInfo() {
		Logger.debug("zhh", "setUpView");
		loadMsgCenter();
		if (UserManager.getInstance(getContext()).isLogin()) {
			loadCouponCode();
		} else {
			// Logged-out users never see the promotion-code row or its divider; a successful code
			// response is what shows them again.
			couponCodeLayout.setVisibility(View.GONE);
			findViewByRes(R.id.line_coupon).setVisibility(View.GONE);
		}
		// Seeds the cart count from the static CartManager value; onCartCountChanged keeps it
		// current afterwards.
		cartButton.setCartCount(CartManager.cartCount);
		OrderCountManager.getInstance().loadOrderCount(getActivity(), this);
		TextView nickName = (TextView) findViewByRes(R.id.nickName);
		SimpleDraweeView userFaceIcon = (SimpleDraweeView) findViewByRes(R.id.userFaceIcon);
		// Rounds the avatar with a 40dp radius, converted to pixels.
		ImageUtils.setRoundedCornerRadius(userFaceIcon, DimenUtils.dp2px(getContext(), 40.0F));
		if (UserManager.getInstance(getActivity()).isLogin()) {
			if (!TextUtils.isEmpty(UserManager.getInstance(getContext()).getFaceIcon()))
				ImageLoader.displayImage(userFaceIcon, UserManager.getInstance(getContext()).getFaceIcon
						());
			else
				ImageLoader.displayImage(userFaceIcon, R.mipmap.ic_launcher);
			nickName.setText(UserManager.getInstance(getActivity()).getDisplayName());
			nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_personal_edit, 0);
		} else {
			ImageLoader.displayImage(userFaceIcon, R.mipmap.ic_launcher);
			nickName.setText("登录/注册");
			nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// Sex type "1" selects the girl box. Any other value, including empty, selects the boy
		// box.
		if (TextUtils.equals(PreferenceHelper.getSexType(getContext()), "1")) {
			girlCheckBox.setSelected(true);
			boyCheckBox.setSelected(false);
		} else {
			boyCheckBox.setSelected(true);
			girlCheckBox.setSelected(false);
		}
	}

	private void setupFingerLogin() {
		// A new helper is built on every call, and the row is shown only when hardware exists and
		// prints are enrolled.
		FingerprintHelper fingerprintHelper = new FingerprintHelper(getActivity());
		if (fingerprintHelper.isHardwareDetected() && fingerprintHelper.hasEnrolledFingerprints()) {
			findViewByRes(R.id.llyt_finger).setVisibility(View.VISIBLE);
			fingerLoginSwitch = (ImageView) findViewByRes(R.id.finger_login_swich);
			fingerLoginSwitch.setSelected(PreferenceHelper.isOpenFingerprint(getContext()));
			fingerLoginSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Flips the selection first, so setFingerLogin receives the new state.
					view.setSelected(!view.isSelected());
					setFingerLogin(view.isSelected());
				}
			});
		} else {
			findViewByRes(R.id.llyt_finger).setVisibility(View.GONE);
		}
	}

	/**
	 * Turning on sends the user to login and stores open=true. Turning off clears the finish
	 * value. If the finish value is still empty on the next resume, onResume switches the row off
	 * again.
	 */
	private void setFingerLogin(boolean isSelected) {
		if (isSelected) {
			LoginNavigator.toLogin(getActivity());
		} else {
			PreferenceHelper.setFinishFingerprint(getActivity(), null);
		}
		PreferenceHelper.setOpenFingerprint(getContext(), isSelected);
	}

	private void bindClickListeners() {
		boyCheckBox = (ImageView) findViewByRes(R.id.cbSelboy);
		girlCheckBox = (ImageView) findViewByRes(R.id.cbSelgirl);
		boyCheckBox.setOnClickListener(this);
		girlCheckBox.setOnClickListener(this);
		couponCodeLayout.setOnClickListener(this);
		findViewByRes(R.id.llyt_help).setOnClickListener(this);
		findViewByRes(R.id.llyt_consult).setOnClickListener(this);
		findViewByRes(R.id.llyt_msg).setOnClickListener(this);
		findViewByRes(R.id.llyt_footprint).setOnClickListener(this);
		findViewByRes(R.id.llyt_attention).setOnClickListener(this);
		findViewByRes(R.id.llyt_collect).setOnClickListener(this);
		findViewByRes(R.id.llyt_coupon).setOnClickListener(this);
		findViewByRes(R.id.llyt_order).setOnClickListener(this);
		findViewByRes(R.id.llyt_qrcode).setOnClickListener(this);
		findViewByRes(R.id.llyt_set).setOnClickListener(this);
		findViewByRes(R.id.layout_userInfo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The branches before the login check work for everyone. Every other id goes to login when
		// the user is logged out.
		if (v.getId() == R.id.llyt_set) {
			SeeMoreActivity.start(getActivity());
		} else if (v.getId() == R.id.llyt_help) {
			WebviewActivity.startAlternately(getContext(), getContext().getString(R.string.user_help), AppConstants.URL_HELP, 1);
		} else if (v.getId() == R.id.llyt_consult) {
			ConsultListActivity.start(getActivity());
		} else if (v.getId() == R.id.cbSelgirl) {
			confirmSwitchToFemale();
		} else if (v.getId() == R.id.cbSelboy) {
			confirmSwitchToMale();
		} else if (v.getId() == R.id.llyt_qrcode) {
			openScanner();
		} else if (v.getId() == R.id.llyt_msg) {
			MessagesCenterActivity.start(getActivity());
		} else if (!UserManager.getInstance(getActivity()).isLogin()) {
			LoginNavigator.toLogin(getActivity());
		} else {
			// couponCodeLayout carries the id llyt_coupon_code, so its clicks land in this
			// login-gated switch.
			switch (v.getId()) {
			case R.id.layout_userInfo:
				EditorPersonInfoActivity.start(getContext());
				break;
			case R.id.llyt_attention:
				ConcernedBrandActivity.start(getContext());
				break;
			case R.id.llyt_footprint:
				FootPrintActivity.start(getContext());
				break;
			case R.id.llyt_collect:
				FavirateActivity.start(getContext());
				break;
			case R.id.llyt_coupon:
				CouponListActivity.start(getActivity());
				break;
			case R.id.llyt_order:
				OrderListActivity.start(getContext(), "0");
				break;
			case R.id.llyt_coupon_code:
				CouponCodeActivity.launch(getActivity());
				break;
			}
		}
	}

	private void confirmSwitchToMale() {
		// Any exception while showing the dialog is printed and the switch does not happen.
		try {
			CommonDialogs.showAlert(getActivity(), "选购男士商品，应用将会重新加载。您是否要继续？", getString(R.string.lable_ok), getString(R.string.lable_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The OK action does nothing if the boy box is already selected, so
							// choosing the current gender does not reload.
							if (!boyCheckBox.isSelected()) {
								boyCheckBox.setSelected(true);
								girlCheckBox.setSelected(false);
								// Stores "2", the value refreshUserInfo treats as the boy side. It
								// then notifies refresh listeners, reports the value to the server
								// and opens the loading screen.
								PreferenceHelper.setSexType(getActivity(), "2");
								RefreshNotifier.getInstance().notifyListeners();
								// Reads back the value just written and sends it to the server.
								changeGenderVersion(PreferenceHelper.getSexType(getActivity()));
								restartForGenderSwitch();
							}
						}
					}, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void restartForGenderSwitch() {
		Intent intent = new Intent(getActivity(), SwitchSexLoadingActivity.class);
		startActivity(intent);
		// After 500 ms, selects tab 0 in MainActivity behind the loading screen that was just
		// started.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MainActivity.selectTab(0);
			}
		}, 500L);
	}

	private void confirmSwitchToFemale() {
		try {
			CommonDialogs.showAlert(getActivity(), "选购女士商品，应用将会重新加载。您是否要继续？", getString(R.string.lable_ok), getString(R.string.lable_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Mirrors the male path: it acts only when not already selected, and
							// stores "1".
							if (!girlCheckBox.isSelected()) {
								girlCheckBox.setSelected(true);
								boyCheckBox.setSelected(false);
								PreferenceHelper.setSexType(getActivity(), "1");
								RefreshNotifier.getInstance().notifyListeners();
								changeGenderVersion(PreferenceHelper.getSexType(getActivity()));
								restartForGenderSwitch();
							}
						}
					}, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initUnreadCount() {
		// The preference key is the local chat user name, so each chat account has its own stored
		// count.
		unreadMessageCount = PreferenceHelper.getZxInt(getActivity(), JMessageHelper.getInstance().getLocalUserName());
		hasJMessage = unreadMessageCount > 0;
	}

	/**
	 * Any one of the three flags turns the badge on; updateUnreadBadge then decides visibility
	 * from the summed counts.
	 */
	private void refreshUnreadBadge() {
		if (hasDeliveryMsg || hasGlobalMsg || hasJMessage) {
			updateUnreadBadge(true);
		} else {
			updateUnreadBadge(false);
		}
	}

	/**
	 * 加载消息中心
	 */
	private void loadMsgCenter() {
		Map<String, String> headMap = NetApi.newParams();
		// The stored timestamp is trimmed, and it is sent as last_time only when non-empty. The
		// token is sent only when non-empty.
		lastMsgTime = PreferenceHelper.getMsgSaleTimestamp(MyApplication.getInstance());
		lastMsgTime = lastMsgTime.trim();
		if (!TextUtils.isEmpty(UserManager.getInstance(getActivity()).getAccessToken())) {
			headMap.put("access_token", UserManager.getInstance(getActivity()).getAccessToken());
		}
		if (!TextUtils.isEmpty(lastMsgTime)) {
			headMap.put("last_time", lastMsgTime);
		}
		startRequest(REQUEST_MSG_CENTER, NetApi.get("message/getMsgCenter", headMap, MsgCenterBean.class));
	}

	@Override
	public void handleResponse(int reqId, Response resObj) {
		// Every response, including the gender-change request that falls to default, stops
		// tracking and hides loading.
		super.handleResponse(reqId, resObj);
		stopTracking();
		hideLoading();
		switch (reqId) {
		case REQUEST_MSG_CENTER:
			if (resObj.isSuccess()) {
				MsgCenterBean msgCenterBean = (MsgCenterBean) resObj;
				if (msgCenterBean.getData() != null) {
					// A count and its flag are overwritten only when their section is present; a
					// missing section keeps the earlier values.
					if (msgCenterBean.getData().getLast_delivery() != null) {
						deliveryCount = msgCenterBean.getData().getLast_delivery().getTotal();
						hasDeliveryMsg = deliveryCount > 0;
					}
					if (msgCenterBean.getData().getGlobal_msg() != null) {
						globalMsgCount = msgCenterBean.getData().getGlobal_msg().getTotal();
						hasGlobalMsg = globalMsgCount > 0;
					}
				}
				// The badge is redrawn on any success, even when data is null.
				refreshUnreadBadge();
			} else {
				// Only message-center failures show a toast; the other requests fail silently.
				showToast(resObj.getErrorMessage());
			}
			break;
		case REQUEST_COUPON_LIST:
			if (resObj.isSuccess()) {
				CouponBean couponBean = (CouponBean) resObj;
				if (couponBean.data != null && couponBean.data.coupons != null) {
					TextView couponTag = (TextView) findViewByRes(R.id.couponTag);
					// For example, three coupons show "3" followed by the available-count suffix.
					// An empty list hides the tag, and a null list leaves it unchanged.
					if (couponBean.data.coupons.size() > 0) {
						couponTag.setText(couponBean.data.coupons.size() + "张可用");
						couponTag.setVisibility(View.VISIBLE);
					} else {
						couponTag.setVisibility(View.GONE);
					}
				}
			}
			break;
		case REQUEST_COUPON_CODE:
			if (resObj.isSuccess()) {
				CouponCodeBean bean = (CouponCodeBean) resObj;
				CouponCodeBean.CouponCodeData data = bean.getData();
				// The row and divider appear only when the user has a code. The tag is shown only
				// when status equals 2.
				if (data != null && data.isHad_code()) {
					couponCodeLayout.setVisibility(View.VISIBLE);
					findViewByRes(R.id.line_coupon).setVisibility(View.VISIBLE);
					if (data.getStatus() == 2) {
						couponCodeTag.setVisibility(View.VISIBLE);
					} else {
						couponCodeTag.setVisibility(View.GONE);
					}
				} else {
					couponCodeLayout.setVisibility(View.GONE);
					findViewByRes(R.id.line_coupon).setVisibility(View.GONE);
				}
			}
			break;
		case REQUEST_ACTIVITIES:
			if (resObj.isSuccess()) {
				OwnActivities activities = (OwnActivities) resObj;
				if (activities.getData() != null) {
					// The poster is made visible before its image loads; its size is set in
					// onImageLoaded once the real dimensions are known.
					spreadImage.setVisibility(View.VISIBLE);
					ImageLoader.displayImage(spreadImage, activities.getData().getImage_url(), new ControllerListener() {
						@Override
						public void onSubmit(String id, Object callerContext) {

						}

						@Override
						public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
							// The Fresco final-image callback passes ImageInfo as an Object, so it
							// is cast before use.
							ImageInfo info = (ImageInfo) imageInfo;
							onImageLoaded(id, info, animatable);
						}

						@Override
						public void onFailure(String id, Throwable throwable) {

						}

						@Override
						public void onIntermediateImageSet(String id, Object imageInfo) {
							onIntermediateLoaded(id, (ImageInfo) imageInfo);
						}

						// 按图片宽高比以屏幕宽度调整海报尺寸
						public void onImageLoaded(String id, ImageInfo info, Animatable animatable) {
							// Scales the poster to the shorter screen side and keeps its aspect.
							// For example, a 750×300 image with screenMinSide 1080 gets ratio 2.5
							// and a height of 300*1080/750 = 432.
							float width = info.getWidth();
							float height = info.getHeight();
							spreadImage.setAspectRatio(width / height);
							int i = MyApplication.screenMinSide;
							ViewUtils.setViewSize(spreadImage, i, (int) (height * i / width));
						}

						public void onIntermediateLoaded(String id, ImageInfo info) {
						}

						@Override
						public void onIntermediateImageFailed(String id, Throwable throwable) {
						}

						@Override
						public void onRelease(String id) {
						}
					});
				} else {
					spreadImage.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	private void openScanner() {
		// The permission helper is created lazily on the first scan attempt.
		if (null == cameraPermissionHelper) {
			cameraPermissionHelper = new PermissionHelper(getActivity());
		}
		// While camera permission is denied, the scanner is not opened on this call. The user
		// either sees a dialog pointing to settings or gets the system request, using REQUEST_SCAN
		// as its code.
		if (cameraPermissionHelper.isAnyPermissionDenied(CAMERA_PERMISSIONS)) {
			if (cameraPermissionHelper.shouldShowRationale(getActivity(), CAMERA_PERMISSIONS[0])) {
				showCameraPermissionDialog("客官，小纷没有相机权限哟！请设置权限!");
			} else {
				requestPermissions(CAMERA_PERMISSIONS, REQUEST_SCAN);
			}
			return;
		}
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		startActivityForResult(intent, REQUEST_SCAN);
	}

	private void showCameraPermissionDialog(String message) {
		try {
			CommonDialogs.showAlert(getActivity(), message, getString(R.string.setting), "暂不设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Settings is opened for a result, so onActivityResult can retry the scan
					// afterwards.
					LoginNavigator.toPermissionSettings(NewPersonnalFragment.this, REQUEST_SETTINGS);
				}
			}, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from settings calls openScanner again, which re-checks the permission. Scanner
		// results under REQUEST_SCAN fall to default and are ignored.
		switch (requestCode) {
		case REQUEST_SETTINGS:
			openScanner();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReady() {
		// Posts to the handler so the chat unread count is recomputed inside handleMessage rather
		// than in this callback.
		handler.obtainMessage(REQUEST_SCAN).sendToTarget();
	}

	@Override
	public void onLifecycleStop() {
	}

	@Override
	public void onLifecycleStart() {
		refreshUserInfo();
	}

	@Override
	public void onStatusChanged(int type) {
		switch (type) {
		case 1:
			hasGlobalMsg = false;
			break;
		case 2:
			hasDeliveryMsg = false;
			break;
		default:
			break;
		}
		refreshUnreadBadge();
	}

	@Override
	public void onOrderEvent(String action, Object value) {
		// A to-be-received order only sets the delivery flag. An unpaid order reloads the
		// pending-payment count through onNonPaymentCount.
		if (TextUtils.equals("action_wait_receive_order", action)) {
			hasDeliveryMsg = true;
			refreshUnreadBadge();
		} else if (TextUtils.equals("action_unpay_order", action)) {
			OrderCountManager.getInstance().loadOrderCount(getActivity(), this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Every listener added in registerListeners is removed here, so the singletons stop
		// holding this fragment.
		unregisterListeners();
	}

	private void registerListeners() {
		UserManager.getInstance(getActivity()).addListener(this);
		LifecycleNotifier.getInstance().addListener(this);
		ReadyNotifier.getInstance().addListener(this);
		OrderNotifier.getInstance().addListener(this);
		StatusManager.getInstance().addListener(this);
		CartCountNotifier.getInstance().addListener(this);
		BooleanNotifier.getInstance().addListener(this);
		// The fragment is registered under these two action strings, which must match the ones
		// checked in onEvent and removed in unregisterListeners.
		EventDispatcher.getInstance().addListener("action_coupon_code_activity", this);
		EventDispatcher.getInstance().addListener("action_coupon_code_apply", this);
	}

	private void unregisterListeners() {
		UserManager.getInstance(getActivity()).removeListener(this);
		LifecycleNotifier.getInstance().removeListener(this);
		ReadyNotifier.getInstance().removeListener(this);
		OrderNotifier.getInstance().removeListener(this);
		StatusManager.getInstance().removeListener(this);
		CartCountNotifier.getInstance().removeListener(this);
		BooleanNotifier.getInstance().removeListener(this);
		EventDispatcher.getInstance().removeListener("action_coupon_code_activity", this);
		EventDispatcher.getInstance().removeListener("action_coupon_code_apply", this);
	}

	/**
	 * The response to this request has no case in handleResponse beyond the shared loading
	 * cleanup.
	 */
	private void changeGenderVersion(String value) {
		Map<String, String> headMap = NetApi.newParams();
		headMap.put("gender_version", value);
		headMap.put("access_token", UserManager.getInstance(getContext()).getAccessToken());

		startRequest(REQUEST_GENDER_CHANGE, NetApi.get("user/changeGenderVersion", headMap, OkResponse.class));
	}

	@Override
	public void onCartCountChanged(int quantity, boolean animate) {
		cartButton.setCartCount(quantity);
	}

	/**
	 * Applies a value pushed by BooleanNotifier with the same rules as onResume: turning off
	 * clears the finish value, and the open flag always follows the switch.
	 */
	@Override
	public void onChanged(boolean value) {
		if (fingerLoginSwitch == null) {
			return;
		}
		fingerLoginSwitch.setSelected(value);
		if (!fingerLoginSwitch.isSelected()) {
			PreferenceHelper.setFinishFingerprint(getActivity(), null);
		}
		PreferenceHelper.setOpenFingerprint(getContext(), fingerLoginSwitch.isSelected());
	}

	@Override
	public void onUserChanged() {
		refreshUserInfo();
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Its message codes reuse the request constants.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SCAN:
				if (JMessageHelper.getInstance().isLoggedIn()) {
					// Updates the chat count only while chat is logged in, adding pending push
					// messages to the stored count.
					unreadMessageCount = PreferenceHelper.getZxInt(getActivity(),
							JMessageHelper.getInstance().getLocalUserName()) + PushReceiver.pendingCount;
					hasJMessage = unreadMessageCount > 0;
					refreshUnreadBadge();
				}
				break;
			case REQUEST_COUPON_CODE:
				Logger.debug("lsj", "action_coupon_code_apply");
				// Reloads the promotion code only for a logged-in user; the response then updates
				// the row in handleResponse.
				if (UserManager.getInstance(getActivity()).isLogin()) {
					loadCouponCode();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onNonPaymentCount(int orderCount) {
		TextView orderTag = (TextView) findViewByRes(R.id.orderTag);
		// For example, 2 shows "2" followed by the pending-payment suffix, and 0 hides the tag.
		if (orderCount > 0) {
			orderTag.setText(orderCount + "待付款");
			orderTag.setVisibility(View.VISIBLE);
		} else {
			orderTag.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEvent(String action, Object value) {
		// The activity event hides the code tag directly. The apply event goes through the handler
		// so the reload runs in handleMessage.
		if (TextUtils.equals(action, "action_coupon_code_activity")) {
			if (couponCodeTag != null) {
				couponCodeTag.setVisibility(View.GONE);
			}
		} else if (TextUtils.equals(action, "action_coupon_code_apply")) {
			handler.sendEmptyMessage(REQUEST_COUPON_CODE);
		}
	}
}
