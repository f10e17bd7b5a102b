/*
 * Screen helpers let tests act on views the way a user would: they find visible views by type, id
 * or text, tap them, and read which activity a tap started. `all` does a depth-first walk that
 * skips any subtree whose root is not VISIBLE, and `find` and `withId` build on it. `tap` first
 * empties Robolectric's queue of started activities, so `opened` afterwards sees only what that
 * tap started. Both taps idle the main looper, so work the click posted has run before the test
 * looks again.
 */
package com.milenor.fashionfenke.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.milenor.fashionfenke.App;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Finds what a screen shows and taps it, as a user would; reads where a tap led. */
final class Screen {
    private Screen() {
    }

    /** Waits until the root shows a text that contains the given one. */
    static void shows(View root, String text) {
        // `App.waitFor` keeps checking until some text under the root contains the given one, so a
        // partial text such as a price inside a longer line is enough; on failure the message
        // lists every text found.
        assertTrue("shows " + text + " in " + App.texts(root),
                App.waitFor(() -> App.texts(root).stream().anyMatch(t -> t.contains(text))));
    }

    /** The first visible view of a type under the root. */
    static <T extends View> T find(View root, Class<T> type) {
        List<T> all = all(root, type);
        // Returns null rather than failing when nothing matches, so callers such as `tap` must
        // assert or check for it.
        return all.isEmpty() ? null : all.get(0);
    }

    /** The visible views of a type under the root, in layout order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree, so a child that is itself VISIBLE is
        // still skipped when any ancestor is hidden.
        if (root.getVisibility() == View.VISIBLE) {
            if (type.isInstance(root)) {
                found.add(type.cast(root));
            }
            // The instanceof test sits in the loop condition, so a leaf view runs no iterations; a
            // parent is added before its children, which gives layout order.
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The visible views with the id under the root, in layout order. */
    static List<View> withId(View root, int id) {
        // Building on `all` keeps the same visibility pruning, so views with the id inside hidden
        // layouts are left out.
        List<View> found = all(root, View.class);
        found.removeIf(v -> v.getId() != id);
        return found;
    }

    /** How many rows a list holds, its headers and footers aside. */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with headers or footers wraps its adapter, so the wrapped adapter's count is the
        // rows alone; with 2 headers and 5 rows the outer count is 7 and this returns 5, and a
        // list with no adapter counts 0.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
                : adapter == null ? 0 : adapter.getCount();
    }

    /** What the popup window shown last holds. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the view, or the nearest of its parents that answers taps. */
    static void tap(View view) {
        assertNotNull(view);
        // Empties the queue of activities started earlier, so that `opened` after this tap cannot
        // return an intent an older tap started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what earlier taps opened
        }
        View v = view;
        // Climbs from the given view until one has a click listener or is clickable; if the climb
        // reaches a list row first, the tap becomes that list's item click at the row's position,
        // as a real tap on a row would.
        while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                // Runs what the item click posted to the main thread before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            v = (View) v.getParent();
        }
        // When no ancestor answers taps, the topmost view reached gets the click anyway.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the text to appear before looking up the view, so a screen still loading does not
     * yield a null view.
     */
    static void tap(View root, String text) {
        shows(root, text);
        tap(App.find(root, text));
    }

    /** The screen the last tap opened. */
    static Intent opened() {
        // The wait's result is not asserted here; the assertNotNull below reports a screen that
        // never opened.
        App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen opens", intent);
        return intent;
    }

    /** The screen the last tap opened, which must be of the type and hold the extra's text. */
    static Intent opened(Class<?> type, String extra) {
        Intent intent = opened();
        // Compares the started component's class name with the expected activity class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Checks the printed form of the extras Bundle, so "1001" matches an extra holding that
        // value; an empty extra matches any intent, even one with no extras.
        assertTrue(intent.getExtras() + "", String.valueOf(intent.getExtras()).contains(extra));
        return intent;
    }

    /** Opens the screen the last tap led to, which must be of the type. */
    static <T extends Activity> T open(Class<T> type) {
        // Uses an empty extra, so only the activity type is checked before the activity is started
        // with that intent.
        return App.open(type, opened(type, ""));
    }
}
