/*
 * Stand-in for the printer vendor's connection worker (the link to a Bluetooth receipt printer, a
 * device that isn't here). start() runs a looper thread for PrinterHelper's messages: 1001 and 1002
 * ask to connect to an address, where no printer answers, so it stays disconnected; 1000 stops it.
 */
package printer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

public class ConnectionThread {

    public static Handler handler;
    private static int state;
    private static String deviceAddress;
    private static String deviceName;

    public ConnectionThread(Context context) {
    }

    public void start() {
        final HandlerThread thread = new HandlerThread("printer-connection");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    handler = null;
                    thread.quit();
                } else if (msg.what == 1001 || msg.what == 1002) {
                    Log.w("ConnectionThread", "no printer answers at " + msg.obj);
                }
            }
        };
    }

    public static boolean isConnected() {
        return deviceAddress != null;
    }

    public static String getDeviceAddress() {
        return deviceAddress;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void disconnect() {
        deviceAddress = null;
        deviceName = null;
    }

    public static void setState(int newState) {
        state = newState;
    }

    public static int getState() {
        return state;
    }

    // 未连接打印机时不就绪, 也没有在打印或暂停的任务
    public static boolean isReady() {
        return isConnected();
    }

    public static boolean isBusy() {
        return false;
    }

    public static boolean isPaused() {
        return false;
    }
}
