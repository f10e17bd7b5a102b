/*
 * Wraps a message-centre summary under OkResponse. data holds two MsgData entries of the same
 * shape, global_msg and last_delivery, each with an id, content and a count.
 */
package com.milenor.fashionfenke.entity.mesgcenter;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * Message centre summary: the latest system message and the latest delivery.
 */
public class MsgCenterBean extends OkResponse {
    private MsgCenterData data;

    public MsgCenterData getData() {
        return data;
    }

    public static class MsgCenterData implements Serializable {
        private MsgData global_msg;
        private MsgData last_delivery;

        public MsgData getGlobal_msg() {
            return global_msg;
        }

        public MsgData getLast_delivery() {
            return last_delivery;
        }

        /**
         * id and total have setters, so the app can change them after parsing, while content stays
         * as the server sent it.
         */
        public static class MsgData implements Serializable {
            private String id;
            private String content;
            /**
             * Reads as 0 when absent. Either entry is itself null when its key is missing.
             */
            private int total;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }
    }
}
