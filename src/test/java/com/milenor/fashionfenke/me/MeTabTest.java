/*
 * Tests of the Me tab: the header and badge counts after orders are seeded on the Backend, the
 * gender switch that reloads the home feed, and, for a guest, the rows that open help, the
 * scanner, login and the fingerprint switch. Each test starts MainActivity with App.start and
 * selects the personal tab, then reads visible texts with Me.shows or checks the started screen
 * with Me.started. Me.started consumes the intent it reads, so each tap is checked before the next
 * one.
 */
package com.milenor.fashionfenke.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.util.PreferenceHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import standin.Backend;
import standin.BackOffice;

/** The Me tab: profile header and badges from the stand-in, gender switch, scanner, help, login gating. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }

    @Test
    public void tabShowsTheUsersCouponsOrdersAndMessages() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001601", "secret16");
        // The orders are seeded after sign-in but before the Me tab is opened, so the tab's first
        // load already includes them.
        BackOffice.order(backend, "13800001601", 1, null, "100101");
        BackOffice.order(backend, "13800001601", 3, null, "100301");
        View screen = main.getWindow().getDecorView();
        // the discovery tab's share grants the share coupon
        main.findViewById(R.id.rb_discovery).performClick();
        assertTrue(Me.shows(screen, "同款"));
        // Tapped only after the wait above, so the right-hand title button belongs to the loaded
        // discovery screen.
        main.findViewById(R.id.button_right).performClick();
        main.findViewById(R.id.rb_personal).performClick();
        assertTrue(Me.shows(screen, "用户1601"));
        assertTrue(Me.shows(screen, "1张可用"));
        assertTrue(Me.shows(screen, "1待付款"));
        assertTrue(Me.shows(screen, "3条未读"));
        System.out.println("ME: " + App.texts(screen));
        // isShown is true only when the poster and all of its parents are visible; the message
        // names this check if it never becomes true.
        assertTrue("poster", App.waitFor(() -> main.findViewById(R.id.spreadImg).isShown()));
    }

    @Test
    public void genderSwitchReloadsTheHomeFeedForMen() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001602", "secret16");
        View screen = main.getWindow().getDecorView();
        main.findViewById(R.id.rb_personal).performClick();
        assertTrue(Me.shows(screen, "用户1602"));
        main.findViewById(R.id.cbSelboy).performClick();
        // The latest dialog is the confirmation, and its text is checked to name the men's choice
        // before it is confirmed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.show_txt)).getText().toString().contains("男士"));
        confirm.findViewById(R.id.app_yes).performClick();
        assertTrue(main.findViewById(R.id.cbSelboy).isSelected());
        // Confirming starts the loading screen; Me.started consumes that intent.
        assertEquals(".ui.activitys.SwitchSexLoadingActivity", Me.started(main));
        assertTrue("tab 0", App.waitFor(() -> ((RadioButton) main.findViewById(R.id.rb_home)).isChecked()));
        assertTrue("men's goods", Me.shows(screen, "水洗棉圆领T恤"));
        // After the switch the main screen is back on the first tab, and the discovery tab is
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rb_discovery).getVisibility());
        // the stand-in keeps the choice: signing in again (as on another device) brings it back
        PreferenceHelper.setSexType(main, "1");
        App.signIn("13800001602", "secret16");
        assertTrue(App.waitFor(() -> "2".equals(PreferenceHelper.getSexType(main))));
    }

    @Test
    public void rowsOpenHelpScannerFingerprintAndLoginForAGuest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission and a fingerprint-capable device with one enrolled finger are set up
        // before App.start, so the scanner can open and the fingerprint row is shown.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        MainActivity main = App.start();
        main.findViewById(R.id.rb_personal).performClick();
        assertTrue(Me.shows(main, "登录/注册"));
        main.findViewById(R.id.llyt_help).performClick();
        // The help row starts WebviewActivity; App.open launches it with the captured intent, and
        // App.page's text becomes the failure message.
        String help = App.page(App.open(WebviewActivity.class, shadowOf(main).getNextStartedActivity()));
        assertTrue(help, help.contains("帮助中心"));
        main.findViewById(R.id.llyt_qrcode).performClick();
        assertEquals("com.zbar.lib.CaptureActivity", Me.started(main));
        // rows behind login open the login screen
        for (int row : new int[]{R.id.llyt_collect, R.id.llyt_coupon, R.id.llyt_footprint, R.id.layout_userInfo}) {
            main.findViewById(row).performClick();
            assertEquals(".ui.activitys.login.LoginActivity", Me.started(main));
        }
        // The message row is not gated, so a guest reaches the message centre.
        main.findViewById(R.id.llyt_msg).performClick();
        assertEquals(".ui.activitys.mssagecenter.MessagesCenterActivity", Me.started(main));
        // the fingerprint row: switching it on asks for a login with the finger, off forgets it
        View finger = main.findViewById(R.id.finger_login_swich);
        assertTrue(finger.isShown());
        // Switching on stores the preference at once and starts the login screen; switching off
        // clears both the selection and the preference.
        finger.performClick();
        assertTrue(finger.isSelected() && PreferenceHelper.isOpenFingerprint(main));
        assertEquals(".ui.activitys.login.LoginActivity", Me.started(main));
        finger.performClick();
        assertFalse(finger.isSelected() || PreferenceHelper.isOpenFingerprint(main));
    }
}
