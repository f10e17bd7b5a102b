/*
 * Holds system parameters returned in one response: theme colours and resources, version info,
 * launch images, a list of designers and a discount window. Every part is a public field with no
 * defaults. Only ThemeBean adds logic, normalizing its two colour strings when they are read.
 */
package com.milenor.fashionfenke.entity;

import android.text.TextUtils;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 获取系统参数
 */
public class SystemParamBean extends OkResponse {

    public SystemParamData data;

    public static class SystemParamData implements Serializable{

        public ThemeBean theme;
        public VersionBean version;
        public AvdImageBean launch_images;
        public List<DesignerModel.DesignerData.Designer> designers;
        public DiscountConfigBean discount_config;

        /**
         * 主题数据
         */
        public static class ThemeBean implements Serializable{
            public String theme_url;
            public int theme_code;
            public String selected_rgb;
            public String unselected_rgb;
            public String theme_md5;

            /**
             * Null or empty input gives "#ff0000". A value that already contains '#' anywhere is
             * returned unchanged. Otherwise '#' is prepended, so "00ff00" becomes "#00ff00".
             */
            public String getSelected_rgb() {
                return TextUtils.isEmpty(selected_rgb)?"#ff0000":(selected_rgb.contains("#")?selected_rgb:"#"+selected_rgb);
            }

            public String getUnselected_rgb() {
                // Follows the same rule as getSelected_rgb, but falls back to "#ffffff" for null
                // or empty input.
                return TextUtils.isEmpty(unselected_rgb)?"#ffffff":(unselected_rgb.contains("#")?unselected_rgb:"#"+unselected_rgb);
            }
        }

        public static class VersionBean implements Serializable{
            public int version_code;
            public String version_name;
            public int lowest_install;
            public String version_url;
            public String content;
        }

        public static class AvdImageBean implements Serializable{
            public String image_version;
            public List<AvdImage> images;

            public static class AvdImage implements Serializable{
                public String image_url;
                public String link_url;
            }
        }

        /**
         * Primitive fields default to 0 when no value is set, so a zero discount cannot be told
         * apart from a missing one.
         */
        public static class DiscountConfigBean implements Serializable{
            public float discount;
            public long start_time;
            public long end_time;
        }
    }
}
