/*
 * Runs a pick in steps driven by the host activity: the menu or a granted permission calls start,
 * which either asks for the camera or storage permission or launches the camera or gallery, and
 * the activity must forward onRequestPermissionsResult and onActivityResult here. onActivityResult
 * gets a bitmap from the crop result, the album Uri (possibly sent to the system crop first) or
 * the camera extra, then scale, save and the callback follow in that order. pendingRequest is the
 * only state carried between calls besides the settings.
 */
package com.milenor.fashionfenke.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo or picks one from the album, scales it to fit width x height, compresses it as a
 * JPEG of at most maxKb and hands bitmap and file to the callback.
 * Request codes (the callback's first argument): type 0 camera 222, album 444; type 1 camera 333,
 * album 555; with camera2 the camera codes are 1111 (type 0) and 2222 (type 1); the system crop
 * returns under 777.
 */
public class PhotoPicker {

    public static final int REQUEST_CAMERA = 222;
    public static final int REQUEST_ALBUM = 444;
    public static final int REQUEST_CAMERA_BACK = 333;
    public static final int REQUEST_ALBUM_BACK = 555;
    public static final int REQUEST_CAMERA2 = 1111;
    public static final int REQUEST_CAMERA2_BACK = 2222;
    public static final int REQUEST_CROP = 777;

    public interface PhotoCallback {
        void onPhotoResult(int requestCode, Bitmap bitmap, File file);
    }

    private final Activity activity;
    /**
     * Target size in pixels for cropping, decoding and scaling; maxKb limits the saved JPEG, with
     * 1 kB taken as 1024 bytes.
     */
    private final int width;
    private final int height;
    private final int maxKb;
    private PhotoCallback callback;
    /**
     * On by default: album picks go through the system crop whenever a crop app is available.
     */
    private boolean useSystemCrop = true;
    private boolean useCamera2;
    /** The request waiting for the camera or storage permission. */
    private int pendingRequest;

    public PhotoPicker(Activity activity, int width, int height, int maxKb) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.maxKb = maxKb;
    }

    public void setCallback(PhotoCallback callback) {
        this.callback = callback;
    }

    public void setUseSystemCrop(boolean useSystemCrop) {
        this.useSystemCrop = useSystemCrop;
    }

    public void setUseCamera2(boolean useCamera2) {
        this.useCamera2 = useCamera2;
    }

    /**
     * Shows "拍照 / 从相册选择" at the anchor; type 0 or 1 tells two pictures of one screen apart
     * (front and back of an ID card).
     */
    public void showPickMenu(final int type, View parent, View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor != null ? anchor : parent);
        menu.getMenu().add(0, 1, 0, "拍照");
        menu.getMenu().add(0, 2, 1, "从相册选择");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // cameraCode gives 222 or 333, or with camera2 set 1111 or 2222, so the
                    // request code alone tells type and source apart later.
                    start(cameraCode(type));
                } else {
                    start(type == 0 ? REQUEST_ALBUM : REQUEST_ALBUM_BACK);
                }
                return true;
            }
        });
        menu.show();
    }

    private int cameraCode(int type) {
        if (useCamera2) {
            return type == 0 ? REQUEST_CAMERA2 : REQUEST_CAMERA2_BACK;
        }
        return type == 0 ? REQUEST_CAMERA : REQUEST_CAMERA_BACK;
    }

    private static boolean isAlbum(int requestCode) {
        return requestCode == REQUEST_ALBUM || requestCode == REQUEST_ALBUM_BACK;
    }

    private void start(int requestCode) {
        String permission = isAlbum(requestCode) ? Manifest.permission.READ_EXTERNAL_STORAGE
                : Manifest.permission.CAMERA;
        // Without the permission the same request code is used for the permission request and
        // remembered, so a granted result can restart exactly this pick.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            pendingRequest = requestCode;
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return;
        }
        Intent intent = isAlbum(requestCode)
                ? new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                : new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to take a photo or pick from the gallery, startActivityForResult throws
        // and only a toast is shown.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other requests, or when nothing is pending, are ignored; clearing
        // pendingRequest first means a repeated result for the same code is ignored too.
        if (requestCode != pendingRequest || pendingRequest == 0) {
            return;
        }
        pendingRequest = 0;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start(requestCode);
        } else {
            Toast.makeText(activity, "没有权限，无法选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        // The crop app returns its bitmap in the "data" extra because startCrop asks for
        // return-data; the callback then receives 777, not the album code.
        if (requestCode == REQUEST_CROP) {
            bitmap = data.getParcelableExtra("data");
        } else if (isAlbum(requestCode)) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // When startCrop launches the crop app this result ends here and the picture comes
            // back later under REQUEST_CROP; without a crop app the Uri is decoded directly.
            if (useSystemCrop && startCrop(uri)) {
                return;
            }
            bitmap = decode(uri);
        } else if (data.getExtras() != null) {
            // 相机直接返回的照片
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) {
            return;
        }
        // Crop, album and camera results all pass through scale and save, so the callback gets the
        // shrunk bitmap and the file written from it, and nothing when save returns null.
        bitmap = scale(bitmap);
        File file = save(bitmap);
        if (file != null && callback != null) {
            callback.onPhotoResult(requestCode, bitmap, file);
        }
    }

    private boolean startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect and output are both width x height, so for 600 x 400 the crop frame keeps 3:2 and
        // the result is 600 x 400 pixels.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // No activity handles the crop action on this device, so the caller falls back to decoding
        // the picked image itself.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
        return true;
    }

    /** Decodes with a sample size that keeps the picture near the wanted size. */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the picture's size; the stream is opened again for the
            // real decode because the first one has been consumed.
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample while halving once more still leaves both sides at least the
            // wanted size: 4000 x 3000 wanted at 800 x 600 tries 2 and 4, stops before 8 (500 <
            // 800) and decodes at 1000 x 750.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Shrinks (never enlarges) to fit inside width x height, keeping the aspect ratio. */
    private Bitmap scale(Bitmap bitmap) {
        // The smaller ratio decides: 1000 x 500 into 800 x 600 gives min(0.8, 1.2) = 0.8 and 800 x
        // 400; each side keeps at least 1 pixel.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (ratio >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /** JPEG in the cache folder, quality lowered until it fits maxKb. */
    private File save(Bitmap bitmap) {
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 90, 80 and so on down to 10, then stops even if the JPEG is still larger;
        // with maxKb 200 the limit is 204800 bytes.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(out.toByteArray());
            fos.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
