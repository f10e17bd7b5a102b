/*
 * Response payload for one designer's profile: data wraps a single designer_history record of
 * string fields covering names, a description, cover and icon images, an attention value and a
 * share link. Every level is private fields with pass-through getters and setters. A caller walks
 * getData(), then getDesigner_history(), then the wanted getter, and must check each step for null
 * because nothing is defaulted.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

public class DesignerStoryBean extends OkResponse {
    private DesignerStoryData data;

    public DesignerStoryData getData() {
        return data;
    }

    public void setData(DesignerStoryData data) {
        this.data = data;
    }

    /**
     * Adds one nesting level between the response and the record, which is reachable only through
     * getDesigner_history().
     */
    public static class DesignerStoryData {

        private DesignerHistoryInfo designer_history;

        public DesignerHistoryInfo getDesigner_history() {
            return designer_history;
        }

        public void setDesigner_history(DesignerHistoryInfo designer_history) {
            this.designer_history = designer_history;
        }

        /**
         * Not Serializable, so it cannot be put into an Android Bundle or Intent as a Serializable
         * extra.
         */
        public static class DesignerHistoryInfo {

            private String chinese_name;
            /**
             * designer_attention is a String, not a number, so any numeric meaning it carries must
             * be parsed by the caller.
             */
            private String designer_attention;
            private String designer_cover;
            private String designer_desc;
            private String designer_icon;
            /**
             * designer_id is also a String, so comparisons with other ids need equals() rather
             * than ==.
             */
            private String designer_id;
            private String designer_name;
            private String share_url;

            public String getShare_url() {
                return share_url;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }

            public String getChinese_name() {
                return chinese_name;
            }

            public void setChinese_name(String chinese_name) {
                this.chinese_name = chinese_name;
            }

            public String getDesigner_attention() {
                return designer_attention;
            }

            public void setDesigner_attention(String designer_attention) {
                this.designer_attention = designer_attention;
            }

            public String getDesigner_cover() {
                return designer_cover;
            }

            public void setDesigner_cover(String designer_cover) {
                this.designer_cover = designer_cover;
            }

            public String getDesigner_desc() {
                return designer_desc;
            }

            public void setDesigner_desc(String designer_desc) {
                this.designer_desc = designer_desc;
            }

            public String getDesigner_icon() {
                return designer_icon;
            }

            public void setDesigner_icon(String designer_icon) {
                this.designer_icon = designer_icon;
            }

            public String getDesigner_id() {
                return designer_id;
            }

            public void setDesigner_id(String designer_id) {
                this.designer_id = designer_id;
            }

            public String getDesigner_name() {
                return designer_name;
            }

            public void setDesigner_name(String designer_name) {
                this.designer_name = designer_name;
            }
        }
    }
}
