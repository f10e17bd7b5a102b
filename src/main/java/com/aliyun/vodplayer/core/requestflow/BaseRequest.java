/*
 * Base for one-shot requests whose subclasses do the work in runInBackground and report through
 * sendSuccessResult or sendFailResult. get() either hands runInBackground to PlayerProxy's
 * executor (or a new thread when none is set) or calls it directly, depending on runinThread. Each
 * outcome is wrapped in a Message that is either posted to a main-looper Handler or handled at
 * once, and dealMsg routes it by its what value to the outer listener. runinThread is read again
 * when results are sent, so it should not change between get() and the result.
 */
package com.aliyun.vodplayer.core.requestflow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.vodplayer.core.PlayerProxy;

import java.util.concurrent.ExecutorService;

public abstract class BaseRequest {

    public static final int WHAT_SUCCESS = 1;
    public static final int WHAT_FAIL = 0;

    private OnRequestListener outerListener = null;

    private boolean runinThread = true;  // 默认在子线程中执行, 结果通过Handler回到主线程
    /**
     * Indirection that silently drops results when the constructor was given a null listener.
     */
    private OnRequestListener innerListener = new OnRequestListener() {
        @Override
        public void onSuccess(Object result) {
            if (outerListener != null) {
                outerListener.onSuccess(result);
            }
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
           if (outerListener != null) {
               outerListener.onFail(errorCode, errorMsg);
           }
        }
    };

    /**
     * Bound to the main looper, so in threaded mode listener callbacks run on the main thread
     * whichever thread ran the request.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
           dealMsg(msg);
        }
    };

    public BaseRequest(OnRequestListener onRequestListener) {
        outerListener = onRequestListener;
    }

    public void setRuninThread(boolean runinThread) {
        this.runinThread = runinThread;
    }

    private void dealMsg(Message msg) {
        if (msg.what == WHAT_SUCCESS) {
            innerListener.onSuccess(msg.obj);
        } else if (msg.what == WHAT_FAIL) {
            // Failures carry the code in arg1 and the text in obj; a message with any other what
            // value is ignored.
            innerListener.onFail(msg.arg1, (String) msg.obj);
        }
    }

    public void get() {
        if (runinThread) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    runInBackground();
                }
            };
            // With no shared executor from the proxy, each call starts its own thread.
            ExecutorService executorService = PlayerProxy.getExecutorService();
            if (executorService == null) {
                Thread mUpdateLoopThread = new Thread(runnable);
                mUpdateLoopThread.start();
            } else {
                executorService.execute(runnable);
            }

        } else {
            runInBackground();
        }
    }

    public abstract void runInBackground();

    public void sendSuccessResult(Object o) {
        Message msg = getMessage();
        msg.what = WHAT_SUCCESS;
        msg.obj = o;
        dispatchResult(msg);
    }

    public void sendFailResult(int errorCode, String errorMsg) {
        Message msg = getMessage();
        msg.what = WHAT_FAIL;
        msg.arg1 = errorCode;
        msg.obj = errorMsg;
        dispatchResult(msg);
    }

    private Message getMessage() {
        // Threaded mode takes a pooled message from the handler; direct mode never queues the
        // message, so a plain instance is enough.
        return runinThread ? handler.obtainMessage() : new Message();
    }

    private void dispatchResult(Message msg) {
        if (runinThread) {
            handler.sendMessage(msg);
        } else {
            dealMsg(msg);
        }
    }

    public interface OnRequestListener<T> {
        void onSuccess(T t);

        void onFail(int errorCode, String errorMsg);
    }
}
