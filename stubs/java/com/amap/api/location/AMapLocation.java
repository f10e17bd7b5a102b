/*
 * Stand-in for an AMap location result. The stand-in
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
    public int getErrorCode() {
        return errorCode;
    }

    // 错误信息
    public String getErrorInfo() {
        return errorInfo;
    }

    // 国家
    public String getCountry() {
        // This getter, like every other address getter here, gives "" even when
        // setNeedAddress(true) was set, whereas AMap fills them from a successful fix in that
        // case.
        return "";
    }

    // 地址
    public String getAddress() {
        return "";
    }

    // 省
    public String getProvince() {
        return "";
    }

    // 城市
    public String getCity() {
        return "";
    }

    // 区县
    public String getDistrict() {
        return "";
    }

    // 兴趣点名称
    public String getPoiName() {
        return "";
    }

    // 街道
    public String getStreet() {
        return "";
    }

    // 所在区域（AOI）名称
    public String getAoiName() {
        return "";
    }
}
