/*
 * Response payload for a home screen brand section: data groups a banner, a showcase list and a
 * designers list. It reuses nested types from HomeInfo, namely Banner and the RecommanDesigner
 * BrandData element type, so changes to those types change this payload too. Every holder here
 * only stores and returns its field.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class HomeHotBrandListBean extends OkResponse {

    private HomeHotBrandListData data;

    public HomeHotBrandListData getData() {
        return data;
    }

    public void setData(HomeHotBrandListData data) {
        this.data = data;
    }

    public static class HomeHotBrandListData {

        private HomeInfo.HomeInfoData.Banner banner;
        private DesignerShowcase designer_showcase;
        /**
         * The designer field is a HomeHotBrandData wrapper, not the list itself, so callers go
         * through getDesigner().getDesigners_list().
         */
        private HomeHotBrandData designer;

        public DesignerShowcase getDesigner_showcase() {
            return designer_showcase;
        }

        public void setDesigner_showcase(DesignerShowcase designer_showcase) {
            this.designer_showcase = designer_showcase;
        }

        public HomeHotBrandData getDesigner() {
            return designer;
        }

        public void setDesigner(HomeHotBrandData designer) {
            this.designer = designer;
        }

        public HomeInfo.HomeInfoData.Banner getBanner() {
            return banner;
        }

        public void setBanner(HomeInfo.HomeInfoData.Banner banner) {
            this.banner = banner;
        }

        /**
         * DesignerShowcase and HomeHotBrandData each wrap one list of the same BrandData element
         * type and differ only in the field name, showcase_list versus designers_list. Code that
         * renders either list can therefore handle both with the same BrandData logic.
         */
        public static class DesignerShowcase {
            private List<HomeInfo.HomeInfoData.RecommanDesigner.BrandData> showcase_list;

            public List<HomeInfo.HomeInfoData.RecommanDesigner.BrandData> getShowcase_list() {
                return showcase_list;
            }

            public void setShowcase_list(List<HomeInfo.HomeInfoData.RecommanDesigner.BrandData> showcase_list) {
                this.showcase_list = showcase_list;
            }
        }

        public static class HomeHotBrandData {
            private List<HomeInfo.HomeInfoData.RecommanDesigner.BrandData> designers_list;

            public List<HomeInfo.HomeInfoData.RecommanDesigner.BrandData> getDesigners_list() {
                return designers_list;
            }

            public void setDesigners_list(List<HomeInfo.HomeInfoData.RecommanDesigner.BrandData> designers_list) {
                this.designers_list = designers_list;
            }
        }

    }
}
