/*
 * Finishes the given activity when a dialog is cancelled, when a dialog button is clicked, or when
 * run as a Runnable, so one instance can serve all three.
 */
package cn.caltelio.sdk.wallet.ocr.camera;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener
        implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable {

    private final Activity activity;

    public FinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        run();
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
