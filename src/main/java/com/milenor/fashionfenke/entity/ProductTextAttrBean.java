/*
 * Describes one text attribute of a product: a name with a list of description-and-picture values,
 * read only through getters.
 */
package com.milenor.fashionfenke.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One text attribute of a product (name and its values with pictures).
 */
public class ProductTextAttrBean implements Serializable {
    private String name;
    /**
     * This is null, not an empty list, when the key is missing, and its order follows the parsed
     * array.
     */
    private ArrayList<ProductTextAttrValue> value;

    public String getName() {
        return name;
    }

    public ArrayList<ProductTextAttrValue> getValue() {
        return value;
    }

    public static class ProductTextAttrValue implements Serializable {
        private String desc;
        private String image;

        public String getDesc() {
            return desc;
        }

        public String getImage() {
            return image;
        }
    }
}
