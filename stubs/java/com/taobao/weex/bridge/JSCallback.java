/*
 * Stand-in for Weex's callback into a page script.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
