/*
 * Checks that a clock-change broadcast gets ServerTimeService started, and that running it
 * replaces a deliberately wrong stored server time with one within two seconds of the local clock.
 * Robolectric only records the started intent, so the test builds and runs the service itself from
 * that intent.
 */
package com.milenor.fashionfenke.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brinetor.app.util.SpUtils;
import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.service.ServerTimeService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server time: a clock change starts ServerTimeService, which stores the server's clock from global/init. */
@RunWith(RobolectricTestRunner.class)
public class ServerTimeTest {

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @Test
    public void clockChangeRecalibratesTheServerTime() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putServerTime(app, -3_600_000L); // an hour off, as after the user moved the clock
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        App.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric never runs a started service on its own, so the recorded intent is handed to
        // a built service; create comes before startCommand, as in a real start.
        Robolectric.buildService(ServerTimeService.class, started).create().startCommand(0, 1);
        assertTrue("the server's clock", App.waitFor(() ->
                Math.abs(SpUtils.getServerTimeOffset(app) - System.currentTimeMillis()) < 2_000));
    }
}
