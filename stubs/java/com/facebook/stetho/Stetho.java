/*
 * Stand-in for Stetho, a bridge that lets a desktop debugger inspect the app. No debugger bridge
 * is set up here, so starting it does nothing.
 */
package com.facebook.stetho;

import android.content.Context;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
    }
}
