/*
 * Exercises a real POST round trip against an in-process HTTP server. setUp starts the server with
 * one handler under /api/ and points HttpManager at it. send builds a Request, executes it and
 * polls for its callback. The handler records the decoded form body and chooses its answer from
 * the end of the path, so each test picks a JSON answer, an HTTP 500 or a non-JSON body just by
 * the path it posts to.
 */
package com.brinetor.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinetor.app.bean.ErrorResponse;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/** The live net layer: a signed form POST through HttpManager and Retrofit, parsed by HttpCallback. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private HttpServer server;
    private String baseUrl;
    private String receivedBody;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl reads back once the server runs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            receivedBody = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            String path = exchange.getRequestURI().getPath();
            // Paths ending in broken get status 500, and paths ending in garbage get a body that
            // is not JSON; every other path gets JSON whose status 1002 the tests expect to read
            // as an invalid token.
            int code = path.endsWith("broken") ? 500 : 200;
            byte[] body = path.endsWith("garbage") ? "<html>".getBytes()
                    : "{\"status\":\"1002\",\"toast\":\"please log in\",\"timestamp\":1700000000}".getBytes();
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), baseUrl);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Response send(String path, Map<String, String> params) throws InterruptedException {
        // A one-element array is used because the lambda can only write through an effectively
        // final local.
        final Response[] result = new Response[1];
        Request.create(baseUrl + path, params, OkResponse.class).setMethod(Request.METHOD_POST)
                .setCallback((code, response) -> result[0] = response)
                .execute(RuntimeEnvironment.getApplication());
        // Polls up to 500 rounds of 10 ms real sleep, about five seconds, idling the main looper
        // each round so a callback posted there can run; it returns null if none arrives.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void postsSortedFormAndParsesTheAnswer() throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("uid", " 9 ");
        params.put("access_token", "t");
        Response response = send("cart/list", params);

        // The TreeMap orders access_token before uid, and the spaces around 9 reach the server
        // unchanged once URL-decoded.
        assertEquals("access_token=t&uid= 9 ", receivedBody);
        assertTrue(response instanceof OkResponse);
        assertFalse(response.isSuccess());
        assertTrue(response.isInvalidToken());
        assertEquals("please log in", response.getErrorMessage());
        assertEquals(1700000000L, response.getTimestamp());
    }

    @Test
    public void httpErrorsAndUnreadableBodiesBecomeErrorResponses() throws Exception {
        Response broken = send("broken", new TreeMap<>());
        assertTrue(broken instanceof ErrorResponse);
        // The 500 answer's reason phrase becomes the error message.
        assertEquals("Internal Server Error", broken.getErrorMessage());

        Response garbage = send("garbage", new TreeMap<>());
        assertTrue(garbage instanceof ErrorResponse);
        assertTrue(garbage.getErrorMessage().startsWith("parseResponse error"));
    }
}
