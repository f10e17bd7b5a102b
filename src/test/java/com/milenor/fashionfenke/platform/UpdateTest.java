/*
 * Launches the app while PlatformApi.publish has a newer release on the backend, then checks the
 * prompt the app shows and where each of its buttons leads. prompt opens WelcomeActivity as a
 * launcher start and returns the dialog that holds app_yes. Each test publishes its release in a
 * try-with-resources block, so the release is closed when the block exits, whether the test passes
 * or fails.
 */
package com.milenor.fashionfenke.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.WelcomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.Backend;
import standin.PlatformApi;

/** App update: a newer release in global/init prompts; the apk downloads and must be signed as the app. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Kept from backend() so that each test can hand it to PlatformApi.publish.
     */
    private static Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }

    @Before
    public void returningUser() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Sent sticky, so receivers that register after this point still get the connectivity
        // broadcast.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        UserManager.getInstance(app).setFirstEnter(true);
    }

    /** Starts the app with that release published and returns the update prompt it shows. */
    private Dialog prompt() {
        App.open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue("the update prompt", App.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.app_yes) != null));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndRefusesItUnlessSignedAsTheApp() throws Exception {
        // the app's own package, built here and signed by no one
        byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        // The bytes read above are the build's own resource package, signed by no one, so the app
        // is expected to download them in full and then refuse them as not signed like the app.
        try (AutoCloseable release = PlatformApi.publish(backend, 2, 2, apk)) {
            Dialog prompt = prompt();
            assertTrue(((TextView) prompt.findViewById(R.id.show_txt)).getText().toString().contains("最新版本:2.0"));
            assertEquals("退出应用", ((TextView) prompt.findViewById(R.id.app_no)).getText().toString());
            prompt.findViewById(R.id.app_yes).performClick();
            // After yes is tapped, the latest dialog is the download one; its progress bar is
            // taken now so that its final value can be read once the refusal shows.
            ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progress_Bar);
            assertTrue("refused", App.waitFor(() -> app.getString(R.string.update_fail).equals(ShadowToast.getTextOfLatestToast())));
            // Progress at 100 separates a refusal of the finished file from a transfer that
            // stopped partway.
            assertEquals("downloaded in full", 100, progress.getProgress());
            // The refused apk must not be left in the external cache, and the download's
            // notification must be cleared as well.
            assertFalse(new File(app.getExternalCacheDir(), "apk/lineway.apk").exists());
            NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue("the progress notice is gone", shadowOf(notices).getAllNotifications().isEmpty());
        }
    }

    @Test
    public void optionalUpdateCanBeDeclined() throws Exception {
        // Only the third argument and the apk differ from the forced case, and here the no button
        // offers to skip the update instead of quitting; the one-byte apk is never fetched because
        // the update is declined.
        try (AutoCloseable release = PlatformApi.publish(backend, 2, 1, new byte[]{1})) {
            Dialog prompt = prompt();
            assertEquals("暂不升级", ((TextView) prompt.findViewById(R.id.app_no)).getText().toString());
            prompt.findViewById(R.id.app_no).performClick();
            assertTrue("the launch goes on", App.waitFor(() -> DeepLinkTest.started(MainActivity.class) != null));
        }
    }
}
