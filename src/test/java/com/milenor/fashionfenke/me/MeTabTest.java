package com.milenor.fashionfenke.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    static boolean shows(View screen, String text) {
        return App.waitFor(() -> App.texts(screen).stream().anyMatch(t -> t.contains(text)));
    }

    @Test
    public void tabShowsTheUsersCouponsOrdersAndMessages() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001601", "secret16");
        BackOffice.order(backend, "13800001601", 1, null, 1001);
        BackOffice.order(backend, "13800001601", 3, null, 1003);
        View screen = main.getWindow().getDecorView();
        // the discovery tab's share grants the share coupon
        main.findViewById(R.id.rb_discovery).performClick();
        assertTrue(shows(screen, "同款"));
        main.findViewById(R.id.button_right).performClick();
        main.findViewById(R.id.rb_personal).performClick();
        assertTrue(shows(screen, "用户1601"));
        assertTrue(shows(screen, "1张可用"));
        assertTrue(shows(screen, "1待付款"));
        assertTrue(shows(screen, "3条未读"));
        System.out.println("ME: " + App.texts(screen));
        assertTrue("poster", App.waitFor(() -> main.findViewById(R.id.spreadImg).isShown()));
    }
}
