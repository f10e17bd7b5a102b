/*
 * Stand-in for the UMeng share SDK's global switches; the app sets them at start-up and the
 * stand-in share code does not depend on them.
 */
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
    public static boolean isUmengSina = false;
    public static boolean isJumptoAppStore = false;
}
