/*
 * Models a response that nests a product's SKU data four levels deep. Data holds a product, the
 * product holds one skus object, and that object holds one color string and a list of sizes. Each
 * size carries its SKU id, size label and quantity. All four nested classes implement
 * Serializable, so each level from data down can pass through Java serialization, given a
 * serializable list.
 */
package com.milenor.fashionfenke.entity.newgooddetail;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

public class NewSkuBean extends OkResponse{
    private NewSkuData data;

    public NewSkuData getData() {
        return data;
    }

    public void setData(NewSkuData data) {
        this.data = data;
    }

    public static class NewSkuData implements Serializable {
        private NewGoodDatas product;

        public NewGoodDatas getProduct() {
            return product;
        }

        public void setProduct(NewGoodDatas product) {
            this.product = product;
        }

        public static class NewGoodDatas implements Serializable {
            /**
             * A single object, not a list, so one instance holds exactly one color string with its
             * sizes.
             */
            private NewSkuDatas skus;

            public NewSkuDatas getSkus() {
                return skus;
            }

            public void setSkus(NewSkuDatas skus) {
                this.skus = skus;
            }

            public static class NewSkuDatas implements Serializable {
                private String color;
                /**
                 * Null until set; each element is one size entry under the color above.
                 */
                private List<NewSizeDatas> sizes;

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public List<NewSizeDatas> getSizes() {
                    return sizes;
                }

                public void setSizes(List<NewSizeDatas> sizes) {
                    this.sizes = sizes;
                }

                public static class NewSizeDatas implements Serializable {
                    private String product_sku_id;
                    private String size;
                    /**
                     * Quantity is a String rather than a number, so callers must parse it
                     * themselves. For example, Integer.parseInt("3") gives 3, and callers must
                     * also handle null or non-numeric text.
                     */
                    private String sku_quantity;

                    public String getSize() {
                        return size;
                    }

                    public void setSize(String size) {
                        this.size = size;
                    }

                    public String getProduct_sku_id() {
                        return product_sku_id;
                    }

                    public void setProduct_sku_id(String product_sku_id) {
                        this.product_sku_id = product_sku_id;
                    }

                    public String getSku_quantity() {
                        return sku_quantity;
                    }

                    public void setSku_quantity(String sku_quantity) {
                        this.sku_quantity = sku_quantity;
                    }
                }
            }
        }
    }
}
