/*
 * Throws the supplied exception when the value is null, else does nothing.
 */
package com.milenor.weex.util;

public class NullChecks {


    public static <T extends Exception> void throwIfNull(Object original, T exception) throws T {
        if (original == null) {
            throw exception;
        }
    }

}
