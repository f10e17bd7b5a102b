/*
 * Orders designers for a letter-indexed list by passing each designer's sort letters and name to
 * ConditionColumnComparator.compareLetters and returning its result unchanged.
 */
package com.milenor.fashionfenke.util;

import com.milenor.fashionfenke.entity.DesignerModel;

import java.util.Comparator;

/**
 * 型设计师 首字母排序
 */
public class PinyinComparator implements Comparator<DesignerModel.DesignerData.Designer> {
    @Override
    public int compare(DesignerModel.DesignerData.Designer o1, DesignerModel.DesignerData.Designer o2) {
        return ConditionColumnComparator.compareLetters(o1.getSortLetters(), o1.getName(),
                o2.getSortLetters(), o2.getName());
    }
}
