/*
 * Stand-in for an AMap location result (short member names as the app calls them). The stand-in
 * client only ever makes "no fix" results: an error code and message, and no address.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;

    AMapLocation(int errorCode, String errorInfo) {
        super("amap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    // 错误码，0 表示定位成功
    public int d() {
        return errorCode;
    }

    // 错误信息
    public String e() {
        return errorInfo;
    }

    // 国家
    public String f() {
        return "";
    }

    // 地址
    public String h() {
        return "";
    }

    // 省
    public String i() {
        return "";
    }

    // 城市
    public String j() {
        return "";
    }

    // 区县
    public String k() {
        return "";
    }

    // 兴趣点名称
    public String n() {
        return "";
    }

    // 街道
    public String p() {
        return "";
    }

    // 所在区域（AOI）名称
    public String s() {
        return "";
    }
}
