package cn.caltelio.sdk.wallet.ocr.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.regex.Pattern;

/**
 * Picks preview and picture sizes from the camera's raw parameter strings and applies size, flash,
 * zoom and orientation settings.
 */
public class CameraConfigManager implements CameraConfiguration {
    private static final String TAG = CameraConfigManager.class.getSimpleName();

    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    private final Context context;
    private Point screenResolution;
    private int previewFormat;
    private String previewFormatString;
    private Point previewSize;
    private Point pictureSize;
    private final int displayRotation;

    public CameraConfigManager(Context paramContext, int paramInt) {
        this.context = paramContext;
        this.displayRotation = paramInt;
    }

    /**
     * Returns the chosen zoom value scaled by ten, so 1.5 becomes 15. Any unparsable entry,
     * including an empty list, returns the target unchanged.
     */
    private static int findBestMotZoomValue(CharSequence paramCharSequence, int paramInt) {
        int j = 0;
        String[] arrayOfString = COMMA_PATTERN.split(paramCharSequence);
        int i = arrayOfString.length;
        for (int k = 0; k < i; ++k) {
            String str = arrayOfString[k].trim();
            try {
                double d = Double.parseDouble(str);
                int m = (int) (10.0D * d);
                if (Math.abs(paramInt - m) < Math.abs(paramInt - j))
                    j = m;

            } catch (NumberFormatException localNumberFormatException) {
                return paramInt;
            }
        }
        return j;
    }

    /**
     * When the camera lists no size or none qualifies, the target is rounded down to multiples of
     * 8, so 1085x1925 becomes 1080x1920.
     */
    private static Point findPictureSize(Camera.Parameters paramParameters, Point paramPoint) {
        String str = paramParameters.get("picture-size-values");
        if (str == null)
            str = paramParameters.get("picture-size-value");

        Point localObject = null;
        if (str != null)
            localObject = findBestPictureSize(str, paramPoint);

        if (localObject == null) {
            localObject = new Point(paramPoint.x >> 3 << 3, paramPoint.y >> 3 << 3);
        }

        return localObject;
    }

    /**
     * Entries are "WxH" and are comma separated. Entries without 'x' or with bad numbers are
     * skipped. The distance is |W-tx|+|H-ty|, and an exact match stops the search. Otherwise the
     * first smallest distance wins. For a 1280x720 target, 1280x768 (distance 48) beats 1920x1080
     * (distance 1000). Returns null if nothing positive was found.
     */
    private static Point findBestPreviewSize(CharSequence paramCharSequence, Point paramPoint) {
        int m = 0;
        int n = 0;
        int minDiff = Integer.MAX_VALUE;

        String[] arrayOfString = COMMA_PATTERN.split(paramCharSequence);
        int i1 = arrayOfString.length;
        for (int k = 0; k < i1; ++k) {
            String str = arrayOfString[k];
            str = str.trim();

            int i2 = str.indexOf('x');
            if (i2 < 0) continue;
            try {
                int i = Integer.parseInt(str.substring(0, i2));
                int j = Integer.parseInt(str.substring(i2 + 1));
                int i3 = Math.abs(i - paramPoint.x) + Math.abs(j - paramPoint.y);
                if (i3 == 0) {
                    m = i;
                    n = j;
                    break;
                }

                if (i3 < minDiff) {
                    minDiff = i3;
                    m = i;
                    n = j;
                }
            } catch (NumberFormatException localNumberFormatException) {
            }
        }

        return (m > 0) && (n > 0) ? new Point(m, n) : null;
    }

    private void setFlash(Camera.Parameters paramParameters) {
        // One device model at SDK 3 gets flash-value 1 and all others get 2. The flash mode always
        // ends up off.
        if ((Build.MODEL.contains("Behold II")) && (CameraManager.sdkVersion == 3))
            paramParameters.set("flash-value", 1);
        else {
            paramParameters.set("flash-value", 2);
        }
        paramParameters.set("flash-mode", "off");
    }

    private static Point findPreviewSize(Camera.Parameters paramParameters, Point paramPoint) {
        String str = paramParameters.get("preview-size-values");
        if (str == null)
            str = paramParameters.get("preview-size-value");

        Point localObject = null;
        if (str != null)
            localObject = findBestPreviewSize(str, paramPoint);

        if (localObject == null) {
            localObject = new Point(paramPoint.x >> 3 << 3, paramPoint.y >> 3 << 3);
        }

        return localObject;
    }

    // Apart from an exact match, only non-square sizes larger than the target in both dimensions are taken.
    private static Point findBestPictureSize(CharSequence paramCharSequence, Point paramPoint) {
        int m = 0;
        int n = 0;
        int minDiff = Integer.MAX_VALUE;

        String[] arrayOfString = COMMA_PATTERN.split(paramCharSequence);
        int i1 = arrayOfString.length;
        for (int k = 0; k < i1; ++k) {
            String str = arrayOfString[k];
            str = str.trim();

            int i2 = str.indexOf('x');
            if (i2 < 0) continue;
            try {
                int i = Integer.parseInt(str.substring(0, i2));
                int j = Integer.parseInt(str.substring(i2 + 1));
                int i3 = Math.abs(i - paramPoint.x) + Math.abs(j - paramPoint.y);
                // An exact match bypasses the larger-and-non-square filter below, so a square size
                // equal to the target can still be chosen.
                if (i3 == 0) {
                    m = i;
                    n = j;
                    break;
                }

                if ((i3 < minDiff) && (paramPoint.y < j) && (paramPoint.x < i) && (i != j)) {
                    minDiff = i3;
                    m = i;
                    n = j;
                }
            } catch (NumberFormatException localNumberFormatException) {
            }
        }

        return (m > 0) && (n > 0) ? new Point(m, n) : null;
    }

    /**
     * The zoom is kept in tenths. It starts at 27 and is capped by max-zoom times ten, then by
     * taking-picture-zoom-max. It is then snapped to the mot zoom list and step. For example,
     * max-zoom 2.0 gives 20.
     */
    private void setZoom(Camera.Parameters paramParameters) {
        String str6 = paramParameters.get("zoom-supported");

        // A missing zoom-supported key counts as supported.
        if ((str6 == null) || (Boolean.parseBoolean(str6))) {
            String str1 = paramParameters.get("max-zoom");

            int i = 27;

            if (str1 != null) {
                try {
                    double d1 = Double.parseDouble(str1);
                    int i3 = (int) (10.0D * d1);
                    i = 27 <= i3 ? 27 : i3;
                } catch (NumberFormatException localNumberFormatException1) {
                    Log.w(TAG, "Bad max-zoom: " + str1);
                }
            }

            String str2 = paramParameters.get("taking-picture-zoom-max");

            if (str2 != null) {
                try {
                    int j = Integer.parseInt(str2);

                    i = i > j ? j : i;
                } catch (NumberFormatException localNumberFormatException2) {
                    Log.w(TAG, "Bad taking-picture-zoom-max: " + str2);
                }
            }

            String str3 = paramParameters.get("mot-zoom-values");

            if (str3 != null)
                i = findBestMotZoomValue(str3, i);


            String str4 = paramParameters.get("mot-zoom-step");

            if (str4 != null) {
                try {
                    double d2 = Double.parseDouble(str4.trim());
                    int k = (int) (10.0D * d2);
                    // A step of 0.1 or less leaves the value alone. With a step of 0.5 (k=5), 27
                    // becomes 25.
                    if (k > 1)
                        i -= i % k;
                } catch (NumberFormatException localNumberFormatException3) {
                }
            }

            // The "zoom" key is written only if one of these keys existed, as tenths divided back,
            // so 25 becomes "2.5".
            if ((str1 != null) || (str3 != null)) {
                paramParameters.set("zoom", String.valueOf(i / 10.0D));
            }

            // taking-picture-zoom gets the raw tenths value, not the divided one.
            if (str2 != null)
                paramParameters.set("taking-picture-zoom", i);
        }
    }

    @Override
    public Point getPreviewSize() {
        return this.previewSize;
    }

    @Override
    public void initFromCameraParameters(Camera paramCamera) {
        Camera.Parameters localParameters = paramCamera.getParameters();
        this.previewFormat = localParameters.getPreviewFormat();
        this.previewFormatString = localParameters.get("preview-format");
        Display localDisplay = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        this.screenResolution = new Point(localDisplay.getWidth(), localDisplay.getHeight());
        Point localPoint = new Point();
        localPoint.x = this.screenResolution.x;
        localPoint.y = this.screenResolution.y;

        if (this.screenResolution.x < this.screenResolution.y) {
            localPoint.x = this.screenResolution.x;
            localPoint.y = this.screenResolution.y;
        }

        // With displayRotation 1, width and height are swapped so the target matches that
        // orientation.
        if (this.displayRotation == 1) {
            localPoint.x = this.screenResolution.y;
            localPoint.y = this.screenResolution.x;
        }

        this.previewSize = findPreviewSize(localParameters, localPoint);
        this.pictureSize = findPictureSize(localParameters, localPoint);
    }

    @Override
    public void setDesiredParameters(Camera paramCamera) {
        // initFromCameraParameters must have run first, because previewSize and pictureSize are
        // dereferenced here.
        Camera.Parameters localParameters = paramCamera.getParameters();
        localParameters.setPreviewSize(this.previewSize.x, this.previewSize.y);
        localParameters.setPictureSize(this.pictureSize.x, this.pictureSize.y);
        localParameters.setPictureFormat(256);
        localParameters.setJpegQuality(100);
        setFlash(localParameters);
        setZoom(localParameters);
        Camera.CameraInfo localCameraInfo = new Camera.CameraInfo();
        // The orientation is read from camera id 0. With displayRotation 0 it is reduced by 90, so
        // a sensor orientation of 90 gives 0.
        Camera.getCameraInfo(0, localCameraInfo);
        int i = localCameraInfo.orientation;
        if (this.displayRotation == 0) {
            i -= 90;
            paramCamera.setDisplayOrientation(i);
        } else {
            paramCamera.setDisplayOrientation(i);
        }
        // Parameters are applied last, after the display orientation is set.
        paramCamera.setParameters(localParameters);
    }
}
