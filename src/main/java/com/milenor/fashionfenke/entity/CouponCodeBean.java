/*
 * Wraps the code, an int status and had_code in data, all read-only.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * The user's own promotion code.
 */
public class CouponCodeBean extends OkResponse {
    private CouponCodeData data;

    public CouponCodeData getData() {
        return data;
    }

    public static class CouponCodeData implements Serializable {
        private String code;
        private int status;
        /**
         * Kept apart from code, and nothing here links this flag to whether code is null.
         */
        private boolean had_code;

        public String getCode() {
            return code;
        }

        public int getStatus() {
            return status;
        }

        public boolean isHad_code() {
            return had_code;
        }
    }
}
