/*
 * Opens WXPageActivity from an H5 page and waits for the Weex render. It then calls the page's
 * WXModuleEvent and a LightPointView directly, the way the engine would, and checks the token,
 * toast and activity starts they produce. A second test drives MemoryStorage through its callbacks
 * alone, since every result comes back as a map handed to the given listener.
 */
package com.milenor.fashionfenke.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.CouponListActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.activitys.weexpage.WXPageActivity;
import com.milenor.fashionfenke.ui.view.widget.lightingpoint.RippleView;
import com.milenor.weex.extend.component.LightPointView;
import com.milenor.weex.extend.module.WXModuleEvent;
import com.milenor.weex.storage.MemoryStorage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Weex pages: an H5 page opens WXPageActivity by class name; its module and component run as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class WeexTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @Test
    public void h5PageOpensTheWeexPageWhichRendersAndItsModuleActs() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800000029", "secret29");
        WXPageActivity page = App.openFromPage(main, WXPageActivity.class);
        ViewGroup container = page.findViewById(R.id.container);
        // Rendering counts as done when the container's only child is no longer a ProgressBar.
        assertTrue("rendered", App.waitFor(() -> container.getChildCount() == 1 && !(container.getChildAt(0) instanceof ProgressBar)));

        WXModuleEvent module = new WXModuleEvent(); // as the engine makes the page's "ssfk_event" module
        // The module is not built by the engine here, so the page's private mInstance is copied
        // into it by reflection; the module's calls and the later component both work against that
        // instance.
        module.mWXSDKInstance = ReflectionHelpers.getField(page, "mInstance");
        // A one-slot array lets the lambda store the callback's data, since a captured local must
        // stay effectively final.
        Object[] token = new Object[1];
        module.obtainToken(data -> token[0] = data);
        assertEquals(UserManager.getInstance(app).getAccessToken(), ((Map<?, ?>) token[0]).get("token"));
        module.toast("已领取");
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        // className picks the activity to start and params become its extras, so from=weex must
        // arrive in CouponListActivity's intent.
        module.skipPage("{\"className\":\"" + CouponListActivity.class.getName() + "\",\"params\":{\"from\":\"weex\"}}");
        assertEquals("weex", DeepLinkTest.started(CouponListActivity.class).getStringExtra("from"));
        module.jumpToWebWithUrl("http://127.0.0.1/h5");
        assertEquals("http://127.0.0.1/h5", DeepLinkTest.started(WebviewActivity.class).getStringExtra(WebviewActivity.KEY_URL));
        module.setEnable(0);

        // Only the host view's type is checked, so no parent or element data is given.
        LightPointView point = new LightPointView(module.mWXSDKInstance, null, null);
        point.setSize(10);
        assertTrue(point.getHostView() instanceof RippleView);
    }

    @Test
    public void storageKeepsThePagesItems() {
        MemoryStorage storage = new MemoryStorage();
        Map<String, Object> answer = new HashMap<>();
        // Each call reports through the listener, and putAll gathers every answer into the one
        // map; clearing the map between steps keeps an earlier answer from passing a later check.
        storage.setItem("coupon", "7", answer::putAll);
        storage.setItem("seen", "1", answer::putAll);
        answer.clear();
        storage.getItem("coupon", answer::putAll);
        // Two distinct keys were set, so length reports 2.
        storage.length(answer::putAll);
        assertEquals("7", answer.get("coupon"));
        assertEquals(2, answer.get("length"));
        storage.removeItem("coupon", answer::putAll);
        storage.getAllKeys(answer::putAll);
        // Removing a key drops it from the key list, yet getItem still answers with the key
        // present and a null value.
        assertEquals(Collections.singletonList("seen"), answer.get("keys"));
        answer.clear();
        storage.getItem("coupon", answer::putAll);
        assertTrue(answer.containsKey("coupon"));
        assertNull(answer.get("coupon"));
    }
}
