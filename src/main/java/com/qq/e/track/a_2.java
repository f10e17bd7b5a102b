/*
 * String constants for conversion reporting: the endpoint URL, parameter names for the encrypted
 * query, the two built-in conversion types, and keys and addresses for a follow-up report.
 */
package com.qq.e.track;

public class a_2 {
    public static final String a = "http://t.gdt.qq.com/conv/sdk/spa/conv";

    /**
     * e.a joins a through g into the plain query in that order; h and i are the request keys f.a
     * uses for the encrypted text and the version 1.0.
     */
    public static final class a_3 {
        public static final String d = "app_type";
        public static final String e = "client_ip";
        public static final String f = "conv_time";
        public static final String a = "conv_type";
        public static final String i = "encver";
        public static final String c = "imei";
        public static final String g = "pkg_name";
        public static final String b = "value";
        public static final String h = "vx";
    }

    /**
     * Used by activateApp and onSessionStart; logEvent does not treat them as predefined, so
     * passing them there gets a warning and URL encoding.
     */
    public static final class b_2 {
        public static final String a = "MOBILEAPP_ACTIVE";
        public static final String b = "MOBILEAPP_START";
    }

    /**
     * f.a uses m for the response code and n for the failure message in the follow-up report.
     */
    public static final class c_2 {
        public static final String o = "app";
        public static final String p = "an";
        public static final String q = "appv";
        public static final String c = "biz";
        public static final String l = "channel";
        public static final String d = "code";
        public static final String i = "convTime";
        public static final String g = "convType";
        public static final String h = "convValue";
        public static final String e = "data";
        public static final String s = "dn";
        public static final String n = "errorMsg";
        public static final String a = "http://sdk.e.qq.com";
        public static final String j = "imei";
        public static final String k = "ip";
        public static final String b = "http://sdk.e.qq.com/msg";
        public static final String r = "c";
        public static final String f = "reqUrl";
        public static final String m = "respCode";
        public static final String t = "sdk";
        public static final String u = "sdkVCode";
        public static final String v = "sdkVName";
    }
}
