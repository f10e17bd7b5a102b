/*
 * Downloads an APK into the app's external cache and reports progress both to an UpdateCallback
 * and to an ongoing notification. On completion it installs the file only if its package name and
 * signing certificates match the running app. Each FileDownloader callback only posts a message to
 * the Handler. The UpdateCallback, the notification and the install work therefore run on the
 * thread whose Looper the Handler bound to when this object was created. The start message must be
 * handled before any progress message, because progress updates write into the notification that
 * showNotification creates.
 */
package com.milenor.fashionfenke.manager.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.milenor.fashionfenke.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

public class ApkUpdater implements FileDownloader.DownloadCallback {

    private static final String TAG = "apkupdate";
    private static final int NOTIFICATION_ID = 101030;

    private static final int MSG_START = 1; //下载开始
    private static final int MSG_COMPLETE = 2; //下载完成
    private static final int MSG_PROGRESS = 3; //下载进度
    private static final int MSG_FAILED = 4; //下载失败

    private Context context;
    private FileDownloader downloader;
    /**
     * Holds only the directory during prepareFile and the full file path afterwards. The download,
     * the verification and the install all read the full path.
     */
    private String savePath = "";
    private String fileName = "lineway.apk"; //文件名
    private UpdateCallback callback;

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Last percentage shown. A progress message carrying the same value is dropped, so the
     * callback and the notification update at most once per percent.
     */
    private int lastProgress = 0;


    /**
     * 下载回调
     */
    public interface UpdateCallback {
        void onDownloadStart();

        void onProgressUpdate(int progress);

        void onFinish();
    }

    /**
     * 初始化
     *
     * @param callback 可使用 Dialog 或 Notification
     */
    public ApkUpdater(Context context, UpdateCallback callback) {
        // Only the application context is kept, so the updater does not hold the caller's Activity
        // for the length of the download.
        this.context = context.getApplicationContext();
        this.callback = callback;
        downloader = new FileDownloader(this);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 下载
     */
    public void download(String url) {
        // If the target file can't be created, nothing is downloaded and no callback fires.
        if (prepareFile()) {
            downloader.download(url, savePath);
        }
    }

    /**
     * 检测文件路径
     *
     * @return 是否准备完毕
     */
    private boolean prepareFile() {
        savePath = context.getExternalCacheDir().getAbsolutePath() + "/apk/";
        Log.d(TAG, "apk path =" + savePath);
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File target = new File(savePath + this.fileName);
        // Any earlier download with the same name is deleted first, so the new file starts empty.
        if (target.exists()) {
            target.delete();
        }
        try {
            target.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "init file error", e);
            return false;
        }
        // From here savePath names the file itself, for example <external cache>/apk/lineway.apk.
        savePath += this.fileName;
        return true;
    }

    /**
     * 安装APK
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required because the application context is not an Activity.
        // The package-archive MIME type routes the intent to the system installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 校验APK包名与签名是否与当前应用一致
     */
    private boolean isSignedAsInstalledApp(String path) {
        PackageManager pm = context.getPackageManager();
        // Reads the package name and signatures directly from the downloaded archive without
        // installing it.
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // The signatures are compared as sets, so order and duplicates in either array don't
            // matter. The update passes only if both carry exactly the same certificates.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package info error", e);
            return false;
        }
    }

    @Override
    public void onStart() {
        handler.sendEmptyMessage(MSG_START);
    }

    @Override
    public void onProgress(long total, long current) {
        // Integer percentage; for example, 512000 of 2048000 bytes gives 25. Multiplying before
        // dividing keeps precision, and long arithmetic holds large byte counts.
        int progress = (int) (current * 100 / total);
        handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, progress, progress));
    }

    @Override
    public void onComplete(String link, String filePath) {
        handler.sendEmptyMessage(MSG_COMPLETE);
    }

    @Override
    public void onFail() {
        handler.sendEmptyMessage(MSG_FAILED);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    callback.onDownloadStart();
                    showNotification();
                    break;
                case MSG_PROGRESS:
                    int progress = msg.arg1;
                    if (progress != lastProgress) {
                        callback.onProgressUpdate(progress);
                        lastProgress = progress;

                        RemoteViews rv = notification.contentView;
                        // At 100 the text switches from a percentage to the completion string.
                        rv.setTextViewText(R.id.status, progress < 100 ? progress + "%" : context.getString(R.string.update_complete));
                        rv.setProgressBar(R.id.progressbar, 100, progress, false);
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }
                    break;
                case MSG_COMPLETE:
                    callback.onFinish();
                    notificationManager.cancel(NOTIFICATION_ID);
                    // Verification runs before installing. A mismatch deletes the file and shows
                    // the same toast as a failed download.
                    if (isSignedAsInstalledApp(savePath)) {
                        installApk();
                    } else {
                        Log.e(TAG, "apk verify failed");
                        new File(savePath).delete();
                        Toast.makeText(context, R.string.update_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_FAILED:
                    callback.onFinish();
                    notificationManager.cancel(NOTIFICATION_ID);
                    Toast.makeText(context, R.string.update_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void showNotification() {
        String tickerText = context.getString(R.string.app_name) + context.getString(R.string.update_start);
        long when = System.currentTimeMillis();
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away. It stays until it is
        // cancelled on completion or failure.
        notification = new Notification(R.mipmap.ic_launcher, tickerText, when);
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_update_download_notification);
        contentView.setTextViewText(R.id.status, tickerText);
        contentView.setProgressBar(R.id.progressbar, 100, lastProgress, false);

        notification.contentView = contentView;

        // The content intent wraps an empty Intent with no target component.
        PendingIntent launchIntent = PendingIntent.getActivity(context, 0,
                new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = launchIntent;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

}
