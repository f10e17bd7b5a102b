/*
 * Drives the app's instalment-wallet flow under Robolectric and checks what the wallet pages hand
 * back. One test applies through the H5 page's JavaScript bridge, fetches the wallet page over
 * HTTP and closes it with the result the page carries. The other tests open the wallet's web page
 * through WalletManager and call its bridge actions. Each screen those actions start (face check,
 * ID-card capture) is finished and its result fed back with receiveResult, and the code that the
 * page's mmdWalletCallback script received is parsed out. The upload test runs a local HTTP server
 * whose reply is swapped between calls, checking that only a correctly signed reply is accepted.
 */
package com.milenor.fashionfenke.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.caltelio.sdk.wallet.WalletManager;
import cn.caltelio.sdk.wallet.facedetect.FaceVerifyActivity;
import cn.caltelio.sdk.wallet.ocr.IdCardOCRActivity;
import cn.caltelio.sdk.wallet.web.WalletWebActivity;
import cn.caltelio.sdk.wallet.web.WebActivity;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebJavaScriptBridge;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The instalment wallet: paying through it comes back unpaid, its page's face and ID-card actions, signed replies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {
    /**
     * Action parameters the page passes to the bridge; %s takes the upload URL. The access token
     * reappears as the extra_accessToken extra and as the mmTicket header, and signKey key1 is the
     * secret appended when the upload test signs its reply.
     */
    private static final String PARAMS = "{\"accessToken\":\"ticket1\",\"thdUserId\":\"mff1\",\"uploadUrl\":\"%s\",\"signKey\":\"key1\"}";

    /**
     * Runs once, before the first test of this class; sign-in and the wallet page below rely on
     * what App.backend() sets up.
     */
    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @Test
    public void applyingForTheWalletFromAnH5PageComesBackUnapproved() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800002101", "secret21");
        // Clicks the first shown TextView whose text is exactly the promotion line; find throws
        // IndexOutOfBoundsException if none is shown.
        find(main.getWindow().getDecorView(), "全场满1000减100，结算时自动使用").performClick();
        Activity h5 = App.next(main);
        // the page's wallet button: ffskAndroid.applyMiMe()
        ((WebJavaScriptBridge) shadowOf(webView(h5)).getJavascriptInterface("ffskAndroid")).applyMiMe();
        Application app = RuntimeEnvironment.getApplication();
        // Polls until the application has recorded an activity start, so the wallet screen exists
        // before App.next takes it.
        assertTrue(App.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        WebActivity wallet = (WebActivity) App.next(h5);
        String url = shadowOf(webView(wallet)).getLastLoadedUrl();
        // The wallet page sits beside the API: a base URL ending in api/ gives an expected prefix
        // ending in wallet/?infoData=.
        assertTrue(url, url.startsWith(System.getProperty("fashionfenke.baseUrl").replace("api/", "wallet/?infoData=")));
        // Fetches the page itself over HTTP, since Robolectric's WebView only records the URL and
        // renders nothing.
        String page = get(url);
        assertTrue(page, page.contains("未开通，未支付"));
        // the page's only button closes the wallet with the result it carries
        Matcher result = Pattern.compile("data-result=\"([^\"]*)\"").matcher(page);
        assertTrue(result.find());
        bridge(wallet).close(result.group(1).replace("&quot;", "\""));
        // Polls until the latest toast is the failure text; closing with this result must also
        // finish the wallet screen.
        assertTrue(App.waitFor(() -> "米么钱包申请失败!!".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void theWalletPageFaceAndIdCardActionsReturnTheirCodesToThePage() throws Exception {
        WebActivity wallet = walletPage();
        // The face action takes its token, user id and sign key from these parameters; the next
        // lines check that each lands in its own extra.
        bridge(wallet).invoke("face_detect_auth", String.format(PARAMS, "http://127.0.0.1:1/face"));
        assertTrue(App.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null));
        Intent face = shadowOf(wallet).getNextStartedActivity();
        assertEquals(FaceVerifyActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("ticket1", face.getStringExtra("extra_accessToken"));
        assertEquals("mff1", face.getStringExtra("extra_thdUserId"));
        assertEquals("key1", face.getStringExtra("extra_sign_key"));
        Activity verify = App.open(FaceVerifyActivity.class, face);
        // the face engine's licence check refuses: its dialog's only button ends the page
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(App.texts(dialog).contains(verify.getString(R.string.mmd_face_detector_init_fail)));
        find(dialog, verify.getString(android.R.string.yes)).performClick();
        // pageResult checks that the callback names face_detect_auth and returns its code; the
        // refused licence must give 10011.
        assertEquals("10011", pageResult(wallet, verify, "face_detect_auth"));

        bridge(wallet).invoke("remote_identify_recognizer", String.format(PARAMS, "http://127.0.0.1:1/ocr"));
        Intent ocr = shadowOf(wallet).getNextStartedActivity();
        assertEquals(IdCardOCRActivity.class.getName(), ocr.getComponent().getClassName());
        assertEquals("ticket1", ocr.getStringExtra("extra_accessToken"));
        assertEquals("http://127.0.0.1:1/ocr", ocr.getStringExtra("extra_uploadUrl"));
        // Granted before the capture screen is created, so it starts with camera access already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity capture = App.open(IdCardOCRActivity.class, ocr);
        // Leaving the capture screen without a picture must give the page 10010.
        capture.onBackPressed();
        assertEquals("10010", pageResult(wallet, capture, "remote_identify_recognizer"));
        // The page's actions start other screens but leave the wallet page itself open.
        assertFalse(wallet.isFinishing());
    }

    @Test
    public void anIdCardUploadAcceptsOnlyAReplySignedWithThePagesKey() throws Exception {
        // A one-slot array, because the handler lambda can only capture effectively final locals;
        // the test sets the reply in it before each upload.
        String[] reply = new String[1];
        // Collects the mmTicket header of every request; the last check expects three, all
        // ticket1.
        List<String> tickets = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back through getAddress when the upload
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ocr", ex -> {
            tickets.add(ex.getRequestHeaders().getFirst("mmTicket"));
            // Drains the uploaded photo before answering; its content is never checked.
            ex.getRequestBody().readAllBytes();
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            WebActivity wallet = walletPage();
            String uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ocr";
            // The signature is an MD5 over each field name in upper case followed by its value, in
            // the order code, content, desc, timestamp, then the page's signKey: CODE000, CONTENT
            // plus the content object's JSON, DESC plus the text, TIMESTAMP plus the number, then
            // key1.
            String sign = md5("CODE000CONTENT{\"name\":\"李雷\"}DESC识别成功TIMESTAMP1700000000key1");
            String signed = "{\"code\":\"000\",\"desc\":\"识别成功\",\"content\":{\"name\":\"李雷\"},\"timestamp\":1700000000,\"sign\":\"" + sign + "\"}";
            reply[0] = signed;
            assertEquals("000", upload(wallet, uploadUrl));
            // Changing the name after signing keeps the old sign, so the check must fail and the
            // page gets 10012.
            reply[0] = signed.replace("李雷", "韩梅梅");
            assertEquals("10012", upload(wallet, uploadUrl));
            // A reply with no sign field at all must also give 10012.
            reply[0] = signed.replace(",\"sign\":\"" + sign + "\"", "");
            assertEquals("10012", upload(wallet, uploadUrl));
            // All three uploads carry the page's access token as mmTicket, whether or not the
            // reply is then accepted.
            assertEquals(List.of("ticket1", "ticket1", "ticket1"), tickets);
        } finally {
            // Stopped in finally and without delay, so a failed assertion still frees the port.
            server.stop(0);
        }
    }

    /** The wallet's page as the SDK opens it for a user. */
    private static WebActivity walletPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The empty callback ignores what useWallet reports; the test only needs the
        // WalletWebActivity start it records, taken next.
        WalletManager.createWalletCore(app).useWallet("mff1", bundle -> { });
        return App.open(WalletWebActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** Takes an ID-card photo (the capture screen's saved picture) and returns the code the page gets. */
    private static String upload(WebActivity wallet, String uploadUrl) throws Exception {
        // Each call starts a fresh capture screen from the next started intent.
        bridge(wallet).invoke("remote_identify_recognizer", String.format(PARAMS, uploadUrl));
        IdCardOCRActivity capture = App.open(IdCardOCRActivity.class, shadowOf(wallet).getNextStartedActivity());
        File photo = new File(capture.getCacheDir(), "card.jpg");
        // A single-colour picture written as JPEG at quality 90 into the capture screen's cache
        // dir; the server never looks at it.
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        card.eraseColor(0xff3366aa);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Calls the capture screen's saved-picture hook directly, as if the camera had stored this
        // file; the upload starts from there.
        capture.onPictureSaved(photo.getPath());
        // Waits for the capture screen to finish before its result is read.
        assertTrue(App.waitFor(capture::isFinishing));
        return pageResult(wallet, capture, "remote_identify_recognizer");
    }

    /** Hands the finished screen's result to the wallet page and returns the code the page was called back with. */
    private static String pageResult(WebActivity wallet, Activity finished, String action) throws Exception {
        // The screen must have finished, or its result code and intent could still change.
        assertTrue(finished.isFinishing());
        // Hands the result back as if the screen had returned to the wallet; Robolectric matches
        // finished.getIntent() to the start request to find its request code.
        shadowOf(wallet).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        String script = shadowOf(webView(wallet)).getLastEvaluatedJavascript();
        // The last script must end with mmdWalletCallback("action","payload"): group 1 is the
        // first string literal, group 2 the second, taken greedily up to the final ")".
        Matcher m = Pattern.compile("mmdWalletCallback\\((\"[^\"]*\"),(\".*\")\\)$").matcher(script);
        assertTrue(script, m.find());
        // Wrapping a literal as the value of a one-key JSON object lets JSONObject undo its
        // escapes.
        assertEquals(action, new JSONObject("{\"a\":" + m.group(1) + "}").getString("a"));
        // Example: mmdWalletCallback("face_detect_auth","{\"code\":\"10011\"}") gives group 2
        // "{\"code\":\"10011\"}", which unescapes to {"code":"10011"} and is parsed again,
        // returning 10011.
        return new JSONObject(new JSONObject("{\"a\":" + m.group(2) + "}").getString("a")).getString("code");
    }

    private static WebActivity.JsBridge bridge(WebActivity wallet) {
        // Looks up the interface by the name WebActivity registered it under; the cast fails if
        // some other object sits there.
        return (WebActivity.JsBridge) shadowOf(webView(wallet)).getJavascriptInterface(WebActivity.BRIDGE_NAME);
    }

    private static WebView webView(Activity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), v -> v instanceof WebView, found);
        // The first WebView met depth-first in the window; get(0) throws if there is none.
        return (WebView) found.get(0);
    }

    private static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        // Only shown TextViews (buttons included, as Button extends TextView) with exactly equal
        // text match; the first in depth-first order wins.
        collect(root, v -> v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString()), found);
        return found.get(0);
    }

    /**
     * Tests a view before its children, depth-first, so matches are collected in view-tree order.
     */
    private static void collect(View view, java.util.function.Predicate<View> match, List<View> into) {
        if (match.test(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, into);
            }
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws IOException for an error status, so a failing page fails the test;
        // the body is read as UTF-8.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xff keeps each byte in 0–255 so it prints as two lower-case hex
            // digits, e.g. byte -1 gives ff; the 16-byte digest gives 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
