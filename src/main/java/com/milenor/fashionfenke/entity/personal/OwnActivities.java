/*
 * Wraps a single picture url under OkResponse, reached as getData().getImage_url().
 */
package com.milenor.fashionfenke.entity.personal;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * The activity picture shown on the Me tab.
 */
public class OwnActivities extends OkResponse {
    private OwnActivitiesData data;

    public OwnActivitiesData getData() {
        return data;
    }

    public static class OwnActivitiesData implements Serializable {
        /**
         * Null when the data object lacks the key. getData() is also null when data itself is
         * missing.
         */
        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
