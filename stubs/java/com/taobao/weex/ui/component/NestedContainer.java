/*
 * Stand-in for Weex's container of a page nested in another page.
 */
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
