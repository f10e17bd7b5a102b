/*
 * Decodes an image file with downsampling so its size roughly fits a requested width and height.
 * decodeSampledBitmap reads only the image bounds first, asks computeSampleSize for a factor, then
 * decodes with that factor. computeSampleSize rounds the raw factor from calculateSampleSize up to
 * a power of two when it is 8 or less, and up to a multiple of 8 above that.
 */
package com.milenor.fashionfenke.jmessage.chatting.styles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap decodeSampledBitmap(String pathName,
                                             int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        if (null != pathName) {
            BitmapFactory.Options options = null;
            // If either requested dimension is not positive, options stay null and the file is
            // decoded at full size.
            if (reqWidth > 0 && reqHeight > 0) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pathName, options);
                // Trace: a 4000x3000 file requested at 400x300 passes min side 300 and pixel
                // budget 120000. calculateSampleSize gives lowerBound ceil(sqrt(12000000/120000))
                // = 10 and upperBound min(13, 10) = 10, so it returns 10, which is then rounded to
                // 16.
                options.inSampleSize = computeSampleSize(options, Math.min(reqWidth, reqHeight), reqWidth * reqHeight);
                options.inJustDecodeBounds = false;
            }
            bitmap = BitmapFactory.decodeFile(pathName, options);
        }
        return bitmap;
    }

    /**
     * 计算采样率
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Examples: 3 becomes 4, 5 becomes 8, and 10 becomes (10+7)/8*8 = 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }
    private static int calculateSampleSize(BitmapFactory.Options options,
                                           int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // A value of -1 disables that limit; with no side limit the upper bound defaults to 128.
        // decodeSampledBitmap never passes -1.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // lowerBound comes from the pixel budget and upperBound from the shorter side. When the
        // two ranges do not overlap, the pixel budget wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

}
