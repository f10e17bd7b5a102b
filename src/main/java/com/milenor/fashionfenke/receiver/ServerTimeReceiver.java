/*
 * Restarts ServerTimeService whenever the system clock or the time zone changes, so the stored
 * server-time offset is measured again against the new local clock.
 */
package com.milenor.fashionfenke.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.milenor.fashionfenke.service.ServerTimeService;
import com.brinetor.app.util.Logger;

public class ServerTimeReceiver extends BroadcastReceiver {
	
	private static final String ACTION_TIME_SET = Intent.ACTION_TIME_CHANGED;
	private static final String ACTION_TIMEZONE_CHANGED = Intent.ACTION_TIMEZONE_CHANGED;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.equals(action, ACTION_TIME_SET) 
				|| TextUtils.equals(action, ACTION_TIMEZONE_CHANGED)) {
			// 重新校准服务器时间
			Logger.debug("lsj", "" + "ServerTimeReceiver==" + action);
			context.startService(new Intent(context, ServerTimeService.class));
		}
	}

}
