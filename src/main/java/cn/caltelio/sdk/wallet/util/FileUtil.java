/*
 * Looks up a server URL in an XML resource, and downsamples and re-encodes images as JPEG bytes.
 * getUrl chooses the "debug" or "product" entry from the name/url pairs gathered by loadUrlList.
 * compressImage reads the image bounds first, picks a sample size with calculateInSampleSize, then
 * decodes the image and compresses it.
 */
package cn.caltelio.sdk.wallet.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.caltelio.sdk.wallet.R;
import cn.caltelio.sdk.wallet.model.TextPair;
import cn.caltelio.sdk.wallet.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileUtil {

    // Uses the smaller of the height and width ratios
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Example: a 2400-wide, 3200-high image against 960 by 1600 gives heightRatio round(2.0)=2
        // and widthRatio round(2.5)=3, so the sample size is 2.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images within both bounds keep sample size 1, meaning full resolution.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static String getUrl(Context context, boolean isForTest) {
        String result = null;
        List<TextPair> urlList = loadUrlList(context);
        // The key must match the name text in the resource exactly. Returns null, and logs the
        // miss, when no entry matches.
        String key = isForTest ? "debug" : "product";
        for (TextPair pair : urlList) {
            if (key.equals(pair.getName())) {
                result = pair.getValue();
                break;
            }
        }
        if (result == null) {
            Logger.error("FileUtil, get url error, not found the url");
        }
        return result;
    }

    private static List<TextPair> loadUrlList(Context context) {
        List<TextPair> list = new ArrayList<TextPair>();
        XmlPullParser parser = context.getResources().getXml(R.xml.url);
        try {
            int eventType = parser.getEventType();
            // nextText leaves the parser on the element's own end tag, and the loop's next() skips
            // past it. A pair is therefore added at the next end tag after both name and url have
            // been read. On a parse error, the pairs gathered so far are returned.
            TextPair pair = new TextPair();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("name".equals(tag)) {
                            pair.setName(parser.nextText());
                        } else if ("url".equals(tag)) {
                            pair.setValue(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (pair.getName() != null && pair.getValue() != null) {
                            list.add(pair);
                            pair = new TextPair();
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            Logger.error("FileUtil, load xml error:" + e.getMessage());
        } catch (XmlPullParserException e) {
            Logger.error("FileUtil, load xml error:" + e.getMessage());
        }
        return list;
    }

    /**
     * Returns null for an empty path, a missing file, or an image that cannot be decoded.
     */
    public static byte[] compressImage(String path) {
        byte[] result = null;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight without allocating pixels, and
            // calculateInSampleSize needs those values.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(path, options);
            // 960 is the width bound and 1600 the height bound.
            options.inSampleSize = FileUtil.calculateInSampleSize(options, 960, 1600);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encodes as JPEG at quality 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                result = baos.toByteArray();
            }
        }
        return result;
    }
}
