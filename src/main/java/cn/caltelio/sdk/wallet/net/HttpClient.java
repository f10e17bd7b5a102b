package cn.caltelio.sdk.wallet.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton. The holder class makes creation lazy and thread-safe through class
 * initialisation.
 */
public class HttpClient {
    private ExecutorService executor;
    private Map<String, String> headers;
    private int timeout;

    private HttpClient() {
        this.headers = new HashMap();
        this.timeout = 10000;
        // At most 4 requests run at once; the rest wait in the executor's queue.
        this.executor = Executors.newFixedThreadPool(4);
    }

    public static HttpClient getInstance() {
        return HttpClient.InstanceHolder.instance;
    }

    public void execute(HttpRequestTask task) {
        this.executor.execute(task);
    }

    /**
     * Applies to tasks that run afterwards and keep useGlobalHeaders set. A header without a name
     * (its name is blank in this tree) is not kept: no server takes a request that carries one.
     */
    public synchronized void addHeader(String key, String value) {
        if (key == null || key.isEmpty()) {
            return;
        }
        this.headers.put(key, value);
    }

    public synchronized Map<String, String> getHeaders() {
        return this.headers;
    }

    public int getTimeout() {
        return this.timeout;
    }

    private static class InstanceHolder {
        public static HttpClient instance = new HttpClient();

        private InstanceHolder() {
        }
    }
}
