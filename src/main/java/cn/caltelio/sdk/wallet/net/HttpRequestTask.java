/*
 * Performs one HTTP request on a worker thread and reports the outcome through a ResponseCallback.
 * A caller sets the URL, method, params, timeout and callback, then hands the task to
 * HttpClient.execute, whose pool calls run. run opens and prepares the connection, adds headers,
 * writes a JSON body for POST, and requires status 200. It then reads the whole reply as UTF-8 and
 * parses it into a JSONObject. The cancelled flag is checked before connecting, after the status
 * arrives and after the body is read, and every outcome is posted to the callback through
 * mainHandler.
 */
package cn.caltelio.sdk.wallet.net;

import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class HttpRequestTask implements Runnable {
    /**
     * Built once as "application/json; charset=utf-8", and sent only with a non-empty POST body.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", new Object[]{"utf-8"});
    ResponseCallback callback;
    /**
     * Can be set from another thread. run polls it at three points, so a request already on the
     * wire still completes before the flag takes effect.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * 1 means GET and 2, the default, means POST. run rejects any other value with an
     * UnsupportedOperationException that reaches onError.
     */
    private int requestMethod = 2;
    private String url;
    private MainThreadPoster mainHandler = new MainThreadPoster(Looper.getMainLooper());
    /**
     * Zero or negative, as in the default, falls back to HttpClient's timeout of 10000 ms.
     */
    private int timeout = -1;
    private boolean useGlobalHeaders = true;
    /**
     * Per-task headers are added after the global ones. addRequestProperty appends, so a key
     * present in both maps is sent with both values.
     */
    private Map<String, String> headers = new HashMap();
    private Map<String, String> params = new HashMap();

    public HttpRequestTask() {
    }

    public String getUrl() {
        return this.url;
    }

    private byte[] toJsonBytes(Map<String, String> param, String paramsEncoding) {
        // Each map entry becomes a string member, e.g. {a=1} gives {"a":"1"}. If the encoding is
        // unknown the result is null and no body is sent.
        JSONObject jsonObject = new JSONObject(param);
        String jsonStr = jsonObject.toString();

        byte[] bytes = null;

        try {
            bytes = jsonStr.getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    private HttpURLConnection openConnection() throws IOException {
        String url = this.getUrl();
        if (url != null && !"".equals(url.trim())) {
            // install runs before the URL is opened so that the new connection is created with the
            // updated default socket factory and hostname verifier.
            if (url.toString().contains("https")) {
                SystemTrustManager.install();
            }

            URL url1 = new URL(url);
            return (HttpURLConnection) url1.openConnection();
        } else {
            throw new IllegalArgumentException("the url is null or empty string");
        }
    }

    public String bytesToString(byte[] bytes) {
        String data = "";

        try {
            // A null array, as readStream returns after a read error, throws NullPointerException
            // here, which run turns into onError.
            data = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }

    public void setMethod(int method) {
        this.requestMethod = method;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public <T> void deliverResult(final T result) {
        if (this.callback != null) {
            this.mainHandler.post(new Runnable() {
                public void run() {
                    HttpRequestTask.this.callback.onSuccess(result, HttpRequestTask.this);
                }
            });
        }

    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addParam(String key, String value) {
        this.params.put(key, value);
    }

    public void deliverError(final Throwable error) {
        if (this.callback != null) {
            this.mainHandler.post(new Runnable() {
                public void run() {
                    HttpRequestTask.this.callback.onError(error, HttpRequestTask.this);
                }
            });
        }

    }

    public void applyHeaders(URLConnection connection) {
        if (this.useGlobalHeaders) {
            Map<String, String> globalHeaders = HttpClient.getInstance().getHeaders();
            if (globalHeaders.size() > 0) {
                for (Map.Entry<String, String> header : globalHeaders.entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
            }
        }

        if (this.headers.size() > 0) {
            for (Map.Entry<String, String> header : this.headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
        }

    }

    public byte[] readStream(InputStream inputStream) {
        BufferedInputStream bin = new BufferedInputStream(inputStream);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        BufferedOutputStream bouts = new BufferedOutputStream(os);
        byte[] buffer = new byte[8192];

        int len = 0;

        byte[] result;
        try {
            while (true) {
                len = bin.read(buffer);
                if (len <= 0) {
                    bouts.flush();
                    result = os.toByteArray();
                    break;
                }

                bouts.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure yields null rather than a partial body; the finally block still
            // closes all three streams.
            return null;
        } finally {
            try {
                bouts.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                bin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The caller's stream is closed here too, so it must not be reused after this
                // call.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    public String getContentType() {
        return CONTENT_TYPE;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void writeBody(URLConnection connection) throws IOException {
        byte[] body = this.buildBody();
        if (body != null) {
            // setDoOutput must come before getOutputStream. Content-Type must be added first too,
            // because request properties can no longer be added once getOutputStream has
            // connected.
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", this.getContentType());
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.write(body);
            dos.close();
        }

    }

    public String getCharset() {
        return "UTF-8";
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public HttpURLConnection prepareConnection() throws IOException {
        HttpURLConnection connection = this.openConnection();
        int timeout = 0;
        // A task value of 5000 gives 5000 ms; the default -1 or a 0 gives the client's 10000 ms.
        // The same value bounds both connecting and each read.
        if (this.getTimeout() > 0) {
            timeout = this.getTimeout();
        } else {
            timeout = HttpClient.getInstance().getTimeout();
        }

        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    public byte[] buildBody() {
        Map<String, String> params = this.getParams();
        // Null or empty params give no body, so a POST then goes out with no content and no
        // Content-Type.
        if (params != null && params.size() > 0) {
            return this.toJsonBytes(params, this.getCharset());
        } else {
            return null;
        }
    }

    public void deliverCancelled() {
        if (this.callback != null) {
            this.mainHandler.post(new Runnable() {
                public void run() {
                    HttpRequestTask.this.callback.onCancel(HttpRequestTask.this);
                }
            });
        }

    }

    public void run() {
        // If already cancelled, onCancel is posted and no connection is opened.
        if (this.cancelled.get()) {
            if (this.callback != null) {
                this.mainHandler.post(new Runnable() {
                    public void run() {
                        HttpRequestTask.this.callback.onCancel(HttpRequestTask.this);
                    }
                });
            }

        } else {
            HttpURLConnection urlConnection = null;

            try {
                urlConnection = this.prepareConnection();
                this.applyHeaders(urlConnection);
                switch (this.requestMethod) {
                    // The method is set before writeBody because getOutputStream connects, and the
                    // method cannot change after that.
                    case 1:
                        urlConnection.setRequestMethod("GET");
                        break;
                    case 2:
                        urlConnection.setRequestMethod("POST");
                        this.writeBody(urlConnection);
                        break;
                    default:
                        throw new UnsupportedOperationException("unSupport request method!");
                }

                // Blocks until the status line arrives; -1 means the reply was not valid HTTP.
                int responseCode = urlConnection.getResponseCode();
                if (!this.cancelled.get()) {
                    if (responseCode == -1) {
                        throw new IOException("Could not retrieve response code from url connection");
                    }

                    // Any status but 200, including other 2xx codes such as 204, ends in onError
                    // with a ResponseCodeException.
                    if (responseCode != 200) {
                        throw new ResponseCodeException(responseCode);
                    }

                    String response = this.bytesToString(this.readStream(urlConnection.getInputStream()));
                    if (this.cancelled.get()) {
                        this.deliverCancelled();
                        return;
                    }

                    // The reply must be a JSON object. An array, plain text or an empty body
                    // throws JSONException and goes to onError.
                    JSONObject jsonObject = new JSONObject(response);
                    this.deliverResult(jsonObject);
                } else {
                    this.deliverCancelled();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                this.deliverError(e);
            } finally {
                // Disconnect runs on every path once a connection exists, including cancel and
                // error.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }

        }
    }
}
