/*
 * Response payload carrying a single touch_token string inside data, reached through
 * getData().getTouch_token(). Both levels start null and nothing here sets defaults.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

public class FingerTouchTokenBean extends OkResponse {

    private FingerTouchTokenData data;

    public FingerTouchTokenData getData() {
        return data;
    }

    public void setData(FingerTouchTokenData data) {
        this.data = data;
    }

    public static class FingerTouchTokenData {

        private String touch_token;

        public String getTouch_token() {
            return touch_token;
        }

        public void setTouch_token(String touch_token) {
            this.touch_token = touch_token;
        }
    }
}
