/*
 * Wraps a response payload holding a single collection_id string.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

public class CollectionBean extends OkResponse {
    public CollectionData data;

   public static class CollectionData {
        public String collection_id;
    }
}
