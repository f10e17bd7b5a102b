/*
 * Shows a non-cancelable progress dialog as soon as it is constructed. Once startUpdate is called,
 * it drives an ApkUpdater whose progress fills the bar and whose finish, on success or failure,
 * dismisses the dialog.
 */
package com.milenor.fashionfenke.manager.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.milenor.fashionfenke.R;

public class UpdateDialog implements ApkUpdater.UpdateCallback {

    private View contentView;
    private Dialog dialog;
    private ProgressBar progressBar;
    private ApkUpdater updater;

    public UpdateDialog(Context context) {
        contentView = View.inflate(context, R.layout.layout_update_progress_dialog, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_Bar);


        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Loading_dialog);
        builder.setCancelable(false);
        // show() displays the dialog at once, and its content is replaced afterwards by the
        // inflated progress layout.
        this.dialog = builder.show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
    }

    public void startUpdate(String url) {
        //以 Dialog 的方式来显示进度, update进度会回调 onStart / setProgress / onFinish
        this.updater = new ApkUpdater(dialog.getContext(), this);
        this.updater.download(url);
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onProgressUpdate(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }
}
