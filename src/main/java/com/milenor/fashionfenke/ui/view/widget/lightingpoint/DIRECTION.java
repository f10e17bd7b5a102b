/*
 * Holds a single constant, CENTER.
 */
package com.milenor.fashionfenke.ui.view.widget.lightingpoint;

/**
 * Where a ripple hotspot's label sits relative to its point.
 */
public enum DIRECTION {
    CENTER
}
