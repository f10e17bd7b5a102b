/*
 * Holds the scaffolding shared by the order and after-sale tests. This includes a backend fetched
 * once per class and a record of every activity created during a test, so that all of them can be
 * destroyed after it. Helpers find and tap views by their shown text, read dialogs and toasts, and
 * hand a child screen's result to its parent. Most helpers poll through App.waitFor, because the
 * screens load their data asynchronously.
 */
package com.milenor.fashionfenke.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.milenor.fashionfenke.App;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;

/** What the tests of addresses, orders and after-sale share: the stand-in, the screens they open, taps and texts. */
abstract class Screens {
    /**
     * Static so that static helpers such as myOrders can reach it.
     */
    static Backend backend;
    private final List<Activity> opened = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }

    /** Keeps the screens a test opens, to close them after it as Android would. */
    @Before
    public void trackScreens() {
        // Registered for each test, so opened holds only the screens created while that test runs.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                opened.add(activity);
            }

            @Override
            public void onActivityStarted(Activity a) { }

            @Override
            public void onActivityResumed(Activity a) { }

            @Override
            public void onActivityPaused(Activity a) { }

            @Override
            public void onActivityStopped(Activity a) { }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }

            @Override
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /** Destroys what is still open, so that no request of this test's screens answers into the next test. */
    @After
    public void closeScreens() {
        for (Activity a : opened) {
            // Screens that were already destroyed are skipped, so none is destroyed twice.
            if (!a.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            }
        }
    }

    static boolean shows(Activity a, String text) {
        // A substring match over every text in the window, retried until one matches or the wait
        // ends.
        return App.waitFor(() -> App.texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text)));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the shown text's nearest clickable view. */
    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps the text's nearest clickable view under root, once it shows. */
    static void tap(View root, String text) {
        // The text is the failure message, so a failure names the text that never showed.
        assertTrue(text, App.waitFor(() -> find(root, text) != null));
        View v = find(root, text);
        // The matched view is often a label inside a row or button, so the walk climbs to the
        // nearest clickable ancestor.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // Only shown TextViews count, so texts on hidden pages are passed over; the search is
        // depth-first and returns the first match in child order.
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity child, Activity parent) {
        // The latest toast is the failure message, to show what the screen said when it did not
        // finish.
        assertTrue(ShadowToast.getTextOfLatestToast(), App.waitFor(child::isFinishing));
        // receiveResult passes the child's result code and data to the parent's onActivityResult,
        // keyed by the child's intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The dialog shown last, once it shows the text. */
    static Dialog dialog(String text) {
        // Unlike shows, the text must equal one of the dialog's texts, not merely be part of one.
        assertTrue(text, App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text)));
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        // The condition never holds, so this only gives queued work the whole wait to post its
        // toast before the latest one is read.
        App.waitFor(() -> false);
        return ShadowToast.getTextOfLatestToast();
    }
}
