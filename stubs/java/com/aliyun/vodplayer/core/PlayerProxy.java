/*
 * Stand-in for the Aliyun VOD player SDK's player proxy (the SDK is not served): only the shared
 * executor that its requests run on.
 */
package com.aliyun.vodplayer.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayerProxy {

    private static ExecutorService executorService;

    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }
}
