/*
 * One filter option: a name, sortId and sortType starting at 1, and an optional second-level
 * choice with check state.
 */
package com.milenor.fashionfenke.entity;

import java.io.Serializable;

public class FilterConditionData implements Serializable {
    public String name;
    public int sortId = 1;
    public int sortType = 1;
    public FilterConditionSecond filterConditionSecond;

    public static class FilterConditionSecond {
        public String text;
        public boolean isCheck;
        public int id;
    }
}
