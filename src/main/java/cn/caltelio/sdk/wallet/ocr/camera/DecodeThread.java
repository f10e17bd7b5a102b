/*
 * Runs a background looper that turns captured JPEG bytes into a cropped, scaled JPEG file in the
 * cache directory. CaptureHandler starts the thread and fetches its handler through getHandler,
 * which waits until run has created it. Each message 4 carries picture bytes, and the result goes
 * to the activity's capture handler as message 4 with the file path, or 5 on failure. quit stops
 * the looper and drops the activity, after which no result is reported.
 */
package cn.caltelio.sdk.wallet.ocr.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import cn.caltelio.sdk.wallet.util.CacheDirUtil;
import cn.caltelio.sdk.wallet.common.log.Logger;
import cn.caltelio.sdk.wallet.ocr.CaptureActivity;
import cn.caltelio.sdk.wallet.ocr.util.BitmapUtil;
import cn.caltelio.sdk.wallet.ocr.util.FileNameEncoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {
    private final CountDownLatch initLatch;
    private DecodeHandler handler;
    CaptureActivity activity;
    private int orientation;

    DecodeThread(CaptureActivity activity, int orientation) {
        super("DecodeThread");
        this.activity = activity;
        this.orientation = orientation;
        this.initLatch = new CountDownLatch(1);
    }

    /**
     * Blocks until run has created the handler; if the wait is interrupted, the handler may still
     * be null.
     */
    Handler getHandler() {
        try {
            this.initLatch.await();
        } catch (InterruptedException e) {
        }

        return this.handler;
    }

    public void quit() {
        if (this.handler != null) {
            this.handler.quit();
        }

        if (this.activity != null) {
            this.activity = null;
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        this.handler = new DecodeHandler(this.activity, Looper.myLooper(), this.orientation);
        // Counting down only once the handler exists releases getHandler callers; the loop then
        // runs until DecodeHandler.quit stops it.
        this.initLatch.countDown();
        Looper.loop();
    }

    public static class DecodeHandler extends Handler {
        FileNameEncoder decoder = new FileNameEncoder();
        private CaptureActivity activity;
        private final int orientation;

        public DecodeHandler(CaptureActivity activity, Looper looper, int orientation) {
            super(looper);
            this.activity = activity;
            this.orientation = orientation;
        }

        /**
         * Null data is ignored with no reply. Otherwise the bytes are decoded, cropped by the
         * activity's four ratios, scaled, optionally rotated and recompressed.
         */
        private void decodeAndSave(byte[] jpegData) {
            if (jpegData != null) {
                // Falls back to the original JPEG data if cropping or compressing fails.
                byte[] jpegBytes = jpegData;
                Bitmap cropped = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses two bytes per pixel, half of ARGB_8888.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap decoded = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                    float width = decoded.getWidth();
                    float height = decoded.getHeight();
                    // Ratios are fractions of the decoded size: a 4000x3000 image with left 0.1,
                    // top 0.2, width 0.8 and height 0.5 gives a 3200x1500 crop at (400, 600).
                    cropped = Bitmap.createBitmap(decoded, (int) (this.activity.getCropLeftRatio() * width), (int) (this.activity.getCropTopRatio() * height), (int) (width * this.activity.getCropWidthRatio()), (int) (height * this.activity.getCropHeightRatio()));

                    Matrix matrix = new Matrix();
                    // The larger factor makes both sides reach at least 1024 by 768; a 3200x1500
                    // crop gets max(0.32, 0.512) = 0.512, about 1638x768.
                    float scale = Math.max(1024.0F / cropped.getWidth(), 768.0F / cropped.getHeight());
                    matrix.postScale(scale, scale);

                    // Orientation 1 adds a 90-degree turn about the crop's centre after the scale.
                    if (this.orientation == 1) {
                        matrix.postRotate(90.0F, cropped.getWidth() / 2.0F, cropped.getHeight() / 2.0F);
                    }
                    cropped = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);

                    jpegBytes = BitmapUtil.toByteArray(cropped, Bitmap.CompressFormat.JPEG, 80);
                    decoded.recycle();
                } catch (Exception e) {
                    Logger.error("CardScanThread, decode error.");
                } finally {
                    if (cropped != null)
                        cropped.recycle();
                }

                CaptureActivity manager = this.activity;
                if (manager != null) {
                    // The name comes from the encoded thread CPU time in milliseconds, inside the
                    // cache directory returned for the true flag; an existing file of that name is
                    // replaced.
                    File file = new File(CacheDirUtil.getCacheDir(manager.getApplicationContext(), true).getAbsolutePath(), this.decoder.encode(String.valueOf(SystemClock.currentThreadTimeMillis())) + ".jpg");
                    if (file.exists()) {
                        file.delete();
                    }

                    try {
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                        out.write(jpegBytes);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        Logger.warn("CardScanThread, decode=>write file error, " + e.getMessage());
                    }
                    Handler captureHandler = manager.getCaptureHandler();
                    if (captureHandler != null) {
                        Message message = Message.obtain();
                        // Success is judged only by the file existing after the write, so a failed
                        // write that left no file reports message 5.
                        if (file.exists()) {
                            message.obj = file.getAbsolutePath();
                            message.what = 4;
                            captureHandler.sendMessage(message);
                        } else {
                            message.what = 5;
                            captureHandler.sendMessage(message);
                        }
                    }
                }
            }
        }

        public void quit() {
            // The looper is quit only on the first call, while the activity is still set; pending
            // messages are cleared every time.
            if (this.activity != null) {
                getLooper().quit();
                this.activity = null;
            }
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 4:
                    decodeAndSave((byte[]) message.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
