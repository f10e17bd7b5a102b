/*
 * Groups custom permission name strings per SDK, holding a single JPush entry.
 */
package com.milenor.fashionfenke;

public final class Permissions {

    /**
     * Permission for JPush SDK
     */
    public static final class JPushPermission {

        public static final String MESSAGE_PERMISSION = "com.milenor.fashionfenke.permission.JPUSH_MESSAGE";
    }
}
