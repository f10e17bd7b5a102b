/*
 * Stand-in for the UMeng share SDK's log switch (short name as the app calls it).
 */
package com.umeng.socialize.utils;

public class c_2 {
    public static boolean d = false;
}
