/*
 * Fixed set of filter conditions, each pairing a display label with an integer group index.
 * getName(int) maps an index back to a label by a linear scan over values().
 */
package com.milenor.fashionfenke.enums;

public enum ConditionEnum {
    /**
     * CATEGORYIDS_FEMALE and CATEGORYIDS_MAN share index 3, so getName(3) always returns the label
     * of the first one declared, the female one.
     */
    DESIGNERIDS("品牌", 1), CATEGORYIDS_FEMALE("女士", 3), CATEGORYIDS_MAN("男士", 3), SEASONIDS("季节", 2), PRICE("价格", 4), DISCOUNT("折扣", 5);

    String name;
    int index;

    private ConditionEnum(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Returns the label of the first constant whose index matches, and null for an unknown index
     * such as 0 or 6.
     */
    public static String getName(int index) {
        for (ConditionEnum ce : values()) {
            if (ce.getIndex() == index)
                return ce.name;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
