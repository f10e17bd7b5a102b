/*
 * Serializable holder of an image version, size, end time and an integer-keyed path map that
 * starts empty, not null.
 */
package com.milenor.fashionfenke.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdvPreLoadBean implements Serializable {
    public String image_version;
    public int size;
    public long endTime;

    public Map<Integer, String> locationFilePath = new HashMap<>();
}
