/*
 * Stand-in for Weex's node of a page's layout tree. The stand-in engine renders nothing, so a node
 * holds nothing.
 */
package com.taobao.weex.dom;

public class WXDomObject {
}
