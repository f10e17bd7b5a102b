/*
 * Describes the home tabs under OkResponse: a version string and an ordered list of titles. Each
 * title has a name, an int style, a url, its own version, two icon fields and key/value request
 * parameters. Only showIcon can be changed after parsing; every other field is read-only.
 */
package com.milenor.fashionfenke.entity.home;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The tabs of the home page (getHomeTitle), each a screen style with its url and request
 * parameters.
 */
public class HomeTabBean extends OkResponse {
    private HomeTabData data;

    public HomeTabData getData() {
        return data;
    }

    public static class HomeTabData implements Serializable {
        /**
         * A String, so comparing versions is a text comparison unless a caller parses it.
         */
        private String version;
        private List<HomeTabTitleInfo> title;

        public String getVersion() {
            return version;
        }

        public List<HomeTabTitleInfo> getTitle() {
            return title;
        }

        public static class HomeTabTitleInfo implements Serializable {
            private String name;
            /**
             * Reads as 0 when absent, so a tab without this key cannot be told apart from a tab of
             * style 0.
             */
            private int android_type;
            private String url;
            private String version_number;
            /**
             * This is separate from showIcon below. A parser that matches by field name fills this
             * field from show_icon and fills showIcon only from a key literally named showIcon, so
             * the boolean stays false when only show_icon is sent.
             */
            private String show_icon;
            private boolean showIcon;
            /**
             * A list, not a map, so order and repeated keys survive parsing.
             */
            private List<RequestParams> params;

            public String getName() {
                return name;
            }

            public int getAndroid_type() {
                return android_type;
            }

            public String getUrl() {
                return url;
            }

            public String getVersion_number() {
                return version_number;
            }

            public String getShow_icon() {
                return show_icon;
            }

            public boolean isShowIcon() {
                return showIcon;
            }

            public void setShowIcon(boolean showIcon) {
                this.showIcon = showIcon;
            }

            public List<RequestParams> getParams() {
                return params;
            }

            public static class RequestParams implements Serializable {
                private String key;
                private String value;

                public String getKey() {
                    return key;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
