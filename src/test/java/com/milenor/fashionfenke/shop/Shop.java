/*
 * Drives the app's screens for the tests. home and signedIn bring up the main screen, opened and
 * dialog wait for the next screen or dialog, and tap and idle act as a user would. Every screen
 * built here is kept in OPENED (as a controller) or STARTED (as a bare activity). closeAll, which
 * each test's @After calls, then takes all of them through pause, stop and destroy.
 */
package com.milenor.fashionfenke.shop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;

import android.view.View;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.WelcomeActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Small helpers of the shopping tests. */
final class Shop {
    /**
     * Controllers of screens built here; those from opened are kept newest first.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    /**
     * Activities returned by App.start. They have no controller here, so they are closed through
     * Instrumentation.
     */
    private static final List<Activity> STARTED = new ArrayList<>();
    private Shop() {
    }

    /** The home feed from the launcher: through the first-run guide at a test's first start, else from the splash. */
    static MainActivity home() throws Exception {
        // isFirstEnter decides the path: after the first run, the main screen comes from
        // App.start.
        if (!UserManager.getInstance(RuntimeEnvironment.getApplication()).isFirstEnter()) {
            MainActivity main = App.start();
            STARTED.add(main);
            return main;
        }
        // The permission and a sticky connectivity broadcast are set before the welcome screen
        // starts; a sticky broadcast also reaches receivers registered after it was sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        OPENED.add(welcome);
        // The MainActivity that the welcome screen starts is picked up and built.
        MainActivity main = opened(MainActivity.class);
        assertTrue("the home feed", App.waitFor(() -> App.texts(main.getWindow().getDecorView()).contains("条纹棉质衬衫")));
        return main;
    }

    /** Signs in as a new user from the home feed, which stays the screen on top. */
    static MainActivity signedIn(String phone) throws Exception {
        MainActivity main = home();
        App.signIn(phone, "secret1");
        // Drains the started-activity queue, so a later opened() doesn't pick up screens the
        // sign-in left behind.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the sign-in screens started is left behind
        }
        return main;
    }

    /** Opens the activity of this type that the screens started (others started before it are passed over). */
    static <T extends Activity> T opened(Class<T> type) {
        assertTrue(type.getSimpleName(), App.waitFor(() -> {
            // peek looks without taking, so a matching intent stays queued for
            // getNextStartedActivity below; intents of other types, or with no component, are
            // discarded.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            }
            return next != null;
        }));
        ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup();
        // Added at the front, so closeAll closes later screens before earlier ones.
        OPENED.add(0, screen);
        return screen.get();
    }

    /**
     * Closes the screens that the test opened, as leaving them would: their requests still on the way are cancelled
     * rather than answered into the next test's main looper.
     */
    static void closeAll() {
        // Two idles let pending callbacks and answers run before the screens go down.
        idle();
        idle();
        for (ActivityController<?> screen : OPENED) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that finished itself is already down
            }
        }
        OPENED.clear();
        for (Activity activity : STARTED) {
            Instrumentation host = InstrumentationRegistry.getInstrumentation();
            host.callActivityOnPause(activity);
            host.callActivityOnStop(activity);
            host.callActivityOnDestroy(activity);
        }
        STARTED.clear();
    }

    /** The dialog on screen that shows this text. */
    static Dialog dialog(String text) {
        // A one-slot array, because the lambda can't assign a local variable.
        Dialog[] found = {null};
        assertTrue(text, App.waitFor(() -> {
            // Every shown dialog is checked; if several match, the last one listed wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && App.find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }));
        // Never null here, since the assertion fails otherwise.
        return found[0];
    }

    /** Lets the main looper run for half a second, as a user takes a moment between taps. */
    static void idle() {
        int[] n = {0};
        // The condition turns true on the sixth check, so the wait lasts as long as six of
        // waitFor's polls.
        App.waitFor(() -> ++n[0] > 5);
    }

    /** Taps the text, or the nearest parent that listens for taps. */
    static void tap(View root, String text) {
        View view = App.find(root, text);
        assertNotNull(text, view);
        // Climbs until it finds a view with a click listener or the parent is no longer a View; in
        // the latter case the topmost View is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
