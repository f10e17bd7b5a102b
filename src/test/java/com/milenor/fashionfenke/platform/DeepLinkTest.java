package com.milenor.fashionfenke.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.RadioButton;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.WelcomeActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** Deep links: a VIEW intent to WelcomeActivity carries the JSON that MainActivity acts on. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    /** A returning user: the guide was seen, the phone state granted, the network up. */
    @Before
    public void returningUser() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Sticky, so connectivity receivers that screens register later still receive it.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        UserManager.getInstance(app).setFirstEnter(true);
    }

    /** Follows the link through the splash to MainActivity, as Android delivers it. */
    private MainActivity follow(String json) throws Exception {
        // The JSON is URL-encoded into the part after the scheme.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("fashion://" + URLEncoder.encode(json, "UTF-8")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolved through the manifest's intent filters, so the link's routing is checked before
        // the splash is opened.
        assertEquals(WelcomeActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        App.open(WelcomeActivity.class, view);
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] main = new Intent[1];
        assertTrue("the splash opens main", App.waitFor(() -> (main[0] = started(MainActivity.class)) != null));
        return App.open(MainActivity.class, main[0]);
    }

    /** The activity of that class started last, if any; the others started meanwhile are passed over. */
    static Intent started(Class<?> type) {
        Intent found = null;
        // Every started intent is taken out of the queue, so a later call sees only what starts
        // after this one; Robolectric hands out the most recent start first, so the first match
        // kept is the latest.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (found == null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void linkOpensTheProduct() throws Exception {
        follow("{\"type\":\"share\",\"product_id\":\"3\"}");
        Intent product = started(ProductDetailActivity.class);
        // The product screen is started by MainActivity, not by the splash, with the link's
        // product_id.
        assertEquals("3", product.getStringExtra(ProductDetailActivity.PRODUCT_ID_KEY));
    }

    @Test
    public void linksOpenAnArticleOrATab() throws Exception {
        follow("{\"type\":\"zambia\",\"fromType\":\"2\",\"articleId\":\"12\"}");
        Intent article = started(WebviewActivity.class);
        assertEquals("12", article.getStringExtra("key_id"));

        MainActivity main = follow("{\"type\":\"shop\",\"choice_id\":\"2\"}");
        // choice_id 2 must check the category tab; the check is awaited because the switch may not
        // be immediate.
        assertTrue("the tab it names", App.waitFor(() -> ((RadioButton) main.findViewById(R.id.rb_category)).isChecked()));
    }
}
