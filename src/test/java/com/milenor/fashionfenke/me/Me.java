/*
 * Shared helpers for the Me-tab tests: polling until visible text appears, reading the last
 * started activity, and tapping a view in the row of a given text. shows and settle both poll
 * through App.waitFor, so they return once the condition holds or App.waitFor gives up. tapInRow
 * first collects matching text views with find, then climbs their parents.
 */
package com.milenor.fashionfenke.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers of the Me-tab tests. */
final class Me {
    private Me() {
    }

    /** Lets the main looper and the network run for a while (about two seconds). */
    static void settle() {
        // The counter is held in a one-element array because a lambda can only capture effectively
        // final locals; the condition first holds on the 101st poll, so settle lasts exactly that
        // many rounds of App.waitFor.
        int[] rounds = {0};
        App.waitFor(() -> ++rounds[0] > 100);
    }

    /** Waits until a visible text under the screen contains the text. */
    static boolean shows(View screen, String text) {
        // Passes when any visible text contains the wanted text as a substring, so a longer label
        // matches too.
        return App.waitFor(() -> App.texts(screen).stream().anyMatch(t -> t.contains(text)));
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** The class name of the screen the activity started last (and forgets it). */
    static String started(Activity from) {
        // Returns null when nothing was started; getShortClassName keeps a leading dot for classes
        // inside the app's package, which is why the expected names begin with a dot.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** Taps the view with the id in the row (the nearest parent holding one) of a visible text. */
    static void tapInRow(View root, String text, int id) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        for (View view : found) {
            // Tries the text view first, then each ancestor in turn, stopping at the first whose
            // subtree holds the id; the topmost view, whose parent is not a View, is never
            // checked. Matches are tried in tree order, so a text found twice taps in the first
            // row.
            for (; view.getParent() instanceof View; view = (View) view.getParent()) {
                if (view.findViewById(id) != null) {
                    view.findViewById(id).performClick();
                    return;
                }
            }
        }
        // Reached when no visible text matches, or when no ancestor of any match holds the id.
        throw new AssertionError("no " + text);
    }

    private static void find(View view, String text, List<View> found) {
        // An invisible or gone view is skipped together with its whole subtree, so text on hidden
        // pages never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The visible texts of a dialog. */
    static List<String> texts(Dialog dialog) {
        return App.texts(dialog.getWindow().getDecorView());
    }
}
