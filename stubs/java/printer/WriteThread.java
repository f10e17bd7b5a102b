/*
 * Stand-in for the printer vendor's write worker (a Bluetooth receipt printer, a device that isn't
 * here). start() runs a looper thread: 10000 carries the bytes of a packet, which no connected
 * printer takes, so they are dropped; 1000 stops it.
 */
package printer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

public class WriteThread {

    public static Handler handler;

    public WriteThread(Context context) {
    }

    public void start() {
        final HandlerThread thread = new HandlerThread("printer-write");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    handler = null;
                    thread.quit();
                } else if (msg.what == 10000) {
                    Log.w("WriteThread", "no printer: " + ((byte[]) msg.obj).length + " bytes dropped");
                }
            }
        };
    }
}
