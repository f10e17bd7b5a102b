/*
 * Static helper that drives a printer through three worker threads and builds the byte commands
 * they carry. startWorkers launches ConnectionThread, WriteThread and CommandThread. The connect,
 * reset, status and cancel methods post Message codes to those threads' static handlers. The
 * sending methods pass their bytes to enqueueBytes, which copies them and posts them to
 * WriteThread, prefixed with an init sequence unless CommandThread reports plain mode. Text and
 * setting commands are made by writing parameters into shared static buffers in printercommands,
 * so each call overwrites values left by the previous one. Images are scaled to a width rounded up
 * to a multiple of 8, reduced to 0/1 dots by thresholding or ordered dithering, and packed eight
 * dots per byte behind a raster header; printBitmap instead returns the dithered bitmap without
 * sending it.
 */
package printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PrinterHelper {

    /**
     * Mode values choose the binarization in binarizeBitmap and binarizePixels; MODE_BAYER_16 and
     * any unlisted value fall to the default branch, which uses 16x16 dithering.
     */
    public static final int MODE_GRAY = 1;
    public static final int MODE_THRESHOLD = 2;
    public static final int MODE_BAYER_8 = 8;
    public static final int MODE_BAYER_16 = 16;

    /**
     * Lookup tables indexed by a 0/1 dot, where entry 1 is that bit's weight, so packBits can sum
     * them into one byte. The lowest bit needs no table because the dot value itself is 0 or 1. An
     * index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
     */
    private static int[] bit7Weights = {0, 128};
    private static int[] bit6Weights = {0, 64};
    private static int[] bit5Weights = {0, 32};
    private static int[] bit4Weights = {0, 16};
    private static int[] bit3Weights = {0, 8};
    private static int[] bit2Weights = {0, 4};
    private static int[] bit1Weights = {0, 2};

    /**
     * 16x16 ordered-dither thresholds spread over the 0..255 gray range and compared directly with
     * 8-bit gray values. Neighbouring cells differ widely, so a mid gray prints as an even dot
     * pattern.
     */
    private static int[][] bayerMatrix16 = {
            {0, 128, 32, 160, 8, 136, 40, 168, 2, 130, 34, 162, 10, 138, 42, 170},
            {192, 64, 224, 96, 200, 72, 232, 104, 194, 66, 226, 98, 202, 74, 234, 106},
            {48, 176, 16, 144, 56, 184, 24, 152, 50, 178, 18, 146, 58, 186, 26, 154},
            {240, 112, 208, 80, 248, 120, 216, 88, 242, 114, 210, 82, 250, 122, 218, 90},
            {12, 140, 44, 172, 4, 132, 36, 164, 14, 142, 46, 174, 6, 134, 38, 166},
            {204, 76, 236, 108, 196, 68, 228, 100, 206, 78, 238, 110, 198, 70, 230, 102},
            {60, 188, 28, 156, 52, 180, 20, 148, 62, 190, 30, 158, 54, 182, 22, 150},
            {252, 124, 220, 92, 244, 116, 212, 84, 254, 126, 222, 94, 246, 118, 214, 86},
            {3, 131, 35, 163, 11, 139, 43, 171, 1, 129, 33, 161, 9, 137, 41, 169},
            {195, 67, 227, 99, 203, 75, 235, 107, 193, 65, 225, 97, 201, 73, 233, 105},
            {51, 179, 19, 147, 59, 187, 27, 155, 49, 177, 17, 145, 57, 185, 25, 153},
            {243, 115, 211, 83, 251, 123, 219, 91, 241, 113, 209, 81, 249, 121, 217, 89},
            {15, 143, 47, 175, 7, 135, 39, 167, 13, 141, 45, 173, 5, 133, 37, 165},
            {207, 79, 239, 111, 199, 71, 231, 103, 205, 77, 237, 109, 197, 69, 229, 101},
            {63, 191, 31, 159, 55, 183, 23, 151, 61, 189, 29, 157, 53, 181, 21, 149},
            {254, 127, 223, 95, 247, 119, 215, 87, 253, 125, 221, 93, 245, 117, 213, 85}
    };

    /**
     * 8x8 thresholds in 0..63, so ditherOrdered8 and ditherToPixels8 first shift gray right by 2
     * to bring 0..255 into the same range.
     */
    private static int[][] bayerMatrix8 = {
            {0, 32, 8, 40, 2, 34, 10, 42},
            {48, 16, 56, 24, 50, 18, 58, 26},
            {12, 44, 4, 36, 14, 46, 6, 38},
            {60, 28, 52, 20, 62, 30, 54, 22},
            {3, 35, 11, 43, 1, 33, 9, 41},
            {51, 19, 59, 27, 49, 17, 57, 25},
            {15, 47, 7, 39, 13, 45, 5, 37},
            {63, 31, 55, 23, 61, 29, 53, 21}
    };

    /**
     * 4x4 thresholds in 0..15, in the same interleaved order as the larger matrices.
     */
    private static int[][] bayerMatrix4 = {
            {0, 8, 2, 10},
            {12, 4, 14, 6},
            {3, 11, 1, 9},
            {15, 7, 13, 5}
    };

    /**
     * Channel values at or below this count as dark, meaning a printed dot, in the threshold
     * modes; e.g. gray 192 prints and 193 does not.
     */
    private static int grayThreshold = 192;

    /**
     * Nothing starts when context is null. The threads are started in this order, and the other
     * methods use or check their static handlers.
     */
    public static void startWorkers(Context context) {
        if (null != context) {
            new ConnectionThread(context).start();
            new WriteThread(context).start();
            new CommandThread(context).start();
        }
    }

    /**
     * Posts code 1000 to the front of each worker's queue so it is handled before pending work. A
     * missing handler makes the result false but does not stop the other workers being signalled.
     */
    public static boolean cancelAllWorkers() {
        boolean result = true;

        if (ConnectionThread.handler != null) {
            Message msg = ConnectionThread.handler.obtainMessage();
            msg.what = 1000;
            ConnectionThread.handler.sendMessageAtFrontOfQueue(msg);
        } else {
            result = false;
        }

        if (WriteThread.handler != null) {
            Message msg = WriteThread.handler.obtainMessage();
            msg.what = 1000;
            WriteThread.handler.sendMessageAtFrontOfQueue(msg);
        } else {
            result = false;
        }

        if (CommandThread.handler != null) {
            // Clears the loop flag set by startLoop before the cancel message is queued.
            stopLoop();
            Message msg = CommandThread.handler.obtainMessage();
            msg.what = 1000;
            CommandThread.handler.sendMessageAtFrontOfQueue(msg);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns true when the request is posted or the address already matches, not when a link is
     * up; it returns false only for a null address or a missing handler. Both connect methods are
     * static synchronized, so they share the class lock and their disconnect-and-post steps never
     * interleave.
     */
    public static synchronized boolean connectDevice(String address) {
        boolean result = true;
        if (address != null && ConnectionThread.handler != null) {
            // When connected, the address is compared with the device address; otherwise it is
            // compared with the device name. A match returns without reconnecting, and any other
            // value disconnects first.
            if (ConnectionThread.isConnected()) {
                if (address.equals(ConnectionThread.getDeviceAddress())) {
                    return result;
                } else {
                    ConnectionThread.disconnect();
                }
            } else {
                if (address.equals(ConnectionThread.getDeviceName())) {
                    return result;
                } else {
                    ConnectionThread.disconnect();
                }
            }

            // Code 1001 with the address as obj hands the connect to ConnectionThread
            // asynchronously.
            Message msg = ConnectionThread.handler.obtainMessage();
            msg.what = 1001;
            msg.obj = address;
            ConnectionThread.handler.sendMessage(msg);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Same checks and return rules as connectDevice; only the posted message code differs, 1002
     * instead of 1001.
     */
    public static synchronized boolean connectDeviceAlt(String address) {
        boolean result = true;
        if (address != null && ConnectionThread.handler != null) {
            if (ConnectionThread.isConnected()) {
                if (address.equals(ConnectionThread.getDeviceAddress())) {
                    return result;
                } else {
                    ConnectionThread.disconnect();
                }
            } else {
                if (address.equals(ConnectionThread.getDeviceName())) {
                    return result;
                } else {
                    ConnectionThread.disconnect();
                }
            }

            Message msg = ConnectionThread.handler.obtainMessage();
            msg.what = 1002;
            msg.obj = address;
            ConnectionThread.handler.sendMessage(msg);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * True only means a disconnect was requested while the connection handler existed; no message
     * is posted.
     */
    public static boolean resetDevice() {
        boolean result = false;
        if (ConnectionThread.handler != null) {
            ConnectionThread.disconnect();
            result = true;
        }
        return result;
    }

    /**
     * Copies data so that later edits to the caller's array cannot change bytes already queued,
     * including the shared static command buffers that the next call reuses. Throws
     * NullPointerException if data or WriteThread.handler is null, since neither is checked.
     */
    public static void enqueueBytes(byte[] data) {
        byte[] copy = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            copy[i] = data[i];
        }

        Message msg = WriteThread.handler.obtainMessage();
        msg.what = 10000;
        // Outside plain mode, the init sequence is placed ahead of the copy on every call, so each
        // queued message carries its own init bytes.
        msg.obj = CommandThread.isPlainMode()
                ? copy
                : ByteArrayUtils.concat(new byte[][]{printercommands.InitSequence.getBytes(), copy});
        WriteThread.handler.sendMessage(msg);
    }

    /**
     * The running check makes repeated calls post code 100000 only once, until stopLoop clears the
     * flag.
     */
    public static void startLoop() {
        if (false == CommandThread.isRunning()) {
            CommandThread.setRunning(true);
            Message msg = CommandThread.handler.obtainMessage();
            msg.what = 100000;
            CommandThread.handler.sendMessage(msg);
        }
    }

    public static void stopLoop() {
        CommandThread.setRunning(false);
    }

    /**
     * These bytes go straight to CommandThread.write with no copy and no init sequence, unlike
     * enqueueBytes.
     */
    public static void writeBytesRange(byte[] data, int offset, int length) {
        CommandThread.write(data, offset, length);
    }

    /**
     * Uses the same two-argument write that sendDataBlock calls with its flag value in the length
     * position.
     */
    public static void writeBytes(byte[] data, int length) {
        CommandThread.write(data, length);
    }

    /**
     * Lengths above 0x200000 are dropped without sending. The length goes into bytes 4..7 of the
     * shared data header, least significant first; e.g. 0x012345 gives 0x45, 0x23, 0x01, 0x00, and
     * byte 7 is always 0 within the allowed range. Byte 10 is computed from the ten bytes starting
     * at index 0, so it must follow the length writes.
     */
    public static void sendDataBlock(int length, int flag) {
        if (length <= 0x200000) {
            printercommands.HeaderBuffers.dataHeader[4] = ((byte) (length & 0xff));
            printercommands.HeaderBuffers.dataHeader[5] = ((byte) (((length & 0xff00) >> 8)));
            printercommands.HeaderBuffers.dataHeader[6] = ((byte) (((length & 0xff0000) >> 16)));
            printercommands.HeaderBuffers.dataHeader[7] = ((byte) (((length & 0xff000000) >> 24)));
            printercommands.HeaderBuffers.dataHeader[10] = ByteArrayUtils.checksum(printercommands.HeaderBuffers.dataHeader, 0, 10);
            CommandThread.write(printercommands.HeaderBuffers.dataHeader, flag);
        }
    }

    /**
     * Sends the command header through writeBytes; length is forwarded as-is and does not alter
     * the header.
     */
    public static void sendCommand(int length) {
        PrinterHelper.writeBytes(printercommands.HeaderBuffers.commandHeader, length);
    }

    /**
     * Null strings, or strings longer than 32 and 29 bytes in the platform default charset, are
     * ignored without error.
     */
    public static void sendTextPair(String left, String right) {
        if ((left != null) && (right != null)) {
            byte[] leftBytes = left.getBytes();
            byte[] rightBytes = right.getBytes();
            if ((leftBytes.length <= 32) && (rightBytes.length <= 29)) {
                // Payload length counts both strings plus one zero byte after each; e.g. 10 and 5
                // bytes give 17, stored as low byte at index 8 and high byte at index 9.
                int totalLen = leftBytes.length + rightBytes.length + 2;
                byte[] buffer = ByteArrayUtils.concat(new byte[][]{printercommands.HeaderBuffers.textHeader, leftBytes, new byte[1], rightBytes, new byte[1]});
                buffer[8] = ((byte) (totalLen & 0xff));
                buffer[9] = ((byte) ((totalLen & 0xff00) >> 8));
                // The header checksum at index 10 is taken after the length is written. The
                // payload checksum at index 11 is given start 12 and length totalLen, the region
                // the strings occupy after the header.
                buffer[10] = ByteArrayUtils.checksum(buffer, 0, 10);
                buffer[11] = ByteArrayUtils.checksum(buffer, 12, totalLen);
                PrinterHelper.enqueueBytes(buffer);
            }
        }
    }

    /**
     * Writes both checksums into the caller's own array before queueing; the payload checksum is
     * given start 12 and a fixed length of 16.
     */
    public static void sendFramed(byte[] data) {
        data[10] = ByteArrayUtils.checksum(data, 0, 10);
        data[11] = ByteArrayUtils.checksum(data, 12, 16);
        PrinterHelper.enqueueBytes(data);
    }

    /**
     * Unlike sendTextPair, there is no null or size check; lengths come from the built buffer.
     */
    public static void sendPairFrame(byte[] first, byte[] second) {
        byte[] result = ByteArrayUtils.concat(new byte[][]{
                printercommands.HeaderBuffers.pairHeader, first, new byte[1], second, new byte[1]
        });
        // Everything after the first 12 positions counts as payload; e.g. 3-byte and 4-byte parts
        // give 3 + 1 + 4 + 1 = 9. Only the low 16 bits fit in bytes 8 and 9.
        int totalLen = result.length - 12;
        result[8] = ((byte) (totalLen & 0xff));
        result[9] = ((byte) ((totalLen & 0xff00) >> 8));
        result[10] = ByteArrayUtils.checksum(result, 0, 10);
        result[11] = ByteArrayUtils.checksum(result, 12, totalLen);
        PrinterHelper.enqueueBytes(result);
    }

    public static void setEnabled(boolean enabled) {
        CommandThread.setEnabled(enabled);
    }

    /**
     * Status codes 1002 and 998 are written into ConnectionThread's state; isStatusPending is true
     * only while the state is exactly 1002.
     */
    public static void setStatusPending() {
        ConnectionThread.setState(1002);
    }

    public static boolean isStatusPending() {
        return ConnectionThread.getState() == 1002;
    }

    public static void requestStatusB() {
        ConnectionThread.setState(998);
    }

    /**
     * These queries pass straight through to ConnectionThread without caching.
     */
    public static boolean isConnected() {
        return ConnectionThread.isConnected();
    }

    public static boolean isReady() {
        return ConnectionThread.isReady();
    }

    public static String getDeviceAddress() {
        return ConnectionThread.getDeviceAddress();
    }

    public static String getDeviceName() {
        return ConnectionThread.getDeviceName();
    }

    public static boolean isBusy() {
        return ConnectionThread.isBusy();
    }

    public static boolean isPaused() {
        return ConnectionThread.isPaused();
    }

    /**
     * Queues the init header and footer as one message, which still gets the init prefix from
     * enqueueBytes outside plain mode.
     */
    public static void sendStatusRequest() {
        enqueueBytes(ByteArrayUtils.concat(new byte[][]{printercommands.CommandBuffers.initHeader, printercommands.CommandBuffers.initFooter}));
    }

    /**
     * Separate x and y factors fit the image to exactly dstWidth by dstHeight, so the aspect ratio
     * is not preserved; e.g. 200x100 to 384x192 scales both axes by 1.92. Passing true to
     * createBitmap filters the resampled pixels.
     */
    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        int originalWidth = src.getWidth();
        int originalHeight = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) dstWidth / (float) originalWidth, (float) dstHeight / (float) originalHeight);
        return Bitmap.createBitmap(src, 0, 0, originalWidth, originalHeight, matrix, true);
    }

    /**
     * Writes to the root of external storage, creating the file first. Every IO error is
     * swallowed, so the caller cannot tell whether the save succeeded.
     */
    public static void saveBitmapToFile(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "Btatotest.jpeg");
        try {
            file.createNewFile();
        } catch (IOException e) {
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Draws the original through a zero-saturation colour matrix so that red, green and blue
     * become equal. Later steps can then read only the low byte of each pixel as its gray value.
     * The RGB_565 result has no alpha channel.
     */
    public static Bitmap toGrayscale(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();
        Bitmap gray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(gray);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(original, 0, 0, paint);
        return gray;
    }

    /**
     * Expects one 0 or 1 per dot, in row order, with width a multiple of 8 so that each byte holds
     * dots from one row only. E.g. width 384 and 38400 dots give a header width of 48 bytes
     * (packed[4]=48, packed[5]=0), a height of 100, and 4800 data bytes.
     */
    private static byte[] packBits(byte[] binary, int width, int mode) {
        int height = binary.length / width;
        int headerSize = 8;
        int dataSize = binary.length / 8;
        byte[] packed = new byte[dataSize + headerSize];
        // GS v 0 raster bit image header
        packed[0] = 29;
        packed[1] = 118;
        packed[2] = 48;
        // Only the low bit of mode reaches the header; e.g. MODE_GRAY gives 1, and the other three
        // mode constants give 0.
        packed[3] = (byte) (mode & 1);
        // Width in bytes and height in dots are each split into low and high bytes with % 256 and
        // / 256.
        packed[4] = (byte) (width / 8 % 256);
        packed[5] = (byte) (width / 8 / 256);
        packed[6] = (byte) (height % 256);
        packed[7] = (byte) (height / 256);
        int srcIdx = 0;
        for (int i = 8; i < packed.length; i++) {
            // packs eight 0/1 pixels into one byte, most significant bit first
            packed[i] = (byte) (bit7Weights[binary[srcIdx]] + bit6Weights[binary[srcIdx + 1]] + bit5Weights[binary[srcIdx + 2]] + bit4Weights[binary[srcIdx + 3]] + bit3Weights[binary[srcIdx + 4]] + bit2Weights[binary[srcIdx + 5]] + bit1Weights[binary[srcIdx + 6]] + binary[srcIdx + 7]);
            srcIdx += 8;
        }
        return packed;
    }

    /**
     * Dark means a dot: a pixel is printed (1) when its gray value is at or below the cell's
     * threshold. The matrix is indexed by x first, then y, and repeats every 16 dots; e.g. gray
     * 100 at x=1, y=0 meets threshold 192 and prints, while gray 200 there does not.
     */
    private static void ditherOrdered16(int[] pixels, int width, int height, byte[] output) {
        int idx = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[idx] & 0xff) > bayerMatrix16[x & 0xf][y & 0xf]) {
                    output[idx] = 0;
                } else {
                    output[idx] = 1;
                }
                idx++;
            }
        }
    }

    /**
     * Gray is shifted right by 2 into 0..63 before the 8x8 comparison; e.g. 200 becomes 50, which
     * exceeds threshold 0 at x=0, y=0, so that dot stays blank.
     */
    private static void ditherOrdered8(int[] pixels, int width, int height, byte[] output) {
        int idx = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[idx] & 0xff) >> 2 > bayerMatrix8[x & 0x7][y & 0x7]) {
                    output[idx] = 0;
                } else {
                    output[idx] = 1;
                }
                idx++;
            }
        }
    }

    /**
     * Reads the raw ARGB colour: a dot prints only if blue, green and red are each at most
     * grayThreshold, so one bright channel, as in pure red, leaves it blank. Alpha is not
     * examined.
     */
    private static void thresholdColor(int[] pixels, int width, int height, byte[] output) {
        int idx = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (((pixels[idx] & 0xff) <= grayThreshold) && (((pixels[idx] >> 8) & 0xff) <= grayThreshold) && (((pixels[idx] >> 16) & 0xff) <= grayThreshold)) {
                    output[idx] = 1;
                } else {
                    output[idx] = 0;
                }
                idx++;
            }
        }
    }

    /**
     * Applies a single fixed cut to the low byte of an already gray pixel.
     */
    private static void thresholdGray(int[] pixels, int width, int height, byte[] output) {
        int idx = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[idx] & 0xff) > grayThreshold) {
                    output[idx] = 0;
                } else {
                    output[idx] = 1;
                }
                idx++;
            }
        }
    }

    /**
     * Always uses 16x16 dithering. Sizes come from the original bitmap, which the gray copy
     * matches.
     */
    public static byte[] toBinaryBytes(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        byte[] binary = new byte[bitmap.getWidth() * bitmap.getHeight()];
        Bitmap gray = toGrayscale(bitmap);
        gray.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        ditherOrdered16(pixels, gray.getWidth(), gray.getHeight(), binary);
        return binary;
    }

    /**
     * MODE_THRESHOLD skips the grayscale step because thresholdColor checks every channel itself.
     * Each branch allocates one dot per pixel in row order, the layout that packBits needs.
     */
    private static byte[] binarizeBitmap(Bitmap bitmap, int mode) {
        byte[] binary;
        switch (mode) {
            case MODE_BAYER_8: {
                Bitmap gray = toGrayscale(bitmap);
                int[] pixels = new int[gray.getWidth() * gray.getHeight()];
                binary = new byte[gray.getWidth() * gray.getHeight()];
                gray.getPixels(pixels, 0, gray.getWidth(), 0, 0, gray.getWidth(), gray.getHeight());
                ditherOrdered8(pixels, gray.getWidth(), gray.getHeight(), binary);
                break;
            }
            case MODE_GRAY: {
                Bitmap gray = toGrayscale(bitmap);
                int[] pixels = new int[gray.getWidth() * gray.getHeight()];
                binary = new byte[gray.getWidth() * gray.getHeight()];
                gray.getPixels(pixels, 0, gray.getWidth(), 0, 0, gray.getWidth(), gray.getHeight());
                thresholdGray(pixels, gray.getWidth(), gray.getHeight(), binary);
                break;
            }
            case MODE_THRESHOLD: {
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                binary = new byte[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                thresholdColor(pixels, bitmap.getWidth(), bitmap.getHeight(), binary);
                break;
            }
            default: {
                Bitmap gray = toGrayscale(bitmap);
                int[] pixels = new int[gray.getWidth() * gray.getHeight()];
                binary = new byte[gray.getWidth() * gray.getHeight()];
                gray.getPixels(pixels, 0, gray.getWidth(), 0, 0, gray.getWidth(), gray.getHeight());
                ditherOrdered16(pixels, gray.getWidth(), gray.getHeight(), binary);
            }
        }
        return binary;
    }

    /**
     * Produces displayable pixels instead of dots: -1 is opaque white (0xFFFFFFFF) and -16777216
     * is opaque black (0xFF000000), using the same threshold test as ditherOrdered16. Input and
     * output may be the same array, because each index is read before it is written and no other
     * index is touched.
     */
    private static void ditherToPixels16(int[] pixels, int width, int height, int[] output) {
        int idx = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[idx] & 0xff) > bayerMatrix16[x & 0xf][y & 0xf]) {
                    output[idx] = -1;
                } else {
                    output[idx] = -16777216;
                }
                idx++;
            }
        }
    }

    /**
     * 8x8 counterpart of ditherToPixels16, with the same right shift by 2 as ditherOrdered8.
     */
    private static void ditherToPixels8(int[] pixels, int width, int height, int[] output) {
        int idx = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[idx] & 0xff) >> 2 > bayerMatrix8[x & 0x7][y & 0x7]) {
                    output[idx] = -1;
                } else {
                    output[idx] = -16777216;
                }
                idx++;
            }
        }
    }

    /**
     * MODE_THRESHOLD tests each colour channel as in binarizeBitmap. MODE_GRAY gets 16x16
     * dithering here, unlike in binarizeBitmap.
     */
    public static int[] binarizePixels(Bitmap bitmap, int mode) {
        // Every branch replaces this empty array.
        int[] pixels = new int[0];
        switch (mode) {
            case MODE_BAYER_8: {
                Bitmap gray = toGrayscale(bitmap);
                pixels = new int[gray.getWidth() * gray.getHeight()];
                gray.getPixels(pixels, 0, gray.getWidth(), 0, 0, gray.getWidth(), gray.getHeight());
                ditherToPixels8(pixels, gray.getWidth(), gray.getHeight(), pixels);
                break;
            }
            case MODE_THRESHOLD: {
                pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                byte[] binary = new byte[pixels.length];
                thresholdColor(pixels, bitmap.getWidth(), bitmap.getHeight(), binary);
                for (int i = 0; i < pixels.length; i++) {
                    // Maps each dot back to ARGB: a dot becomes opaque black and a blank becomes
                    // opaque white.
                    pixels[i] = (binary[i] == 1) ? -16777216 : -1;
                }
                break;
            }
            default: {
                Bitmap gray = toGrayscale(bitmap);
                pixels = new int[gray.getWidth() * gray.getHeight()];
                gray.getPixels(pixels, 0, gray.getWidth(), 0, 0, gray.getWidth(), gray.getHeight());
                ditherToPixels16(pixels, gray.getWidth(), gray.getHeight(), pixels);
            }
        }
        return pixels;
    }

    /**
     * Builds a black-and-white preview at print size. Width rounds up to a multiple of 8, and
     * height keeps the aspect ratio using integer division; e.g. a 200x100 source with target 380
     * gives 384x192. A zero source width throws ArithmeticException.
     */
    public static Bitmap printBitmap(Bitmap src, int targetWidth, int mode) {
        int width = ((targetWidth + 7) / 8) * 8;
        int height = (width * src.getHeight()) / src.getWidth();
        Bitmap scaled = scaleBitmap(src, width, height);
        int[] pixels = binarizePixels(scaled, mode);
        // Writes the binarized pixels back into the scaled bitmap; binarizePixels returns one
        // entry per pixel, so the counts match.
        scaled.setPixels(pixels, 0, width, 0, 0, width, height);
        return scaled;
    }

    /**
     * Converts to gray before scaling and again inside toBinaryBytes, and always dithers 16x16;
     * mode only sets the header bit in packBits. Sizing follows printBitmap.
     */
    public static void printBitmapDirect(Bitmap src, int targetWidth, int mode) {
        int width = ((targetWidth + 7) / 8) * 8;
        int height = (width * src.getHeight()) / src.getWidth();
        Bitmap scaled = scaleBitmap(toGrayscale(src), width, height);
        byte[] binary = toBinaryBytes(scaled);
        byte[] packed = packBits(binary, width, mode);
        enqueueBytes(packed);
    }

    /**
     * Splits the two roles of mode: ditherMode chooses the binarization in binarizeBitmap, and
     * packMode only supplies the header bit in packBits. Sizing follows printBitmap, so packBits
     * gets a width divisible by 8.
     */
    public static void printBitmapWithMode(Bitmap src, int targetWidth, int packMode, int ditherMode) {
        int width = ((targetWidth + 7) / 8) * 8;
        int height = (width * src.getHeight()) / src.getWidth();
        Bitmap scaled = scaleBitmap(src, width, height);
        byte[] binary = binarizeBitmap(scaled, ditherMode);
        byte[] packed = packBits(binary, width, packMode);
        enqueueBytes(packed);
    }

    /**
     * An out-of-range position, align, margin or scale makes the call a silent no-op. style is not
     * range-checked, and only its bits 3, 7-8, 9, 10 and 12 are used.
     */
    public static void printTextStyled(String text, int posX, int align, int margin, int scale, int style) {
        if ((posX <= 0xffff) && (posX >= 0) && (align <= 7) && (align >= 0) && (margin <= 7) && (margin >= 0) && scale <= 4 && scale >= 0) {
            // posX is split little-endian; e.g. 300 gives 44 and 1.
            printercommands.CommandBuffers.positionCmd[2] = (byte) (posX % 256);
            printercommands.CommandBuffers.positionCmd[3] = (byte) (posX / 256);

            // The two tables give align * 16 + margin, putting align in the high nibble and margin
            // in the low one; e.g. align 2 and margin 5 give 37.
            byte[] alignTable = new byte[]{0, 16, 32, 48, 64, 80, 96, 112};
            byte[] marginTable = new byte[]{0, 1, 2, 3, 4, 5, 6, 7};
            printercommands.CommandBuffers.styleCmd[2] = (byte) (alignTable[align] + marginTable[margin]);

            printercommands.CommandBuffers.scaleCmd[2] = (byte) scale;
            // Bits 7-8 feed both the underline and font-style bytes, so those two always carry the
            // same value. E.g. style 0x208 sets bold and invert and leaves the other bytes 0.
            printercommands.CommandBuffers.boldCmd[2] = (byte) ((style >> 3) & 1);
            printercommands.CommandBuffers.underlineCmd[2] = (byte) ((style >> 7) & 3);
            printercommands.CommandBuffers.fontStyleCmd[2] = (byte) ((style >> 7) & 3);
            printercommands.CommandBuffers.invertCmd[2] = (byte) ((style >> 9) & 1);
            printercommands.CommandBuffers.rotateCmd[2] = (byte) ((style >> 10) & 1);
            printercommands.CommandBuffers.doubleCmd[2] = (byte) ((style >> 12) & 1);

            byte[] textBytes;
            // The text is encoded after the shared buffers are updated, so when GBK is unsupported
            // the early return leaves those values in place for the next caller.
            try {
                textBytes = text.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                return;
            }

            // Setting commands precede the text bytes, and enqueueBytes copies the result, so the
            // next call can safely rewrite the shared buffers.
            byte[] result = ByteArrayUtils.concat(new byte[][]{
                    printercommands.CommandBuffers.positionCmd,
                    printercommands.CommandBuffers.styleCmd,
                    printercommands.CommandBuffers.scaleCmd,
                    printercommands.CommandBuffers.boldCmd,
                    printercommands.CommandBuffers.underlineCmd,
                    printercommands.CommandBuffers.fontStyleCmd,
                    printercommands.CommandBuffers.invertCmd,
                    printercommands.CommandBuffers.rotateCmd,
                    printercommands.CommandBuffers.doubleCmd,
                    textBytes
            });
            enqueueBytes(result);
        }
    }

    /**
     * Silent no-op unless posX is 0..65535, fontType is a character 'A'..'I', widthMult is 2..6
     * and heightMult is 1..255. reverse and spacing are masked to 1 and 2 bits instead of being
     * checked.
     */
    public static void printTextFormatted(String text, int posX, int fontType, int widthMult, int heightMult, int reverse, int spacing) {
        if ((posX >= 0) && (posX <= 0xffff) && (fontType >= 'A') && (fontType <= 'I') && (widthMult >= 2) && (widthMult <= 6) && (heightMult >= 1) && (heightMult <= 0xff)) {
            byte[] textBytes;
            // Encoding happens before any shared buffer is touched, so a GBK failure leaves the
            // buffers unchanged.
            try {
                textBytes = text.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                return;
            }

            printercommands.CommandBuffers.positionCmd[2] = (byte) (posX % 256);
            printercommands.CommandBuffers.positionCmd[3] = (byte) (posX / 256);
            printercommands.CommandBuffers.formatCmd[2] = (byte) widthMult;
            printercommands.CommandBuffers.heightCmd[2] = (byte) heightMult;
            printercommands.CommandBuffers.reverseCmd[2] = (byte) (reverse & 1);
            printercommands.CommandBuffers.spacingCmd[2] = (byte) (spacing & 3);
            printercommands.CommandBuffers.textCmd[2] = (byte) fontType;
            // Only the low 8 bits of the byte count are kept; e.g. 300 bytes of GBK text store 44.
            printercommands.CommandBuffers.textCmd[3] = (byte) textBytes.length;

            byte[] result = ByteArrayUtils.concat(new byte[][]{
                    printercommands.CommandBuffers.positionCmd,
                    printercommands.CommandBuffers.formatCmd,
                    printercommands.CommandBuffers.heightCmd,
                    printercommands.CommandBuffers.reverseCmd,
                    printercommands.CommandBuffers.spacingCmd,
                    printercommands.CommandBuffers.textCmd,
                    textBytes
            });
            enqueueBytes(result);
        }
    }

    /**
     * heightMult is limited to 1..4 here, tighter than in printTextFormatted, and widthMult shares
     * formatCmd with that method.
     */
    public static void printTextWithCode(String text, int widthMult, int heightMult) {
        if ((widthMult >= 2) && (widthMult <= 6) && (heightMult >= 1) && (heightMult <= 4)) {
            byte[] textBytes;
            try {
                textBytes = text.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                return;
            }

            printercommands.CommandBuffers.formatCmd[2] = (byte) widthMult;
            printercommands.CommandBuffers.codeCmd[4] = (byte) heightMult;
            // The byte count is stored little-endian over two bytes, so lengths up to 65535 are
            // kept in full; e.g. 600 gives 88 and 2.
            printercommands.CommandBuffers.codeCmd[5] = (byte) (textBytes.length & 0xff);
            printercommands.CommandBuffers.codeCmd[6] = (byte) ((textBytes.length & 0xff00) >> 8);

            byte[] result = ByteArrayUtils.concat(new byte[][]{
                    printercommands.CommandBuffers.formatCmd,
                    printercommands.CommandBuffers.codeCmd,
                    textBytes
            });
            enqueueBytes(result);
        }
    }

    /**
     * Copies logoData into the shared logo command starting at index 5 and leaves bytes 0..4
     * untouched. The change persists in the static buffer, and data that runs past the buffer's
     * end throws ArrayIndexOutOfBoundsException.
     */
    public static void setLogoData(byte[] logoData) {
        byte[] buffer = printercommands.CommandBuffers.logoCmd;
        for (int i = 0; i < logoData.length; i++) {
            buffer[i + 5] = logoData[i];
        }
        enqueueBytes(buffer);
    }

    public static void printSelfTest() {
        enqueueBytes(printercommands.CommandBuffers.selfTestCmd);
    }

    /**
     * Both values must be 0..255 or nothing is sent; bottom goes to byte 2 and top to byte 3.
     */
    public static void setMargins(int bottomMargin, int topMargin) {
        if ((bottomMargin >= 0) && (bottomMargin <= 255) && (topMargin >= 0) && (topMargin <= 255)) {
            printercommands.CommandBuffers.marginCmd[2] = (byte) bottomMargin;
            printercommands.CommandBuffers.marginCmd[3] = (byte) topMargin;
            enqueueBytes(printercommands.CommandBuffers.marginCmd);
        }
    }

    public static void setBarcodeParams(int barcodeWidth, int barcodeHeight) {
        // heights 11..15 are rejected; valid ranges are 0..10 and 16..19
        if ((barcodeWidth >= 0) && (barcodeWidth <= 15) && (barcodeHeight >= 0) && (barcodeHeight <= 19)
                && !((barcodeHeight > 10) && (barcodeHeight < 16))) {
            // Width must be 0..15. Width and height are queued as two separate messages, width
            // first.
            printercommands.CommandBuffers.barcodeWidthCmd[2] = (byte) barcodeWidth;
            printercommands.CommandBuffers.barcodeHeightCmd[2] = (byte) barcodeHeight;
            enqueueBytes(printercommands.CommandBuffers.barcodeWidthCmd);
            enqueueBytes(printercommands.CommandBuffers.barcodeHeightCmd);
        }
    }

    /**
     * Values outside 0..255 are ignored; setLineWidth uses the same store-then-enqueue pattern.
     */
    public static void setFontSize(int fontSize) {
        if ((fontSize >= 0) && (fontSize <= 255)) {
            printercommands.CommandBuffers.fontSizeCmd[2] = (byte) fontSize;
            enqueueBytes(printercommands.CommandBuffers.fontSizeCmd);
        }
    }

    public static void setLineWidth(int lineWidth) {
        if ((lineWidth >= 0) && (lineWidth <= 255)) {
            printercommands.CommandBuffers.lineWidthCmd[2] = (byte) lineWidth;
            enqueueBytes(printercommands.CommandBuffers.lineWidthCmd);
        }
    }

    /**
     * Split little-endian like posX; e.g. 576 gives 64 and 2.
     */
    public static void setPrintWidth(int printWidth) {
        if ((printWidth >= 0) && (printWidth <= 65535)) {
            byte lowByte = (byte) (printWidth % 256);
            byte highByte = (byte) (printWidth / 256);
            printercommands.CommandBuffers.printWidthCmd[2] = lowByte;
            printercommands.CommandBuffers.printWidthCmd[3] = highByte;
            enqueueBytes(printercommands.CommandBuffers.printWidthCmd);
        }
    }

    /**
     * Only 0, 1 and 2 are accepted; any other value sends nothing.
     */
    public static void setAlignment(int align) {
        if ((align >= 0) && (align <= 2)) {
            printercommands.CommandBuffers.alignCmd[2] = (byte) align;
            enqueueBytes(printercommands.CommandBuffers.alignCmd);
        }
    }
}
