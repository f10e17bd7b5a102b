/*
 * Wraps a list of blockbuster entries in data, each one a read-only id, title, cover and url.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The list of blockbusters (feature stories).
 */
public class BlockbustersBean extends OkResponse {
    /**
     * Null unless filled, and getData returns it as is.
     */
    private BlockbustersData data;

    public BlockbustersData getData() {
        return data;
    }

    public static class BlockbustersData implements Serializable {
        /**
         * Not initialised, so it is null when absent.
         */
        private List<BlockbustersInfo> blockbusters;

        public List<BlockbustersInfo> getBlockbusters() {
            return blockbusters;
        }

        public static class BlockbustersInfo implements Serializable {
            /**
             * An int id that is 0 unless set. The cover and url are kept as plain strings and are
             * not checked.
             */
            private int blockbuster_id;
            private String title;
            private String cover;
            private String url;

            public int getBlockbuster_id() {
                return blockbuster_id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
