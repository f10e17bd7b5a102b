package com.milenor.fashionfenke.entity;

import java.io.Serializable;

/**
 * Tab数据(需要实现序列化接口)
 */
public class TabData implements Serializable{
    
    /**
     * Tab的文本
     */
    public String name;

    /**
     * Tab的id
     */
    public int id;

    /**
     * 图标
     */
    public int icon;
}
