package com.milenor.fashionfenke.ui.callback;

/**
 * Hands a result to the screen that hosts a view: a code the view defines and its data.
 */
public interface ResultCallback {
    void onResult(int code, Object data);
}
