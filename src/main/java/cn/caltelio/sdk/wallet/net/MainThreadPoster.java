/*
 * Schedules runnables on an Android Handler so that queued work can later be withdrawn using the
 * original Runnable reference. Each posted runnable gets a CallbackNode, which is linked just
 * after the sentinel head under one lock shared by every node. The node holds the runnable
 * strongly, while the Handler only receives the node's PostedRunnable, which reaches both through
 * weak references. When the Handler runs that task, it unlinks the node and then runs the
 * runnable; remove() unlinks the node first and then takes the task out of the Handler queue.
 */
package cn.caltelio.sdk.wallet.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Posts runnables to a handler while keeping them in a locked linked list, so that the handler
 * only holds weak references to them and they can be removed again.
 */
public class MainThreadPoster {
    private final Handler.Callback callback = null;
    /**
     * One ReentrantLock guards the whole list; it must be reentrant because findAndUnlink calls
     * unlink while already holding it.
     */
    private Lock lock = new ReentrantLock();
    @VisibleForTesting
    final CallbackNode head = new CallbackNode(this.lock, null);
    private final CallbackHandler handler;

    static class CallbackNode {
        @NonNull
        Lock lock;
        @Nullable
        CallbackNode next;
        @Nullable
        CallbackNode prev;
        @NonNull
        final Runnable runnable;
        @NonNull
        final PostedRunnable task;

        public CallbackNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            // The task refers back to this node and its runnable only weakly, so the Handler queue
            // alone does not keep them alive; the linked list does.
            this.task = new PostedRunnable(new WeakReference(runnable), new WeakReference(this));
        }

        public PostedRunnable unlink() {
            this.lock.lock();
            try {
                // Either neighbour may be null, so unlinking an already detached node changes
                // nothing and still returns the task.
                if (this.prev != null) {
                    this.prev.next = this.next;
                }
                if (this.next != null) {
                    this.next.prev = this.prev;
                }
                this.prev = null;
                this.next = null;
                return this.task;
            } finally {
                this.lock.unlock();
            }
        }

        @Nullable
        public PostedRunnable findAndUnlink(Runnable runnable) {
            this.lock.lock();
            try {
                // The walk starts after this node, so the sentinel is never matched and runnables
                // are compared by reference. Because link inserts at the front, a runnable posted
                // twice loses its most recent posting first, and only one posting per call.
                for (CallbackNode callbackNode = this.next; callbackNode != null; callbackNode = callbackNode.next) {
                    if (callbackNode.runnable == runnable) {
                        return callbackNode.unlink();
                    }
                }
                return null;
            } finally {
                this.lock.unlock();
            }
        }

        public void link(@NonNull CallbackNode callbackNode) {
            this.lock.lock();
            try {
                // Inserts directly after this node, so the list runs newest first.
                if (this.next != null) {
                    this.next.prev = callbackNode;
                }
                callbackNode.next = this.next;
                this.next = callbackNode;
                callbackNode.prev = this;
            } finally {
                this.lock.unlock();
            }
        }
    }

    static class PostedRunnable implements Runnable {
        private final WeakReference<CallbackNode> nodeRef;
        private final WeakReference<Runnable> runnableRef;

        PostedRunnable(WeakReference<Runnable> weakReference, WeakReference<CallbackNode> weakReference2) {
            this.runnableRef = weakReference;
            this.nodeRef = weakReference2;
        }

        @Override
        public void run() {
            Runnable runnable = this.runnableRef.get();
            CallbackNode callbackNode = this.nodeRef.get();
            // Unlinking before running means a remove() issued from inside the runnable finds
            // nothing left to withdraw.
            if (callbackNode != null) {
                callbackNode.unlink();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef = null;

        CallbackHandler() {
        }

        CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            if (this.callbackRef != null) {
                Handler.Callback callback = this.callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(message);
                }
            }
        }
    }

    public MainThreadPoster() {
        // Handler's no-argument constructor binds to the calling thread's Looper, so this
        // constructor needs a thread that has one.
        this.handler = new CallbackHandler();
    }

    public MainThreadPoster(@NonNull Looper looper) {
        this.handler = new CallbackHandler(looper);
    }

    private PostedRunnable wrapRunnable(@NonNull Runnable runnable) {
        // Checked before linking so that a null never enters the list.
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        CallbackNode callbackNode = new CallbackNode(this.lock, runnable);
        this.head.link(callbackNode);
        return callbackNode.task;
    }

    public final boolean post(@NonNull Runnable runnable) {
        // Returns the Handler's own result; the node is already linked when the post is attempted.
        return this.handler.post(wrapRunnable(runnable));
    }

    public final boolean postDelayed(Runnable runnable, long j) {
        return this.handler.postDelayed(wrapRunnable(runnable), j);
    }

    public final void remove(Runnable runnable) {
        // Unlinking first drops the strong reference; removeCallbacks then matches the exact
        // PostedRunnable instance that was queued.
        PostedRunnable findAndUnlink = this.head.findAndUnlink(runnable);
        if (findAndUnlink != null) {
            this.handler.removeCallbacks(findAndUnlink);
        }
    }
}
