/*
 * Replaces both SoLoader.init overloads with empty bodies under Robolectric, so application
 * start-up goes on without any native library scan.
 */
package com.milenor.fashionfenke;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: Robolectric has no native library folder for Fresco's SoLoader to scan. */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }
}
