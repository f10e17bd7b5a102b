/*
 * Models a response whose data is a global_msg list of messages, each with an id, title, content,
 * cover and URL. Only the message class is Serializable, so a single message can be serialized on
 * its own while the list holder cannot. All accessors return and store values unchanged, unlike
 * the cover getter in SameStyleBean.
 */
package com.milenor.fashionfenke.entity.mesgcenter;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

public class MsgSaleBean extends OkResponse {

    private MsgSaleData data;

    public MsgSaleData getData() {
        return data;
    }

    public void setData(MsgSaleData data) {
        this.data = data;
    }

    public static class MsgSaleData {
        /**
         * Null until set, so callers should check it before iterating.
         */
        private List<MsgGlobal> global_msg;

        public List<MsgGlobal> getGlobal_msg() {
            return global_msg;
        }

        public void setGlobal_msg(List<MsgGlobal> global_msg) {
            this.global_msg = global_msg;
        }

        /**
         * Every field is a String or an int, so serializing a message needs no other Serializable
         * types.
         */
        public static class MsgGlobal implements Serializable {
            private String message_content;
            private String message_cover;
            /**
             * Defaults to 0 when never set.
             */
            private int message_id;
            private String message_title;
            /**
             * Stored as given; neither accessor checks or changes the URL.
             */
            private String message_url;

            public String getMessage_content() {
                return message_content;
            }

            public void setMessage_content(String message_content) {
                this.message_content = message_content;
            }

            public String getMessage_cover() {
                return message_cover;
            }

            public void setMessage_cover(String message_cover) {
                this.message_cover = message_cover;
            }

            public int getMessage_id() {
                return message_id;
            }

            public void setMessage_id(int message_id) {
                this.message_id = message_id;
            }

            public String getMessage_title() {
                return message_title;
            }

            public void setMessage_title(String message_title) {
                this.message_title = message_title;
            }

            public String getMessage_url() {
                return message_url;
            }

            public void setMessage_url(String message_url) {
                this.message_url = message_url;
            }
        }
    }
}
