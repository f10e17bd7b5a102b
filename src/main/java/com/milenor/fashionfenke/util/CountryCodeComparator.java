/*
 * Orders country codes for the A-Z country list through ConditionColumnComparator.compareLetters,
 * with first_char as the letter and chinese_name as the tie-breaker, so "#" entries sort last here
 * too.
 */
package com.milenor.fashionfenke.util;

import com.milenor.fashionfenke.entity.CountryModel;

import java.util.Comparator;

/**
 * Countries by first letter A-Z, "#" last, then by Chinese name.
 */
public class CountryCodeComparator implements Comparator<CountryModel.CountryModelData.CountryCode> {

    @Override
    public int compare(CountryModel.CountryModelData.CountryCode o1, CountryModel.CountryModelData.CountryCode o2) {
        return ConditionColumnComparator.compareLetters(o1.getFirst_char(), o1.getChinese_name(),
                o2.getFirst_char(), o2.getChinese_name());
    }
}
