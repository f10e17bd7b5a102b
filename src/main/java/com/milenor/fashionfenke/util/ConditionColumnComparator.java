/*
 * Orders brand filter columns for an A-Z list: entries whose sort letter is "#" go after all
 * others, the rest compare by sort letter, and equal letters fall back to the name, a rule
 * CountryCodeComparator reuses.
 */
package com.milenor.fashionfenke.util;

import com.milenor.fashionfenke.entity.ConditionFilterBean;

import java.util.Comparator;

/**
 * Filter columns (brands) by sort letter A-Z, "#" last, then by name.
 */
public class ConditionColumnComparator implements Comparator<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> {

    @Override
    public int compare(ConditionFilterBean.ConditionFilterData.ConditionColumnBean o1,
                       ConditionFilterBean.ConditionFilterData.ConditionColumnBean o2) {
        return compareLetters(o1.getSortLetters(), o1.getName(), o2.getSortLetters(), o2.getName());
    }

    /** "#" sorts after the letters; equal letters compare the names. */
    static int compareLetters(String letter1, String name1, String letter2, String name2) {
        // With letters "A" and "#" the "#" entry is larger on either side; two "#" entries pass
        // both checks and are ordered by name, and String.valueOf turns a null letter or name into
        // the text "null".
        if ("#".equals(letter2) && !"#".equals(letter1)) {
            return -1;
        } else if ("#".equals(letter1) && !"#".equals(letter2)) {
            return 1;
        }
        int byLetter = String.valueOf(letter1).compareTo(String.valueOf(letter2));
        return byLetter != 0 ? byLetter : String.valueOf(name1).compareTo(String.valueOf(name2));
    }
}
