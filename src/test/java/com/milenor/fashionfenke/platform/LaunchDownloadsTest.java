/*
 * On first start, the splash starts two download services after init: one unpacks a theme into the
 * external cache and one keeps the launch ad image. The test then checks that the next launch
 * shows that ad before going on to MainActivity. run moves the started service intents out of
 * Robolectric's queue into a map, then runs the requested service from its intent, so the services
 * can be run one after the other.
 */
package com.milenor.fashionfenke.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AdvPreLoadBean;
import com.milenor.fashionfenke.service.WelcomBackgroundIntentService;
import com.milenor.fashionfenke.service.WelcomBackgroundIntentThemeService;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.WelcomeActivity;
import com.milenor.fashionfenke.util.ObjectStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Launch ads and theme: the splash has both downloaded after global/init; the next start shows the ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchDownloadsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    /**
     * Keyed by class name and kept across run calls, because the queue hands out each intent only
     * once.
     */
    private final Map<String, Intent> services = new HashMap<>();

    /** Runs the service that the splash started, as Android would, on its worker thread. */
    private void run(Class<? extends Service> type) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            services.put(i.getComponent().getClassName(), i);
        }
        assertNotNull(type.getSimpleName() + " started", services.get(type.getName()));
        // Creates the service and sends it one start command, with flags 0 and start id 1.
        Robolectric.buildService(type, services.get(type.getName())).create().startCommand(0, 1);
    }

    @Test
    public void nextStartShowsTheDownloadedAdAndTheThemeIsUnpacked() throws Exception {
        App.start();
        File cache = app.getExternalCacheDir();
        run(WelcomBackgroundIntentThemeService.class);
        assertTrue("theme unpacked", App.waitFor(() -> new File(cache, "tab_home_on.png").isFile()));
        run(WelcomBackgroundIntentService.class);
        // The ad is fully kept once the bean lists as many local file paths as its size field
        // says.
        assertTrue("ad image kept", App.waitFor(() -> {
            AdvPreLoadBean ad = ObjectStore.getObject(app, "adv_image_cache");
            return ad.locationFilePath.size() == ad.size;
        }));
        assertTrue(new File(cache, "launch_750x1334.png").isFile());

        // A plain launcher intent, as for an ordinary start from the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = App.open(WelcomeActivity.class, launcher);
        assertTrue("the ad", App.waitFor(() -> welcome.findViewById(R.id.fl_advertisement).isShown()));
        ImageView image = welcome.findViewById(R.id.adv_image);
        // NATIVE graphics decode the kept file itself, so the width is the image's own 750 pixels.
        assertEquals(750, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        welcome.findViewById(R.id.tv_go_app).performClick();
        // Skipping the ad goes on to MainActivity.
        assertNotNull(DeepLinkTest.started(MainActivity.class));
    }
}
