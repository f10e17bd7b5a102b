/*
 * Picks and applies camera settings for the capture screen. initFromCameraParameters must run
 * first: it reads the screen size, orients a target size by displayRotation, and chooses preview
 * and picture sizes from the camera's comma-separated size lists. setDesiredParameters then writes
 * those sizes, full-quality JPEG output, flash off, a zoom of at most 2.7x and a display
 * orientation, committing them in one setParameters call. The helpers parse raw parameter strings
 * and skip entries that do not parse.
 */
package cn.caltelio.sdk.wallet.ocr.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.regex.Pattern;

public class CameraConfigManager implements CameraConfiguration {
    private static final String TAG = CameraConfigManager.class.getSimpleName();

    /**
     * Splits raw parameter lists such as "1920x1080,1280x720" or "1.0,2.0,3.0".
     */
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    private final Context context;
    private Point screenResolution;
    private int previewFormat;
    private String previewFormatString;
    private Point previewSize;
    private Point pictureSize;
    private final int displayRotation;

    public CameraConfigManager(Context context, int displayRotation) {
        this.context = context;
        this.displayRotation = displayRotation;
    }

    /**
     * Works in tenths of a zoom factor and returns the listed value nearest targetZoom. The search
     * starts from 0, so a value farther from the target than 0 is never chosen. With targetZoom 27
     * and "1.0,2.0,3.0", the tenths 10, 20 and 30 are tried in turn and 30 wins with a gap of 3.
     */
    private static int findBestMotZoomValue(CharSequence valueList, int targetZoom) {
        int bestZoom = 0;
        String[] values = COMMA_PATTERN.split(valueList);
        int count = values.length;
        for (int k = 0; k < count; ++k) {
            String value = values[k].trim();
            try {
                double zoom = Double.parseDouble(value);
                int tenths = (int) (10.0D * zoom);
                if (Math.abs(targetZoom - tenths) < Math.abs(targetZoom - bestZoom))
                    bestZoom = tenths;

            } catch (NumberFormatException e) {
                // Any unparsable entry abandons the search and keeps the requested zoom.
                return targetZoom;
            }
        }
        return bestZoom;
    }

    /**
     * Prefers the "picture-size-values" list, then "picture-size-value". With neither, or no
     * qualifying entry, it uses the target rounded down to multiples of 8, so a 1080x721 target
     * becomes 1080x720.
     */
    private static Point findPictureSize(Camera.Parameters parameters, Point target) {
        String sizeValues = parameters.get("picture-size-values");
        if (sizeValues == null)
            sizeValues = parameters.get("picture-size-value");

        Point size = null;
        if (sizeValues != null)
            size = findBestPictureSize(sizeValues, target);

        if (size == null) {
            size = new Point(target.x >> 3 << 3, target.y >> 3 << 3);
        }

        return size;
    }

    /**
     * Returns the listed "WxH" size with the smallest summed width and height gap to the target,
     * stopping at an exact match. Entries without an 'x' or with non-numeric parts are skipped,
     * and null comes back when nothing parsed. For a 1920x1080 target and "1280x720,1920x1088",
     * the gaps are 1000 and 8, so 1920x1088 is chosen.
     */
    private static Point findBestPreviewSize(CharSequence sizeList, Point target) {
        int bestWidth = 0;
        int bestHeight = 0;
        int minDiff = Integer.MAX_VALUE;

        String[] sizes = COMMA_PATTERN.split(sizeList);
        int count = sizes.length;
        for (int k = 0; k < count; ++k) {
            String size = sizes[k];
            size = size.trim();

            int xIndex = size.indexOf('x');
            if (xIndex < 0) continue;
            try {
                int width = Integer.parseInt(size.substring(0, xIndex));
                int height = Integer.parseInt(size.substring(xIndex + 1));
                int distance = Math.abs(width - target.x) + Math.abs(height - target.y);
                if (distance == 0) {
                    bestWidth = width;
                    bestHeight = height;
                    break;
                }

                if (distance < minDiff) {
                    minDiff = distance;
                    bestWidth = width;
                    bestHeight = height;
                }
            } catch (NumberFormatException e) {
            }
        }

        return (bestWidth > 0) && (bestHeight > 0) ? new Point(bestWidth, bestHeight) : null;
    }

    /**
     * Writes the raw flash keys: devices whose model string matches the checked name on SDK
     * version 3 get flash value 1, all others 2, and flash mode is always off.
     */
    private void setFlash(Camera.Parameters parameters) {
        if ((Build.MODEL.contains("Behold II")) && (CameraManager.sdkVersion == 3))
            parameters.set("flash-value", 1);
        else {
            parameters.set("flash-value", 2);
        }
        parameters.set("flash-mode", "off");
    }

    /**
     * Same lookup as findPictureSize over the preview lists, but any parsed size may win,
     * including ones smaller than the target.
     */
    private static Point findPreviewSize(Camera.Parameters parameters, Point target) {
        String sizeValues = parameters.get("preview-size-values");
        if (sizeValues == null)
            sizeValues = parameters.get("preview-size-value");

        Point size = null;
        if (sizeValues != null)
            size = findBestPreviewSize(sizeValues, target);

        if (size == null) {
            size = new Point(target.x >> 3 << 3, target.y >> 3 << 3);
        }

        return size;
    }

    // Apart from an exact match, only non-square sizes larger than the target in both dimensions are taken.
    private static Point findBestPictureSize(CharSequence sizeList, Point target) {
        int bestWidth = 0;
        int bestHeight = 0;
        int minDiff = Integer.MAX_VALUE;

        String[] sizes = COMMA_PATTERN.split(sizeList);
        int count = sizes.length;
        for (int k = 0; k < count; ++k) {
            String size = sizes[k];
            size = size.trim();

            int xIndex = size.indexOf('x');
            if (xIndex < 0) continue;
            try {
                int width = Integer.parseInt(size.substring(0, xIndex));
                int height = Integer.parseInt(size.substring(xIndex + 1));
                int distance = Math.abs(width - target.x) + Math.abs(height - target.y);
                if (distance == 0) {
                    bestWidth = width;
                    bestHeight = height;
                    break;
                }

                if ((distance < minDiff) && (target.y < height) && (target.x < width) && (width != height)) {
                    minDiff = distance;
                    bestWidth = width;
                    bestHeight = height;
                }
            } catch (NumberFormatException e) {
            }
        }

        return (bestWidth > 0) && (bestHeight > 0) ? new Point(bestWidth, bestHeight) : null;
    }

    /**
     * Builds a zoom in tenths, starting at 27 (2.7x), then narrows it by each vendor key present:
     * capped by "max-zoom", capped by "taking-picture-zoom-max", snapped to the nearest
     * "mot-zoom-values" entry, then rounded down by "mot-zoom-step". With max-zoom "2.0" it drops
     * to 20. Runs only when "zoom-supported" is absent or parses as true.
     */
    private void setZoom(Camera.Parameters parameters) {
        String zoomSupported = parameters.get("zoom-supported");

        if ((zoomSupported == null) || (Boolean.parseBoolean(zoomSupported))) {
            String maxZoom = parameters.get("max-zoom");

            int zoom = 27;

            if (maxZoom != null) {
                try {
                    double maxZoomValue = Double.parseDouble(maxZoom);
                    int maxZoomTenths = (int) (10.0D * maxZoomValue);
                    // A malformed max-zoom keeps 27, and since maxZoom is still non-null, 2.7 is
                    // still written below.
                    zoom = 27 <= maxZoomTenths ? 27 : maxZoomTenths;
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Bad max-zoom: " + maxZoom);
                }
            }

            String pictureZoomMax = parameters.get("taking-picture-zoom-max");

            if (pictureZoomMax != null) {
                try {
                    // The limit is compared directly against the tenths value, so a limit of 20
                    // caps zoom at 20.
                    int pictureZoomLimit = Integer.parseInt(pictureZoomMax);

                    zoom = zoom > pictureZoomLimit ? pictureZoomLimit : zoom;
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Bad taking-picture-zoom-max: " + pictureZoomMax);
                }
            }

            String motZoomValues = parameters.get("mot-zoom-values");

            if (motZoomValues != null)
                zoom = findBestMotZoomValue(motZoomValues, zoom);


            String motZoomStep = parameters.get("mot-zoom-step");

            if (motZoomStep != null) {
                try {
                    double step = Double.parseDouble(motZoomStep.trim());
                    int stepTenths = (int) (10.0D * step);
                    // A step of 0.1 or less leaves the value alone. With a step of 0.5 (stepTenths=5), 27
                    // becomes 25.
                    if (stepTenths > 1)
                        zoom -= zoom % stepTenths;
                } catch (NumberFormatException e) {
                }
            }

            // Written as a decimal factor, so 27 becomes "2.7". The key is left alone when the
            // camera reports neither a maximum nor a value list.
            if ((maxZoom != null) || (motZoomValues != null)) {
                parameters.set("zoom", String.valueOf(zoom / 10.0D));
            }

            // This key takes the integer tenths value, not the decimal.
            if (pictureZoomMax != null)
                parameters.set("taking-picture-zoom", zoom);
        }
    }

    @Override
    public Point getPreviewSize() {
        return this.previewSize;
    }

    @Override
    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        this.previewFormat = parameters.getPreviewFormat();
        this.previewFormatString = parameters.get("preview-format");
        Display display = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        this.screenResolution = new Point(display.getWidth(), display.getHeight());
        Point target = new Point();
        target.x = this.screenResolution.x;
        target.y = this.screenResolution.y;

        if (this.screenResolution.x < this.screenResolution.y) {
            target.x = this.screenResolution.x;
            target.y = this.screenResolution.y;
        }

        // Rotation value 1 swaps the axes, so a 1080x1920 screen gives a 1920x1080 target for both
        // size searches.
        if (this.displayRotation == 1) {
            target.x = this.screenResolution.y;
            target.y = this.screenResolution.x;
        }

        this.previewSize = findPreviewSize(parameters, target);
        this.pictureSize = findPictureSize(parameters, target);
    }

    @Override
    public void setDesiredParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        // Requires initFromCameraParameters to have set previewSize and pictureSize; both are null
        // before that.
        parameters.setPreviewSize(this.previewSize.x, this.previewSize.y);
        parameters.setPictureSize(this.pictureSize.x, this.pictureSize.y);
        // 256 is the ImageFormat.JPEG constant, so takePicture delivers JPEG bytes, here at
        // quality 100.
        parameters.setPictureFormat(256);
        parameters.setJpegQuality(100);
        setFlash(parameters);
        setZoom(parameters);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        int orientation = cameraInfo.orientation;
        // With rotation 0 the preview turns 90 degrees less than camera 0's mounting angle, so a
        // sensor at 90 gives 0; any other rotation uses the mounting angle unchanged.
        if (this.displayRotation == 0) {
            orientation -= 90;
            camera.setDisplayOrientation(orientation);
        } else {
            camera.setDisplayOrientation(orientation);
        }
        // The parameter changes above take effect only here, after the display orientation is set.
        camera.setParameters(parameters);
    }
}
