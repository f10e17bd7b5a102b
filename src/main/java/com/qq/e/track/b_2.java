/*
 * Process-wide tracker configuration held in a lazily created singleton. Initialisation stores the
 * application context, the channel and a value derived from the context, each only when not yet
 * set, and only after a check whose failure is logged as a manifest permission problem. b() says
 * whether a context is stored, and c(), d() and e() expose the stored values.
 */
package com.qq.e.track;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.track.c.c_2;

public class b_2 {
    private static final String d_3 = "GDTTracker已经初始化过，无需再次初始化";
    private static final String c = "GDTTracker初始化失败，init方法的channel参数只能为\"TrackConstants.APP_CHANNEL\"类中预定义的值";
    private static final String a = "GDTTracker初始化失败，init方法的context参数不能为null";
    private static final String e = "GDTTracker初始化成功";
    private static final String b = "GDTTracker初始化失败，请按照日志提示检查AndroidManifest.xml中的权限声明";
    /**
     * Volatile so other threads see a fully built instance through the unlocked check in a().
     */
    private static volatile b_2 i;
    private volatile String g;
    private volatile Context f;
    private volatile String h;

    // Lazily created singleton (double-checked locking)
    public static b_2 a() {
        if (i == null) {
            synchronized (b_2.class) {
                if (i == null) {
                    i = new b_2();
                }
            }
        }
        return i;
    }

    private void a(String channel) {
        if (TextUtils.isEmpty(channel)) {
            c_2.d(c);
        }
        // A bad channel is only logged, and an empty one twice; initialisation still goes on and
        // stores it.
        if (!"ANDROID".equals(channel) && !"UNIONANDROID".equals(channel)) {
            c_2.d(c);
        }
    }

    public synchronized void a(Context context, String channel) {
        if (context == null) {
            c_2.d(a);
        } else if (com.qq.e.track.c.d.a(context)) {
            a(channel);
            if (this.f == null) {
                this.f = context.getApplicationContext();
                c_2.b(e);
            } else {
                c_2.c(d_3);
            }
            if (TextUtils.isEmpty(this.g)) {
                this.g = channel;
            }
            if (TextUtils.isEmpty(this.h)) {
                this.h = com.qq.e.track.c.b_2.a(this.f);
            }
        } else {
            c_2.d(b);
        }
    }

    public boolean b() {
        return this.f != null;
    }

    public Context c() {
        return this.f;
    }

    public String d() {
        return this.h;
    }

    public String e() {
        return this.g;
    }
}
