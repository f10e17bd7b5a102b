/*
 * Callback through which a component hands an Intent to its listener.
 */
package com.milenor.fashionfenke.ui.listener;

import android.content.Intent;

public interface OnIntentListener {
    void onIntent(Intent intent);
}
