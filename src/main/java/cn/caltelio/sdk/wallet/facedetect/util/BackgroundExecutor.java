package cn.caltelio.sdk.wallet.facedetect.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 人脸检测的后台线程: 单线程, 任务按提交顺序执行
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
