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
import cn.caltelio.sdk.wallet.ocr.CaptureActivity2;
import cn.caltelio.sdk.wallet.ocr.util.BitmapUtil;
import cn.caltelio.sdk.wallet.ocr.util.FileNameEncoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * Looper thread that crops, scales and saves captured JPEG data, then reports the file path or a
 * failure to the capture handler.
 */
public final class DecodeThread extends Thread {
    private final CountDownLatch initLatch;
    private DecodeHandler handler;
    CaptureActivity2 cameraManager;
    private int orientation;

    DecodeThread(CaptureActivity2 paramc, int paramInt) {
        super("DecodeThread");
        this.cameraManager = paramc;
        this.orientation = paramInt;
        this.initLatch = new CountDownLatch(1);
    }

    /**
     * Blocks until run() has created the handler. After an interrupt it returns whatever is set,
     * possibly null.
     */
    Handler getHandler() {
        try {
            this.initLatch.await();
        } catch (InterruptedException localInterruptedException) {
        }

        return this.handler;
    }

    public void quit() {
        if (this.handler != null) {
            this.handler.quit();
        }

        if (this.cameraManager != null) {
            this.cameraManager = null;
        }
    }

    @Override
    public void run() {
        // The looper must be prepared before the handler is built on it. countDown follows the
        // assignment, so a completed wait sees the handler.
        Looper.prepare();
        this.handler = new DecodeHandler(this.cameraManager, Looper.myLooper(), this.orientation);
        this.initLatch.countDown();
        Looper.loop();
    }

    public static class DecodeHandler extends Handler {
        FileNameEncoder decoder = new FileNameEncoder();
        private CaptureActivity2 cameraManager;
        private final int orientation;

        public DecodeHandler(CaptureActivity2 paramc, Looper paramLooper, int paramInt) {
            super(paramLooper);
            this.cameraManager = paramc;
            this.orientation = paramInt;
        }

        /**
         * Crops by the activity's ratios, then scales so the result covers at least 1024x768,
         * rotating by 90 degrees when orientation is 1. It then re-encodes as JPEG at quality 80.
         */
        private void decodeAndSave(byte[] paramArrayOfByte) {
            if (paramArrayOfByte != null) {
                // Falls back to the original JPEG data if cropping or compressing fails.
                byte[] bitmap = paramArrayOfByte;
                Bitmap localBitmap1 = null;
                try {
                    BitmapFactory.Options localOptions = new BitmapFactory.Options();
                    // RGB_565 uses two bytes per pixel instead of four.
                    localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap localBitmap2 = BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length, localOptions);
                    float f1 = localBitmap2.getWidth();
                    float f2 = localBitmap2.getHeight();
                    // Ratios are fractions of the decoded size, so a left ratio of 0.1 on a
                    // 2000-wide image starts at x=200.
                    localBitmap1 = Bitmap.createBitmap(localBitmap2, (int) (this.cameraManager.getCropLeftRatio() * f1), (int) (this.cameraManager.getCropTopRatio() * f2), (int) (f1 * this.cameraManager.getCropWidthRatio()), (int) (f2 * this.cameraManager.getCropHeightRatio()));

                    Matrix localMatrix = new Matrix();
                    // The larger factor wins so both sides reach their minimum. An 800x500 crop
                    // scales by max(1.28, 1.536) to about 1228x768.
                    float f3 = Math.max(1024.0F / localBitmap1.getWidth(), 768.0F / localBitmap1.getHeight());
                    localMatrix.postScale(f3, f3);

                    if (this.orientation == 1) {
                        localMatrix.postRotate(90.0F, localBitmap1.getWidth() / 2.0F, localBitmap1.getHeight() / 2.0F);
                    }
                    localBitmap1 = Bitmap.createBitmap(localBitmap1, 0, 0, localBitmap1.getWidth(), localBitmap1.getHeight(), localMatrix, true);

                    bitmap = BitmapUtil.toByteArray(localBitmap1, Bitmap.CompressFormat.JPEG, 80);
                    // The full decoded bitmap is recycled only on success. The cropped one is
                    // always recycled in finally.
                    localBitmap2.recycle();
                } catch (Exception localException) {
                    Logger.error("CardScanThread, decode error.");
                } finally {
                    if (localBitmap1 != null)
                        localBitmap1.recycle();
                }

                // Nothing is written once quit has cleared the activity.
                CaptureActivity2 manager = this.cameraManager;
                if (manager != null) {
                    // The name comes from this thread's CPU time. A leftover file with the same
                    // name is deleted before writing.
                    File localFile = new File(CacheDirUtil.getCacheDir(manager.getApplicationContext(), true).getAbsolutePath(), this.decoder.encode(String.valueOf(SystemClock.currentThreadTimeMillis())) + ".jpg");
                    if (localFile.exists()) {
                        localFile.delete();
                    }

                    try {
                        BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(localFile));
                        localBufferedOutputStream.write(bitmap);
                        localBufferedOutputStream.flush();
                        localBufferedOutputStream.close();
                    } catch (Exception localException) {
                        Logger.warn("CardScanThread, decode=>write file error, " + localException.getMessage());
                    }
                    Handler captureHandler = manager.getCaptureHandler();
                    if (captureHandler != null) {
                        Message localMessage = Message.obtain();
                        // File existence decides the message: 4 with the absolute path, otherwise
                        // 5.
                        if (localFile.exists()) {
                            localMessage.obj = localFile.getAbsolutePath();
                            localMessage.what = 4;
                            captureHandler.sendMessage(localMessage);
                        } else {
                            localMessage.what = 5;
                            captureHandler.sendMessage(localMessage);
                        }
                    }
                }
            }
        }

        /**
         * Quitting the looper ends this thread. Because the activity is cleared, the looper is
         * quit only once.
         */
        public void quit() {
            if (this.cameraManager != null) {
                getLooper().quit();
                this.cameraManager = null;
            }
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message paramMessage) {
            switch (paramMessage.what) {
                case 4:
                    decodeAndSave((byte[]) paramMessage.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
