/*
 * Declares an empty interface with no methods, which implementing types inherit nothing from.
 */
package com.milenor.fashionfenke.ui.activitys.weexpage.base;

public interface WeexPageTag {
}
