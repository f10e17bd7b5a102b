/*
 * Stand-in for the zbar QR-code scanner screen. Scanning needs a camera and a native decoder that
 * can't be had here: the screen closes at once with RESULT_CANCELED, having scanned nothing.
 */
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
