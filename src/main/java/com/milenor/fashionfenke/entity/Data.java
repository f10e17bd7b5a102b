/*
 * Untyped general-purpose holder: an index, several string slots, one double, an arbitrary object,
 * a flag, an id and a View, all public.
 */
package com.milenor.fashionfenke.entity;

import android.view.View;

import java.io.Serializable;

public class Data implements Serializable {
    public int index;
    public String text;
    public String text1;
    public String data1;
    public String data2;
    public String data4;
    public String data5;
    public double data3;
    public Object obj;
    public boolean flag;

    public String id;
    public View view;
}
