package com.milenor.fashionfenke;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.milenor.fashionfenke";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ssfk_yingyongbao";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "2.0.4";
}
