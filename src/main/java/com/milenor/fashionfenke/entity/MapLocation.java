/*
 * Snapshot of an AMap location fix. The static clone method copies address parts, coordinates,
 * speed, time, POI and AOI names and error details from an AMapLocation into private fields, and
 * the rest of the class only reads them back. There are no setters, so a MapLocation is filled
 * only through clone, and one made with new keeps null strings and zero numbers.
 */
package com.milenor.fashionfenke.entity;

import com.amap.api.location.AMapLocation;

public class MapLocation {
    private String mPoiName;
    private String mAddress;
    private String mCountry;
    private String mAoiinfo;
    private String mCity;
    private String mProvince;
    private String mDistrict;
    private String mStreet;
    private float mSpeed;
    private double mLatitude;
    private double mLongitude;
    private String mErrorMessage;
    /**
     * Starts at 0, but clone always overwrites it with the source's error code.
     */
    private int mErrorCode = 0;
    private long mTime;


    /**
     * A static factory, not an override of Object.clone. It dereferences the argument at once, so
     * a null argument throws NullPointerException, and mAoiinfo receives the AOI name.
     */
    public static MapLocation clone(final AMapLocation mapLocation) {
        MapLocation location = new MapLocation();
        location.mCountry = mapLocation.getCountry();
        location.mProvince = mapLocation.getProvince();
        location.mCity = mapLocation.getCity();
        location.mDistrict = mapLocation.getDistrict();
        location.mAoiinfo = mapLocation.getAoiName();
        location.mAddress = mapLocation.getAddress();
        location.mStreet = mapLocation.getStreet();
        location.mLatitude = mapLocation.getLatitude();
        location.mSpeed = mapLocation.getSpeed();
        location.mTime = mapLocation.getTime();
        location.mLongitude = mapLocation.getLongitude();
        location.mErrorMessage = mapLocation.getErrorInfo();
        location.mErrorCode = mapLocation.getErrorCode();
        location.mPoiName = mapLocation.getPoiName();
        return location;
    }

    /**
     * Two locations match when longitude, latitude and time are all identical; address, speed and
     * errors are ignored. For example, two fixes at the same coordinates with times 1000 and 2000
     * differ. Doubles are compared with ==, so a NaN coordinate never matches, and a null argument
     * returns false.
     */
    public boolean isEquals(final MapLocation mapLocation) {
        if (mapLocation != null) {
            return mLongitude == mapLocation.mLongitude && mLatitude == mapLocation.mLatitude && mTime == mapLocation.getTime() ? true : false;
        } else {
            return false;
        }
    }

    public String getPoiName() {
        return mPoiName;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getAoiinfo() {
        return mAoiinfo;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public long getTime() {
        return mTime;
    }

    @Override
    public String toString() {
        return "MapLocation [mAddress=" + mAddress + ", mProvince=" + mProvince
                + ", mCity=" + mCity + ", mDistrict=" + mDistrict + ", mStreet="
                + mStreet + ", mSpeed=" + mSpeed + ", mLongitude=" + mLongitude
                + ", mPoiName=" + mPoiName + ", mErrorMessage="
                + mErrorMessage + ", mErrorCode=" + mErrorCode + ", mTime="
                + mTime + ", mCountry=" + mCountry + ", mAoiinfo=" + mAoiinfo
                + ", mLatitude=" + mLatitude + "]";
    }
}
