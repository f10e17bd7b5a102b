/*
 * Runs before MyApplication's own onCreate to clear what a previous test's application left
 * behind. It first cancels the old HTTP clients' calls and the answers they have queued. It then
 * scans the app's compiled classes under target/classes and nulls every singleton field. Last, it
 * resets the JMessage client's receivers and login, the pending push count and EventBus's default
 * instance.
 */
package com.milenor.fashionfenke;

import android.os.Handler;

import com.brinetor.app.net.HttpManager;
import com.brinetor.app.net.NetController;
import com.milenor.fashionfenke.receiver.PushReceiver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.ImStore;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;
import retrofit2.Retrofit;

/**
 * The real MyApplication, started as in a new process: Robolectric runs every test's application in the same class
 * loader, so the singletons that an earlier test's application made (holding its context, user and screens) and the
 * JMessage client's login and receivers, the pending push count and the event bus are dropped first. Named in robolectric.properties.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            // Checked exceptions are wrapped, so a failed reset stops the application start
            // instead of letting it run on stale state.
            dropSingletons();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private void dropSingletons() throws Exception {
        // endLastCalls must come first: it reaches the old clients through the same singleton
        // fields that are nulled below.
        endLastCalls();
        Path classes = Paths.get("target/classes");
        List<Path> files;
        try (Stream<Path> walk = Stream.concat(Files.walk(classes.resolve("com/milenor")), Files.walk(classes.resolve("com/brinetor")))) {
            // Names containing $ belong to nested and anonymous classes, which are left out.
            files = walk.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$")).collect(Collectors.toList());
        }
        for (Path file : files) {
            // Classes are loaded with initialize false, so no static initializer runs just for
            // this scan; the path is relative to the working directory.
            Class<?> type = Class.forName(classes.relativize(file).toString().replace(".class", "").replace('/', '.'),
                    false, getClass().getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // A singleton here is a static, non-final field whose type is its own class; final
                // fields cannot be reset this way and are kept.
                if (field.getType() == type && Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field receivers = ImStore.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(null)).clear();
        JMessageClient.logout();
        PushReceiver.pendingCount = 0;
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * The last application's requests still in flight are cancelled, and their answers, posted to the main looper
     * that this test shares, are dropped, as they die with a process.
     */
    private void endLastCalls() throws Exception {
        endLastCalls(ReflectionHelpers.getStaticField(NetController.class, "mInstance"), "mClient", "mRetrofit");
        endLastCalls(ReflectionHelpers.getStaticField(HttpManager.class, "mInstance"), "okHttpClient", "retrofit");
    }

    private void endLastCalls(Object last, String client, String retrofit) throws Exception {
        if (last == null || ReflectionHelpers.getField(last, client) == null) {
            return;
        }
        Dispatcher dispatcher = ((OkHttpClient) ReflectionHelpers.getField(last, client)).dispatcher();
        dispatcher.cancelAll();
        // Waits at most 100 × 50 ms, that is 5 s, for the cancelled calls to stop running, then
        // goes on regardless.
        for (int i = 0; i < 100 && dispatcher.runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        Executor answers = ((Retrofit) ReflectionHelpers.getField(last, retrofit)).callbackExecutor();
        ((Handler) ReflectionHelpers.getField(answers, "handler")).removeCallbacksAndMessages(null);
    }
}
