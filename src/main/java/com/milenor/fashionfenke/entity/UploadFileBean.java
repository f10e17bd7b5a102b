/*
 * Wraps an upload result: the OkResponse status plus the stored path and an int type.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * Answer of a file upload: where the server keeps it.
 */
public class UploadFileBean extends OkResponse {
    private UploadFileData data;

    public UploadFileData getData() {
        return data;
    }

    public static class UploadFileData implements Serializable {
        private String path;
        private int type;

        public String getPath() {
            return path;
        }

        public int getType() {
            return type;
        }

        /**
         * This is the only setter in the file, so the caller can overwrite the parsed type after
         * the response arrives. The path stays as parsed.
         */
        public void setType(int type) {
            this.type = type;
        }
    }
}
