/*
 * Screen steps shared by the account tests, built on App and the Robolectric shadows. They start
 * the app and wait for the JMessage account, open the Me tab, type into fields, read toasts and
 * dialogs, answer a camera request with a bitmap, and pass a finished activity's result to the
 * activity that started it. Waits go through App.waitFor, so a step returns only once the app has
 * caught up.
 */
package com.milenor.fashionfenke.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** What the account tests do on screen, beside App's steps. */
final class Steps {
    private Steps() {
    }

    /** The program from the start to its home feed, once the device holds its JMessage account (logins send it). */
    static MainActivity start() throws Exception {
        MainActivity main = App.start();
        jmessageReady();
        return main;
    }

    /** Waits until the device holds its JMessage account, which every login sends (it is fetched anew after a logout). */
    static void jmessageReady() {
        // Any login after a start or a logout should pass through here first, because the login
        // sends this account.
        assertTrue(App.waitFor(() -> !JMessageHelper.getInstance().getLocalUserName().isEmpty()));
    }

    static UserManager user() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The Me tab of the main screen, waiting until it shows the text. */
    static View meTab(MainActivity main, String shows) {
        main.findViewById(R.id.rb_personal).performClick();
        View screen = main.getWindow().getDecorView();
        // On failure the message lists every text on screen, showing what the tab held instead.
        assertTrue(shows + " in " + App.texts(screen), App.waitFor(() -> App.texts(screen).contains(shows)));
        return screen;
    }

    /** Lets the main looper and the network run for a second and a half. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // The wait's result is ignored, because the wait is for time to pass rather than for a
        // condition.
        App.waitFor(() -> System.currentTimeMillis() > end);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        // String.valueOf turns a missing toast into "null", so comparing a real text with equals
        // never throws.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static boolean toastSays(String text) {
        // Polls until the latest toast equals the text. An earlier toast no longer counts once a
        // newer one has replaced it.
        return App.waitFor(() -> text.equals(toast()));
    }

    /** Taps a button of the dialog shown last (CommonDialogs: app_yes, app_no). */
    static void tapDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects a dialog to have been shown, and that dialog to hold this button.
        dialog.findViewById(button).performClick();
    }

    /** Whether the dialog shown last is up and shows the text. */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns false rather than throwing before any dialog exists, once the last dialog is
        // dismissed, or when the text isn't in it.
        return dialog != null && dialog.isShowing() && App.find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view showing the text in the dialog shown last (the pickers' 确定). */
    static void tapDialogText(String text) {
        View found = App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        found.performClick();
    }

    /** Takes a photo through the picker menu the tap opened (camera granted) and hands it back. */
    static void takePhoto(Activity a, View tap) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the item whose id is 1, as a tap on that item
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        Intent camera = shadowOf(a).getNextStartedActivity();
        // A 320×320 bitmap filled with one colour. It is returned under the "data" extra with
        // RESULT_OK for the intent the menu item started.
        Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /** Hands the result the finished activity set back to the one that started it. */
    static void returnResult(Activity from, Activity to) {
        assertTrue(App.waitFor(from::isFinishing));
        // The finished activity's own intent identifies the request. `to` receives the code and
        // data that `from` set, as if the system had delivered them.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
