/*
 * Handles push broadcasts from the JPush SDK. Custom messages are only logged. Arriving
 * notifications update order and coupon state and notify in-app listeners, and tapped
 * notifications open a screen. Both the arrival path and the open path parse the notification's
 * extras JSON into a PushMessageBean with Gson and branch on its msg_type, so the MSG_TYPE_
 * constants must match the values the server sends. Arrival side effects for orders go through
 * handleOrderMessage. Opening goes through handleNotificationOpened, which either hands the bean
 * to MainActivity or lets startTargetActivity choose the destination. The static pendingCount is
 * shared by every receiver instance in the process.
 */
package com.milenor.fashionfenke.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.milenor.fashionfenke.entity.PushMessageBean;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.manager.OrderNotifier;
import com.milenor.fashionfenke.ui.activitys.CouponListActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.consult.ConsultDetailActivity;
import com.milenor.fashionfenke.ui.activitys.it.ITColumnDetailActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderDetailActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.google.gson.Gson;
import com.brinetor.app.util.AppUtils;
import com.brinetor.app.util.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "JPush";
	
	/**
	 * Extra key under which startMainWithBean passes the parsed bean to MainActivity.
	 */
	public static final String KEY_PUSH_MESSAGE_BEAN = "key_push_message_bean";

	// 订单类型
	public static final int MSG_TYPE_ORDER = 1000;
	// 资讯
	public static final int MSG_TYPE_NEWS = 2000;
	// 优惠券
	public static final int MSG_TYPE_COUPON = 3000;
	/**
	 * Values compared against msg_type; MSG_TYPE_5000 has no branch in startTargetActivity, so it
	 * opens MainActivity like any unknown type.
	 */
	public static final int MSG_TYPE_PRODUCT = 4000;
	public static final int MSG_TYPE_5000 = 5000;
	// URL
	public static final int MSG_TYPE_WEBVIEW = 6000;
    public static final int MSG_TYPE_MAIN_PAGE = 7000;
	
	public static final int MSG_TYPE_CONSULT = 8000;
	
	/**
	 * Static and process-wide; it is incremented for coupon notifications and for order_type 2,
	 * and is never reset in this class.
	 */
	public static int pendingCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(LOG_TAG, "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

		// Only the notification-received and notification-opened actions change state; any other
		// action is logged with its extras and otherwise ignored.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(LOG_TAG, "[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
 
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(LOG_TAG, "[PushReceiver] 接收到推送下来的通知");

			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(LOG_TAG, "[PushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			String pushStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Gson returns null for a null or empty extras string, and the early return below then
			// skips all arrival side effects.
			PushMessageBean bean = new Gson().fromJson(pushStr, PushMessageBean.class);
			if (bean == null) {
				return;
			}
			
			// Only coupon, order and main-page types act on arrival; other types do nothing until
			// the notification is opened.
			if (bean.msg_type == MSG_TYPE_COUPON) {
				pendingCount ++;
			} else if (bean.msg_type == MSG_TYPE_ORDER) {
                handleOrderMessage(context, bean);
            } else if (bean.msg_type == MSG_TYPE_MAIN_PAGE) {
                Logger.debug("lsj", "MSG_TYPE_COUPON_CODE==" + MSG_TYPE_MAIN_PAGE);
                // A main-page push fires the coupon-code event with a null payload.
                EventDispatcher.getInstance().notifyListeners("action_coupon_code_apply", (Object) null);
            }
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(LOG_TAG, "[PushReceiver] 用户点击打开了通知");
			handleNotificationOpened(context.getApplicationContext(), bundle);
		}
	}

    /**
     * Maps order_type to a status: 1 wait-send, 2 wait-receive, 3 back order, 4 prepared, and 0
     * unpaid. The preference flag is written before the notify call, so a listener that reads
     * preferences sees the new value. Type 0 only notifies, with a null payload, and unknown types
     * do nothing.
     */
    private void handleOrderMessage(Context context, PushMessageBean bean) {
        switch (bean.order_type) {
            case 1:
                PreferenceHelper.setWaitSend(context, true);
                // 通知订单有更新
                OrderNotifier.getInstance().notifyOrderEvent("action_wait_send_order", true);
                break;
            case 2:
                pendingCount ++;
                PreferenceHelper.setWaitReceive(context, true);
                // 通知订单有更新
                OrderNotifier.getInstance().notifyOrderEvent("action_wait_receive_order", true);
                break;
            case 3:
                PreferenceHelper.setBackOrder(context, true);
                // 通知订单有更新
                OrderNotifier.getInstance().notifyOrderEvent("action_back_order", true);
                break;
            case 0:
                OrderNotifier.getInstance().notifyOrderEvent("action_unpay_order", null);
                break;
            case 4:
                PreferenceHelper.setPreparedOrder(context, true);
                OrderNotifier.getInstance().notifyOrderEvent("action_prepared_order", true);
                break;
        }
    }

	private void handleNotificationOpened(Context context, Bundle bundle) {
		
		String pushStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
		PushMessageBean bean = new Gson().fromJson(pushStr, PushMessageBean.class);
		// When the bean is missing or the app is already in the foreground, MainActivity is opened
		// instead of the target screen, carrying the bean when one was parsed.
		if (bean == null || AppUtils.isAppForeground(context)) {
			startMainWithBean(context, bean);
			return;
		}
		startTargetActivity(context, bean);
	}
	
	/**
	 * Chooses the screen from msg_type and copies the matching id or url into extras. For example,
	 * msg_type 4000 with product_id set opens ProductDetailActivity with "product_id". Unmatched
	 * types open MainActivity.
	 */
	public static void startTargetActivity(Context context, PushMessageBean bean) {
		Intent newIntent = new Intent();
		if (bean.msg_type == MSG_TYPE_NEWS) {
			// News types 7 and 8 open the column detail screen; every other news type loads in the
			// web view with url type 4.
			if (bean.news_type == 7 || bean.news_type == 8) {
				newIntent.setClass(context.getApplicationContext(), ITColumnDetailActivity.class);
				newIntent.putExtra("key_news_id", bean.news_id);
				newIntent.putExtra("key_newstype", bean.news_type);
			} else {
				newIntent.setClass(context.getApplicationContext(), WebviewActivity.class);
				newIntent.putExtra("key_url_type", 4);
				newIntent.putExtra("key_id", bean.news_id);
				newIntent.putExtra("key_url", bean.url);
				newIntent.putExtra("key_title", bean.news_title);
			}
		} else if (bean.msg_type == MSG_TYPE_ORDER) {
			newIntent.setClass(context.getApplicationContext(), OrderDetailActivity.class);
			newIntent.putExtra("orderno", bean.order_no);
		} else if (bean.msg_type == MSG_TYPE_COUPON) {
			newIntent.setClass(context.getApplicationContext(), CouponListActivity.class);
		} else if (bean.msg_type == MSG_TYPE_PRODUCT) {
			newIntent.setClass(context.getApplicationContext(), ProductDetailActivity.class);
			newIntent.putExtra("product_id", bean.product_id);
		} else if (bean.msg_type == MSG_TYPE_WEBVIEW) {
			newIntent.setClass(context.getApplicationContext(), WebviewActivity.class);
			newIntent.putExtra("key_url", bean.url);
		} else if (bean.msg_type == MSG_TYPE_MAIN_PAGE) {
            newIntent.setClass(context.getApplicationContext(), MainActivity.class);
            // The page index is passed as the string "4", not as an int.
            newIntent.putExtra("whichPage",  String.valueOf(4));
        } else if (bean.msg_type == MSG_TYPE_CONSULT) {
			newIntent.setClass(context.getApplicationContext(), ConsultDetailActivity.class);
			newIntent.putExtra("key_consultid", bean.consult_id);
		} else {
			newIntent.setClass(context.getApplicationContext(), MainActivity.class);
		}
		
		// The activity is started from the application context, which is not an activity, so
		// Android requires NEW_TASK.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(newIntent);
	}
	
	private void startMainWithBean(Context context, PushMessageBean bean) {
		Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
		if (bean != null) {
			// putExtra accepts the bean, so PushMessageBean is Serializable or Parcelable.
			intent.putExtra(KEY_PUSH_MESSAGE_BEAN, bean);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(LOG_TAG, "This message has no Extra data");
					// An empty extras string adds no lines for that key.
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// On bad JSON only this error is logged, and the other keys are still printed.
					Log.e(LOG_TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
