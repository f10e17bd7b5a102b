package com.milenor.fashionfenke.shop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.WelcomeActivity;

import org.robolectric.RuntimeEnvironment;

/** Small helpers of the shopping tests. */
final class Shop {
    private Shop() {
    }

    /**
     * The home feed from the launcher: through the first-run guide when the program runs for the first time in this
     * JVM, else (the app's singletons outlive each test's application) straight from the splash.
     */
    static MainActivity home() throws Exception {
        if (!UserManager.getInstance(RuntimeEnvironment.getApplication()).isFirstEnter()) {
            return App.start();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = App.open(WelcomeActivity.class, launcher);
        assertTrue(App.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        MainActivity main = (MainActivity) App.next(welcome);
        assertTrue("the home feed", App.waitFor(() -> App.texts(main.getWindow().getDecorView()).contains("条纹棉质衬衫")));
        return main;
    }

    /** The visible text view showing exactly this text, or null. */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text, or the nearest parent that listens for taps. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
