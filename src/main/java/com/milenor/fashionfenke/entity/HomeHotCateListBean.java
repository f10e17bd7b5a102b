/*
 * Response payload for hot categories: data holds a top list and a bottom list of category
 * entries, each with an id, name, image URL and JumpPage target. All accessors pass values through
 * except the image URL getter, which adds an image-processing query to the stored URL every time
 * it is read.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class HomeHotCateListBean extends OkResponse {

    private HomeHotCateListData data;

    public HomeHotCateListData getData() {
        return data;
    }

    public void setData(HomeHotCateListData data) {
        this.data = data;
    }

    public static class HomeHotCateListData {

        private List<HomeHotCateData> bottom_categorys; // 底部的热门分类
        private List<HomeHotCateData> top_categorys; // 头部的热门分类

        public List<HomeHotCateData> getBottom_categorys() {
            return bottom_categorys;
        }

        public void setBottom_categorys(List<HomeHotCateData> bottom_categorys) {
            this.bottom_categorys = bottom_categorys;
        }

        public List<HomeHotCateData> getTop_categorys() {
            return top_categorys;
        }

        public void setTop_categorys(List<HomeHotCateData> top_categorys) {
            this.top_categorys = top_categorys;
        }

        public static class HomeHotCateData {

            private String category_id;
            private String category_image_url;
            private String category_name;
            private JumpPage jump_page;

            public JumpPage getJump_page() {
                return jump_page;
            }

            public void setJump_page(JumpPage jump_page) {
                this.jump_page = jump_page;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            /**
             * Appends x-oss-process parameters that request JPEG output at quality 70, e.g. a
             * stored a.png becomes a.png?x-oss-process=image/format,jpg/quality,q_70. The suffix
             * is added with '?' whatever the stored value already holds. A null stored value
             * yields the text null followed by the suffix, and passing a getter result back to the
             * setter adds the suffix twice.
             */
            public String getCategory_image_url() {
                return category_image_url + "?x-oss-process=image/format,jpg/quality,q_70";
            }

            public void setCategory_image_url(String category_image_url) {
                this.category_image_url = category_image_url;
            }

            public String getCategory_id() {
                return category_id;
            }

            public void setCategory_id(String category_id) {
                this.category_id = category_id;
            }
        }
    }
}
