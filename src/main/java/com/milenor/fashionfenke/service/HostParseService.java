/*
 * IntentService that asks the server for an API host and, on success, rebuilds the shared base URL
 * and re-initialises HttpManager with it. onHandleIntent starts request 1 through a lazily created
 * RequestLoader, and hostCallback handles the result. The service stops itself after any result
 * for that request, whether it succeeded or not.
 */
package com.milenor.fashionfenke.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.IPBean;
import com.milenor.fashionfenke.manager.AppConfigManager;
import com.brinetor.app.net.HttpManager;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.bean.Response;

public class HostParseService extends IntentService {
    private static final String WORKER_NAME = "hostParseService";
    private static final String ACTION_HOST = "com.milenor.fashionfenke.intent.HOST";
    private RequestLoader apiClient;
    public ResponseCallback hostCallback = new ResponseCallback() {

        @Override
        public void onResult(int requestHashCode, Response bean) {
            // 1 matches the id passed to run in onHandleIntent; results carrying any other id are
            // ignored.
            if (requestHashCode == 1) {
                if (bean.isSuccess()) {
                    IPBean ipBean = (IPBean) bean;
                    // Switch the API base URL to the host returned by the server
                    if (!TextUtils.isEmpty(ipBean.getData())) {
                        AppConfigManager.baseUrl = "http://" + ipBean.getData() + "/ssfk/";
                        AppConfigManager.host = ipBean.getData();
                        // Re-initialising with the new base URL makes requests made after this
                        // point use the returned host.
                        HttpManager.getInstance().init(getApplicationContext(), AppConfigManager.baseUrl);
                    }
                }
                // Runs for both success and failure, so the service never waits for a second
                // answer.
                stopSelf();
            }
        }
    };

    public HostParseService() {
        super(WORKER_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Any exception thrown while starting the request is only printed, so the callback may
            // never run in that case.
            getApiClient().run(1, NetApi.get("api/v1/config/ip",
                    NetApi.newParams(), IPBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once per service instance and bound to hostCallback.
     */
    private RequestLoader getApiClient() {
        if (apiClient == null) {
            apiClient = new RequestLoader(this.getApplicationContext(), hostCallback, this.getClass()
                    .getName());
        }
        return apiClient;
    }
}
