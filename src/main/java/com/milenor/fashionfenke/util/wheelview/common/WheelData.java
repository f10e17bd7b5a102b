/*
 * A Serializable bean with a drawable id and a name, built either empty or with both values.
 */
package com.milenor.fashionfenke.util.wheelview.common;

import java.io.Serializable;

/**
 * A wheel row with an image (drawable id) and a name.
 */
public class WheelData implements Serializable {

    /**
     * An int resource id; WheelItem.setImage treats 0 as no image.
     */
    private int id;
    private String name;

    public WheelData() {
    }

    public WheelData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
