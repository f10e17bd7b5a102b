/*
 * Groups the constants the weex code shares into nested holder classes; all are literals except
 * the footmark script path, which is built from a configured base URL.
 */
package com.milenor.weex;

import com.milenor.fashionfenke.manager.AppConfigManager;

public class WeexConstants {

    public static class EventNames {
        public static final String ssfkEventName = "ssfk_event";
    }

    public static class ComponentNames {
        public static final String pointComponentName = "point_component";
        public static final String telComponentName = "tel_component";
    }

    public static class FootmarkConstants {
        /**
         * Computed once when this class is initialized, by appending the script path to
         * AppConfigManager.baseUrl; a later change to baseUrl does not reach this value.
         */
        public static final String footmarkPageScriptPath = AppConfigManager.baseUrl + "html/js/footmark-page.js";
    }

    public static class JsMethodNames {
        public static final String setAccessTokenMethod = "setAccessToken";
        public static final String clearPageMethod = "clearPage";
        public static final String setBtnEnableMethod = "set_btn_enable";
    }

    public static class TemplateUrls {
        /**
         * The default template URL below carries its template address under this same parameter
         * name.
         */
        public static final String templateParamName = "_wx_tpl";
        public static final String weexSamplesQuery = "?weex-samples";
        public static final String defaultTemplateUrl = "http://h5.m.taobao.com?_wx_tpl=http://g.tbcdn.cn/weex/weex-tc/0.1.2/build/TC__Home.js";
        /**
         * The four request codes are consecutive distinct values.
         */
        public static final int requestCodeOne = 0x111;
        public static final int requestCodeTwo = 0x112;
        public static final int requestCodeThree = 0x113;
        public static final int requestCodeFour = 0x114;
    }
}
