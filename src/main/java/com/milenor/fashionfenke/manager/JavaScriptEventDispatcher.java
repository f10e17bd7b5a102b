/*
 * Fans out web page events, each an int type plus a JavaScriptBean, to every registered listener.
 * Senders call dispatch, and each listener decides from the type what to do.
 */
package com.milenor.fashionfenke.manager;

import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;

import java.util.ArrayList;
import java.util.List;

public class JavaScriptEventDispatcher {

	/**
	 * The TYPE_ constants are the values meant for dispatch's type argument; dispatch passes any
	 * int through without checking it.
	 */
	public final static int TYPE_FIRST = 1;
	public final static int TYPE_SECOND = 2;
	public final static int TYPE_THIRD = 3;
	public final static int TYPE_FOURTH = 4;
	private static JavaScriptEventDispatcher instance;
	private List<JavaScriptListener> listeners = new ArrayList<JavaScriptEventDispatcher.JavaScriptListener>();

	public static JavaScriptEventDispatcher getInstance() {
		if (instance == null) {
			instance = new JavaScriptEventDispatcher();
		}
		return instance;
	}

	public void addListener(JavaScriptListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(JavaScriptListener listener) {
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	public void dispatch(int type,JavaScriptBean bean) {
		// Listeners run in registration order on the caller's thread while the list lock is held.
		// An add or remove from another thread therefore waits until all listeners have run.
		synchronized (listeners) {
			for (JavaScriptListener listener : listeners) {
				listener.onJavaScriptEvent(type,bean);
			}
		}
	}


	public interface JavaScriptListener {
		void onJavaScriptEvent(int type,JavaScriptBean bean);
	}
}
