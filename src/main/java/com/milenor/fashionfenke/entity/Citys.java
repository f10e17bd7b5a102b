/*
 * A region node with public fields and a recursive children list, so a whole region tree can be
 * built and passed around as one Serializable object.
 */
package com.milenor.fashionfenke.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the region database: province, city, district or street, with the rows below it.
 */
public class Citys implements Serializable {
    public String name;
    public String code;
    public int level;
    public int index;
    public String parentId;
    public List<Citys> children;

    public String getName() {
        return name;
    }

    /**
     * The region code is the row's id.
     */
    public String getId() {
        return code;
    }
}
