/*
 * Shared test driver for the app's Robolectric tests. It keeps one Backend in a static field and
 * hands its url to the app through a system property. It advances the main looper while real
 * network threads answer, and walks from screen to screen by building the activities that earlier
 * ones started. Start-up goes from the launcher through WelcomeActivity's guide and gender choice
 * to MainActivity; signIn, openLogin and openFromPage build on that. texts, find, drag and
 * screenshot inspect or touch what is shown. backend() must run before the application starts, and
 * every helper that uses the network relies on it.
 */
package com.milenor.fashionfenke;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brinetor.app.view.autoviewpager.ConvenientBanner;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.WelcomeActivity;
import com.milenor.fashionfenke.ui.activitys.login.LoginActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebJavaScriptBridge;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Backend;

/** Drives the program under Robolectric: the stand-in backend, the main looper, screens and what they show. */
public final class App {
    /**
     * The Backend is started once and reused by every later backend() call; withoutServer replaces
     * it with a new one on the same port.
     */
    private static Backend backend;

    private App() {
    }

    /** Starts the stand-in once and points the app's setting at it; call before the application starts. */
    public static Backend backend() throws java.io.IOException {
        if (backend == null) {
            backend = Backend.start(0);
        }
        // The property is set on every call, so it always names the live backend's url, also after
        // a restart.
        System.setProperty("fashionfenke.baseUrl", backend.baseUrl());
        return backend;
    }

    /** Runs the action while the stand-in is gone, as a server that stops answering, then starts it again on its port. */
    public static void withoutServer(Runnable action) throws IOException {
        // The port is kept so the restarted backend answers at the url the application already
        // holds; backend() must have run first or this line throws.
        int port = new URL(backend.baseUrl()).getPort();
        backend.stop();
        try {
            action.run();
        } finally {
            // The backend is restarted in finally, so later steps and tests find a server even
            // when the action throws.
            backend = Backend.start(port);
        }
    }

    /** Runs the main looper, letting the network answer, until the condition holds or ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Each of the 400 rounds advances the main looper by 100 ms of its own clock, then sleeps
        // 15 ms of real time so network threads can post their answers for the next round.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than swallowed, and polling goes on.
                Thread.currentThread().interrupt();
            }
        }
        // A last check after the rounds, so a condition that becomes true during the final idle
        // still counts.
        return condition.getAsBoolean();
    }

    /**
     * The program from the launcher, as Android starts it (network up, phone state granted), through the first-run
     * guide and gender choice to MainActivity with its home feed.
     */
    public static MainActivity start() throws Exception {
        // The permission and the sticky connectivity broadcast are set before WelcomeActivity is
        // built, so the app sees both from its first moment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = open(WelcomeActivity.class, launcher);
        // first run: the guide pages, then a tap on the last one shows the gender choice
        ConvenientBanner guide = welcome.findViewById(R.id.newerGuide).findViewById(R.id.convenientBanner);
        assertTrue("the first-run guide", waitFor(() -> guide.isShown() && guide.getViewPager().getChildCount() == 4));
        // The pager is turned in code, and the wait lets it settle on page 3 before that page's
        // child is looked up.
        guide.getViewPager().setCurrentItem(3);
        waitFor(() -> guide.getViewPager().getCurrentItem() == 3);
        guide.getViewPager().getChildAt(3).findViewById(R.id.guideImage).performClick();
        assertTrue("the gender choice", waitFor(() -> welcome.findViewById(R.id.female).isShown()));
        welcome.findViewById(R.id.female).performClick();
        // peek leaves the intent queued, so next can still consume it.
        assertTrue(waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        MainActivity main = (MainActivity) next(welcome);
        // The home feed counts as loaded once a known product title appears among the window's
        // texts.
        assertTrue("the home feed", waitFor(() -> texts(main.getWindow().getDecorView()).contains("条纹棉质衬衫")));
        return main;
    }

    /** Signs in through the app's own password login screen as a user that the stand-in holds for the test. */
    public static void signIn(String phone, String password) {
        backend.addUser(phone, password);
        // every login sends the device's JMessage account, which the app fetches after its start
        assertTrue(waitFor(() -> !JMessageHelper.getInstance().getLocalUserName().isEmpty()));
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        // Success is read from UserManager's login state, not from the login screen closing.
        assertTrue("signed in", waitFor(() -> UserManager.getInstance(login).isLogin()));
    }

    public static LoginActivity openLogin() {
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume until it is visible, so the
        // returned screen is already shown.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the given one started last, as Android would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent. Starts made through the application context
        // land in the application's queue, which is checked second; if both are empty, intent is
        // null and the component lookup below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The class is read from the intent's component, so the started intent must be explicit.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return open(type, intent);
    }

    /** The HTML that the stand-in serves at the url: the page a WebviewActivity loads, or a shared link. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static String page(WebviewActivity h5) throws IOException {
        return page(shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Opens the screen of the type as a user does, from the page that the first home banner opens: the page's link
     * calls the bridge's executeAndroidJavaScript with the screen's class name and extras, a call made here with what
     * the served link carries, as Robolectric's WebView runs no script.
     */
    public static <T extends Activity> T openFromPage(MainActivity main, Class<T> type) throws Exception {
        main.findViewById(R.id.rb_home).performClick();
        ConvenientBanner<?> banner = main.findViewById(R.id.convenientBanner);
        ViewPager pager = banner.getViewPager();
        View[] shown = new View[1];
        // the banners turn by themselves: the first is tapped while it shows (the pager's current page)
        assertTrue("the first home banner", waitFor(() -> {
            shown[0] = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                // ViewPager children are not kept in page order, so each child's page is read from
                // the position field of its layout params.
                int position = ReflectionHelpers.getField(pager.getChildAt(i).getLayoutParams(), "position");
                shown[0] = position == pager.getCurrentItem() ? pager.getChildAt(i) : shown[0];
            }
            // The banner must also be back on item 0, so the tap lands on the first banner and not
            // on whichever one happens to be showing.
            return banner.isShown() && banner.getCurrentItem() == 0 && shown[0] != null;
        }));
        // Drains the application's queue of started activities, so that if next(main) falls back
        // to that queue it gets the banner's intent and not an older one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what earlier taps opened
        }
        shown[0].performClick();
        WebviewActivity h5 = (WebviewActivity) next(main);
        // In the served HTML each call sits in an attribute value that ends with a quote; group 1
        // is the JSON argument, whose HTML entities are undone below.
        Matcher link = Pattern.compile("executeAndroidJavaScript\\(JSON\\.stringify\\((.*?)\\)\\)\"").matcher(page(h5));
        String call = null;
        while (link.find()) {
            String json = link.group(1).replace("&quot;", "\"").replace("&amp;", "&");
            // Every link is scanned and the last one naming the class wins; call stays null if
            // none does.
            call = json.contains("\"className\":\"" + type.getName() + "\"") ? json : call;
        }
        assertNotNull("a link to " + type.getSimpleName() + " on " + page(h5), call);
        WebView web = h5.findViewById(R.id.webview);
        ((WebJavaScriptBridge) shadowOf(web).getJavascriptInterface("ffskAndroid")).executeAndroidJavaScript(call);
        assertTrue(waitFor(() -> shadowOf(h5).peekNextStartedActivity() != null));
        // cast checks that the started screen really is of the requested type.
        return type.cast(next(h5));
    }

    /** The texts of the visible text views under the root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Both INVISIBLE and GONE views prune their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; the walk is depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first text view under the root, in a visible subtree, whose text is the given one; null if none. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters only, so a styled text still matches a plain String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drawn down the view from one height to another, held still there, then lifted (no fling). */
    public static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten evenly spaced moves, 16 ms apart; for a drag from 100 to 900 they go 180, 260,
            // and so on up to 900.
            float y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The lift comes at 500 ms, long after the last move at 160 ms and at the same y, so no
        // speed is left for a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Draws the activity's window into target/screens/name.png and returns the file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out at exactly 1080 × 1920 px before drawing, so it has
        // that size whether or not Robolectric laid it out.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/screens when it is
        // absent, and an existing file of that name is overwritten.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
