/*
 * Stand-in for the AMap location client. Location is
 * a device and a service that can't be had here: each start reports "no fix" to the listener on
 * the main thread, unless the client is destroyed or the listener removed first.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    // 无定位结果时的错误码
    private static final int NO_FIX = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable reportNoFix = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(NO_FIX, "no location source on this device"));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    // 开始定位
    public void startLocation() {
        // Posts one no-fix report per call even in continuous mode, whereas AMap's client keeps
        // reporting at the set interval until stopLocation.
        mainHandler.removeCallbacks(reportNoFix);
        mainHandler.post(reportNoFix);
    }

    // 移除定位监听
    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    // 销毁客户端，定位随之停止
    public void onDestroy() {
        mainHandler.removeCallbacks(reportNoFix);
    }
}
