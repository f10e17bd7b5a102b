/*
 * Treats null and an empty collection the same, as empty.
 */
package com.milenor.fashionfenke.util.wheelview.util;

import java.util.Collection;

public class WheelUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
