/*
 * Wraps, under OkResponse's status, the number of goods a filter would find.
 */
package com.milenor.fashionfenke.entity.Search;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * Number of goods a filter finds.
 */
public class SearchCount extends OkResponse {
    private SearchCountData data;

    public SearchCountData getData() {
        return data;
    }

    public static class SearchCountData implements Serializable {
        /**
         * The total is a String, not a number, so a caller that needs arithmetic must parse it. It
         * is null when absent.
         */
        private String total;

        public String getTotal() {
            return total;
        }
    }
}
