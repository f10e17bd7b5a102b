/*
 * Holds a response listing style menus, each pairing a display text with a type string.
 * StyleCollocationTitleBean exposes data, StyleCollocationTitleData holds the menu list, and
 * StyleCollocationTitleInfo holds one entry. Fields are read and written directly, so menus is
 * null until set.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

/**
 * 风格搭配标题数据
 * @ClassName: StyleCollocationTitleBean
 */
public class StyleCollocationTitleBean extends OkResponse{
    private StyleCollocationTitleData data;

    public StyleCollocationTitleData getData() {
        return data;
    }

    public void setData(StyleCollocationTitleData data) {
        this.data = data;
    }

    public static class StyleCollocationTitleData{
        private List<StyleCollocationTitleInfo> menus;

        public List<StyleCollocationTitleInfo> getMenus() {
            return menus;
        }

        public void setMenus(List<StyleCollocationTitleInfo> menus) {
            this.menus = menus;
        }

        /**
         * Not Serializable, unlike the search word types, so an entry cannot go through Java
         * serialization as is.
         */
        public static class StyleCollocationTitleInfo{
            private String style_text;
            private String type;

            public String getStyle_text() {
                return style_text;
            }

            public void setStyle_text(String style_text) {
                this.style_text = style_text;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

}
