package com.milenor.fashionfenke.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.milenor.fashionfenke.net.ApiClient;
import com.milenor.fashionfenke.entity.IPBean;
import com.milenor.fashionfenke.manager.AppConfigManager;
import com.brinetor.app.net.HttpClientManager;
import com.brinetor.app.net.NetworkManager;
import com.brinetor.app.net.OnResponseListener;
import com.brinetor.app.bean.Response;

public class HostParseService extends IntentService {
    private static final String WORKER_NAME = "hostParseService";
    private static final String ACTION_HOST = "com.milenor.fashionfenke.intent.HOST";
    private NetworkManager apiClient;
    public OnResponseListener hostCallback = new OnResponseListener() {

        @Override
        public void onResponse(int requestHashCode, Response bean) {
            if (requestHashCode == 1) {
                if (bean.isSuccess()) {
                    IPBean ipBean = (IPBean) bean;
                    // Switch the API base URL to the host returned by the server
                    if (!TextUtils.isEmpty(ipBean.getData())) {
                        AppConfigManager.serverUrl = "http://" + ipBean.getData() + "/ssfk/";
                        AppConfigManager.serverHost = ipBean.getData();
                        HttpClientManager.getInstance().setBaseUrl(getApplicationContext(), AppConfigManager.serverUrl);
                    }
                }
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
            getApiClient().request(1, ApiClient.createRequest("api/v1/config/ip",
                    ApiClient.createParams(), IPBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NetworkManager getApiClient() {
        if (apiClient == null) {
            apiClient = new NetworkManager(this.getApplicationContext(), hostCallback, this.getClass()
                    .getName());
        }
        return apiClient;
    }
}
