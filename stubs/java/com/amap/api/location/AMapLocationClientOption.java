/*
 * Stand-in for the AMap location options. The stand-in
 * client gets no fix whatever the options, so it keeps none of them.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP, HTTPS
    }

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    // 定位间隔（毫秒）
    public AMapLocationClientOption setInterval(long intervalMillis) {
        return this;
    }

    // 网络超时（毫秒）
    public AMapLocationClientOption setHttpTimeOut(long timeoutMillis) {
        return this;
    }

    // 单次定位
    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    // 需要地址
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    // 扫描 WiFi
    public AMapLocationClientOption setWifiScan(boolean wifiScan) {
        return this;
    }

    // GPS 优先
    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        return this;
    }

    // 使用定位缓存
    public AMapLocationClientOption setLocationCacheEnable(boolean cacheEnabled) {
        return this;
    }

    // 单次定位取最近三秒内最准确的结果
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLatest) {
        return this;
    }

    // 使用传感器
    public AMapLocationClientOption setSensorEnable(boolean sensorEnabled) {
        return this;
    }
}
