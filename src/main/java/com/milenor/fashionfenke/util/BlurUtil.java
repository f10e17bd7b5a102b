/*
 * Blurs bitmaps in one of two ways: a CPU path that works on an ARGB pixel array, or a
 * RenderScript path. In blurToDrawable, the pixels move back and forth between two int arrays.
 * Each blurHorizontal or blurVertical call writes its result transposed, so two calls in a row
 * blur the rows and then the columns, and the data ends up in its original layout. The
 * whole-number part of the radius drives repeated box passes in blurHorizontal. The fractional
 * part is applied once by blurVertical, as a three-tap weighted average. blurWithRenderScript uses
 * the platform's intrinsic blur with a fixed radius.
 */
package com.milenor.fashionfenke.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtil {
    private static float HORIZONTAL_RADIUS = 20;
    private static float VERTICAL_RADIUS = 20;
    /**
     * Number of row-plus-column box blur rounds. Repeating a box blur smooths its falloff, at a
     * cost that grows linearly with this count.
     */
    private static int ITERATIONS = 10;

    public static Drawable blurToDrawable (Bitmap bitmap,Context context) {

        int[] colors = new int[bitmap.getWidth()*bitmap.getHeight()];
        int[] blurColors = new int[bitmap.getWidth()* bitmap.getHeight()];
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.getPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // The second call swaps width and height because the first call's output is transposed.
        // After both calls, colors again holds a normal row-major image.
        for(int i = 0; i < ITERATIONS; i++){
            //对图像水平进行模糊
            blurHorizontal(colors, blurColors, bitmap.getWidth(), bitmap.getHeight(),HORIZONTAL_RADIUS);
            //对图像竖直进行模糊
            blurHorizontal(blurColors, colors, bitmap.getHeight(), bitmap.getWidth(),VERTICAL_RADIUS);
        }
        //对图像水平进行模糊
        blurVertical(colors, blurColors, bitmap.getWidth(), bitmap.getHeight(), HORIZONTAL_RADIUS);
        //对图像竖直进行模糊
        blurVertical(blurColors, colors, bitmap.getHeight(), bitmap.getWidth(), VERTICAL_RADIUS);
        // colors holds the final pixels here, because the last blurVertical call writes into it.
        // With a radius of 20 the fraction is 0, so both blurVertical calls only transpose the
        // pixels and leave them unchanged.
        dstBitmap.setPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        //将Bitmap图像转为Drawable图像
        return new BitmapDrawable(context.getResources(), dstBitmap);
    }
    //对每一行做盒式模糊（半径取整数部分），结果转置写入out
    public static void blurHorizontal (int[] in, int[] out, int width, int height, float exactRadius) {
        // Index of the last pixel in a row, used to clamp the window's right edge.
        int datopix = width - 1;
        int radius = (int) exactRadius;
        int div = radius + radius + 1;
        // A window of div pixels sums to at most 255*div per channel, so 256*div entries cover
        // every possible sum. dv[sum] is the integer average. With radius 20, div is 41 and the
        // table has 10496 entries.
        int dv[] = new int[256 * div];

        for (int i = 0; i < 256 * div; i++)
            dv[i] = (i / div);

        // column is the offset where row y starts, that is y*width.
        for (int y = 0, column = 0; y < height; y++, column += width) {
            int sa = 0, sr = 0, sg = 0, sb = 0;

            // 计算该行第一个像素窗口内各通道的和
            for (int i = -radius; i <= radius; i++) {
                // Positions left of 0 are clamped, so the first window counts pixel 0 radius+1
                // times, which repeats the edge pixel.
                int pixel = in[clamp(i, 0, width - 1) + column];
                sa += pixel >> 24 & 0xff;
                sr += pixel >> 16 & 0xff;
                sg += pixel >> 8 & 0xff;
                sb += pixel & 0xff;
            }

            // Pixel (x, y) is written to x*height+y. That is why outIndex starts at y and steps by
            // height.
            int outIndex = y;
            //滑动窗口计算该行所有像素的模糊值
            for (int x = 0; x < width; x++) {
                // The window sum is read before it slides, so pixel x gets the average of the
                // window centred on it.
                out[outIndex] = dv[sa] << 24 | dv[sr] << 16 | dv[sg] << 8 | dv[sb];
                // ri is the pixel entering on the right and li the pixel leaving on the left. Both
                // are clamped the same way as the initial sum, so edge pixels keep getting
                // repeated.
                int ri = (x + radius + 1);
                if (ri > datopix)
                    ri = datopix;

                int li = x - radius;
                if (li < 0)
                    li = 0;

                // ri and li are reused to hold pixel values rather than indices.
                ri = in[ri + column];
                li = in[li + column];

                // Alpha is shifted down before masking, because masking with 0xff000000 first
                // would give a negative int.
                sa += ((ri >> 24 & 0xff) - (li >> 24 & 0xff));
                // The masked difference is a signed multiple of 0x10000, and the arithmetic shift
                // keeps its sign.
                sr += (((ri & 0xff0000) - (li & 0xff0000)) >> 16);
                sg += (((ri & 0xff00) - (li & 0xff00)) >> 8);
                sb += (ri & 0xff) - (li & 0xff);
                outIndex += height;
            }
        }
    }

    //按半径的小数部分对每一行做加权模糊，结果转置写入out
    public static void blurVertical(int[] in, int[] out, int width, int height, float exactRadius){

        // alpha is the fractional part of the radius. stdR normalizes the weights alpha, 1 and
        // alpha. With a radius of 20.5, each output is (0.5*(left+right)+centre)*0.5.
        float alpha = exactRadius - (int) exactRadius;
        float stdR = 1.0f / (1 + alpha + alpha);

        for (int count = 0, column = 0; count < height; count++, column += width) {
            // The first pixel of a row has no left neighbour, so it is copied to its transposed
            // slot.
            out[count] = in[column];
            // Transposed slot for x=1.
            int yi = count + height;

            // Only interior pixels get the weighted average. Both end pixels are copied unchanged.
            for (int x = 1; x < width - 1; x++) {
                int m = column + x;
                int left = in[m - 1];
                int center = in[m];
                int right = in[m + 1];
                //计算加权平均之后的A值
                int bornA = (int) (((int) (((left >> 24 & 0xff) + (right >> 24 & 0xff)) * alpha) + (center >> 24 & 0xff)) * stdR);
                //计算加权平均之后的R值
                int bornR = (int) (((int) (((left >> 16 & 0xff) + (right >> 16 & 0xff)) * alpha) + (center >> 16 & 0xff)) * stdR);
                //计算加权平均之后的G值
                int bornG = (int) (((int) (((left >> 8 & 0xff) + (right >> 8 & 0xff)) * alpha) + (center >> 8 & 0xff)) * stdR);
                //计算加权平均之后的B值
                int bornB = (int) (((int) (((right & 0xff) + (left & 0xff)) * alpha) + (center & 0xff)) * stdR);
                out[yi] = bornB | bornA << 24 | bornR << 16 | bornG << 8;
                yi += height;
            }
            // After the loop, yi points at the transposed slot of the row's last pixel.
            out[yi] = in[column + width - 1];
        }
    }

    /**
     * Returns a limited to the range b to c. b is tested first, so if b > c the result is b
     * whenever a < b.
     */
    public static int clamp (int a, int b, int c) {
        return (a < b) ? b : (a > c) ? c : a;
    }

    /**
     * TargetApi only tells lint the method is intended for API 17+. Callers still have to check
     * the SDK level themselves.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurWithRenderScript(Context context, Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
            Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        // U8_4 means four 8-bit channels per pixel, which matches the ARGB_8888 output bitmap.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // Allocation对象，其实是一块内存buffer
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, output);

        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        scriptIntrinsicBlur.setRadius(25f);
        scriptIntrinsicBlur.setInput(allIn);
        scriptIntrinsicBlur.forEach(allOut);
        //将Allocation数据拷贝到Bitmap中。
        allOut.copyTo(output);
        // The input bitmap is recycled, so the caller must not draw or read it after this call.
        bitmap.recycle();

        //RenderScript使用完毕后释放
        rs.destroy();
        return output;
    }
}
