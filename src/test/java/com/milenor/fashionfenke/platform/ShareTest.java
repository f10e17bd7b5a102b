/*
 * Drives the discovery tab's share button for a signed-in user through the QQ choice, the storage
 * permission request and its granted result. It then checks the share call's log line and the
 * coupon list. Each test starts with the QQ package registered in qqInstalled, and shareSheet
 * returns the popup content that the later taps act on.
 */
package com.milenor.fashionfenke.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.PopupWindow;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.WBShareActivity;
import com.milenor.fashionfenke.ui.activitys.CouponListActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Share: the discovery channel's share grants the share coupon, then the sheet shares through UMeng. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @Before
    public void qqInstalled() {
        // Registers a package under QQ's package name with the shadow package manager, so code
        // that looks that app up finds it installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
    }

    /** Opens the discovery tab and taps its share button; returns the share sheet once it shows. */
    private View shareSheet(MainActivity main) {
        main.findViewById(R.id.rb_discovery).performClick();
        assertTrue(App.waitFor(() -> App.texts(main.getWindow().getDecorView()).contains("同款")));
        // Keeps only the visible fragment whose view holds layout_discovery and taps its right
        // button; get() fails the test if no such fragment is visible.
        main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible() && f.getView().findViewById(R.id.layout_discovery) != null)
                .findFirst().get().getView().findViewById(R.id.button_right).performClick();
        assertTrue("the share sheet", App.waitFor(() -> {
            // The latest popup counts only once it is showing and holds the QQ button, which tells
            // the share sheet apart from any other popup.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.share_qq) != null;
        }));
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void shareGrantsTheCouponAndSharesToQqOnceStorageIsAllowed() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800000019", "secret19");
        View sheet = shareSheet(main);

        sheet.findViewById(R.id.share_qq).performClick();
        // Robolectric records the permission request but never answers it, so the test grants the
        // permission and calls onRequestPermissionsResult itself with the recorded request code
        // and a granted result; that call is what lets the share go on to UMeng.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue("QQ needs storage", asked.requestedPermissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue("shared to QQ through UMeng", App.waitFor(() -> ShadowLog.getLogsForTag("ShareAction").stream()
                .anyMatch(l -> l.msg.contains(" QQ:"))));

        // The coupon is checked after the share, on a newly opened coupon list.
        CouponListActivity coupons = App.open(CouponListActivity.class, new Intent(app, CouponListActivity.class));
        assertTrue("the share coupon", App.waitFor(() -> App.texts(coupons.getWindow().getDecorView()).contains("满500元可用")));

        // the platforms' callback screens close as soon as they open
        assertTrue(App.open(WBShareActivity.class, new Intent()).isFinishing());
        assertTrue(App.open(WXEntryActivity.class, new Intent()).isFinishing());
    }
}
