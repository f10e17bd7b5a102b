/*
 * Immutable holder: all five values are set once in the constructor, and only getters read them.
 */
package com.milenor.fashionfenke.manager.shadow;

/**
 * 阴影参数：颜色、四周留出的偏移、模糊半径和 x/y 方向的位移。
 */
public class ShadowProperty {

    private int shadowColor;
    /**
     * The offset is a whole int, while the radius and the two shifts are floats.
     */
    private int shadowOffset;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;

    /**
     * Values are stored as passed, with no range check.
     */
    public ShadowProperty(int shadowColor, int shadowOffset, float shadowRadius, float shadowDx, float shadowDy) {
        this.shadowColor = shadowColor;
        this.shadowOffset = shadowOffset;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowOffset() {
        return shadowOffset;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }
}
