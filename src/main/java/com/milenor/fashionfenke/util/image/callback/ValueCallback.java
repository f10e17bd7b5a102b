/*
 * Single-method contract for receiving one value of type T.
 */
package com.milenor.fashionfenke.util.image.callback;

/**
 * value callback
 */
public interface ValueCallback<T> {
    void accept(T value);
}
