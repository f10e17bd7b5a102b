/*
 * Wraps a single read-only total in data.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * Number of goods in the bag.
 */
public class CartCounts extends OkResponse {
    private CartCountsData data;

    public CartCountsData getData() {
        return data;
    }

    public static class CartCountsData implements Serializable {
        /**
         * 0 when unset, as an int field defaults.
         */
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
