/*
 * Wraps an answer whose data is a single String, null until filled.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

/**
 * Host lookup answer; data is the address itself.
 */
public class IPBean extends OkResponse {
    private String data;

    public String getData() {
        return data;
    }
}
