/*
 * Wraps a response whose data holds one retry integer, kept in a Serializable holder so the data
 * object can be serialized on its own.
 */
package com.milenor.fashionfenke.entity.fenpayfor;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * 校验
 */
public class PayforCheckBean extends OkResponse {

    private checkData data;

    public checkData getData() {
        return data;
    }

    public void setData(checkData data) {
        this.data = data;
    }

    public static class checkData implements Serializable {
        /**
         * Defaults to 0 when never set.
         */
        public int retry;

        public int getRetry() {
            return retry;
        }

        public void setRetry(int retry) {
            this.retry = retry;
        }
    }
}
