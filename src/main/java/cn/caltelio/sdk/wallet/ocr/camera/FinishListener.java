package cn.caltelio.sdk.wallet.ocr.camera;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity on dialog cancel, on any button click, or when run as a task. Every path
 * goes through run().
 */
public final class FinishListener
        implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable {

    private final Activity activity;

    public FinishListener(Activity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        run();
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
