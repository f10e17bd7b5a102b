/*
 * Stand-in for the printer vendor's command worker (a Bluetooth receipt printer, a device that isn't
 * here). start() runs a looper thread: 100000 starts the command loop, which ends at once as no
 * printer is connected; 1000 stops it. Direct writes find no printer and are dropped. Plain mode
 * (packets without the init sequence) is never switched on.
 */
package printer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

public class CommandThread {

    public static Handler handler;
    private static volatile boolean running;
    private static volatile boolean enabled = true;
    private static boolean plainMode;

    public CommandThread(Context context) {
    }

    public void start() {
        final HandlerThread thread = new HandlerThread("printer-command");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    handler = null;
                    thread.quit();
                } else if (msg.what == 100000 && !ConnectionThread.isConnected()) {
                    running = false;
                }
            }
        };
    }

    public static boolean isPlainMode() {
        return plainMode;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean run) {
        running = run;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void write(byte[] data, int length) {
        write(data, 0, length);
    }

    public static void write(byte[] data, int offset, int length) {
        if (enabled) {
            Log.w("CommandThread", "no printer: " + length + " bytes dropped");
        }
    }
}
