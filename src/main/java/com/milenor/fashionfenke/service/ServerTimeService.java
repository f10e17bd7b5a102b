/*
 * Fetches the server timestamp from "global/init" each time it is started and stores the offset
 * between the local clock and the server clock. It stops itself after one response, whether the
 * request succeeded or not.
 */
package com.milenor.fashionfenke.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.milenor.fashionfenke.api.NetApi;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.SpUtils;

/**
 * One-shot service holding the callback and the lazily built loader.
 */
public class ServerTimeService extends Service {

	private ResponseCallback listener;
	private RequestLoader request;

	private static final int REQUEST_SERVER_TIME = 1;

	/**
	 * Built on first use; onCreate sets listener before any onStartCommand, so the loader never
	 * receives a null callback.
	 */
	private RequestLoader getRequest() {
		if (request == null) {
			request = new RequestLoader(this, listener, null);
		}
		return request;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		listener = new ResponseCallback() {

			@Override
			public void onResult(int requestid, Response response) {
				if (response.isSuccess()) {
					Logger.debug("lsj", "" + "ServerTimeService==" + response.getTimestamp());
					// Local millis minus server seconds times 1000. For example, local 10000 ms
					// and server timestamp 7 give an offset of 3000 ms.
					long morningTime = System.currentTimeMillis() - response.getTimestamp() * 1000L;//相差毫秒
					SpUtils.putServerTime(getApplicationContext(), morningTime);
				}
				// Called on failure too, so a failed request ends the service without a retry.
				stopSelf();
			}

		};
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getRequest().run(REQUEST_SERVER_TIME, NetApi.get("global/init", NetApi.newParams(), OkResponse.class));
		return super.onStartCommand(intent, flags, startId);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug("lsj", "" + "ServerTimeService==onDestroy");
	}
	
}
