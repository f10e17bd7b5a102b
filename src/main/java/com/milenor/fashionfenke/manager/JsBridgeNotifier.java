/*
 * Relays JavaScript bridge events, each an integer code plus a JavaScriptBean, to every listener
 * registered on the shared instance. Delivery follows registration order and happens synchronously
 * on the caller's thread.
 */
package com.milenor.fashionfenke.manager;

import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;

import java.util.ArrayList;
import java.util.List;

public class JsBridgeNotifier {

	public interface JsBridgeListener {

		public void onJsEvent(int code, JavaScriptBean javaScriptBean);
	}

	public static final int CODE_20 = 20;

	private static JsBridgeNotifier instance = null;

	private List<JsBridgeListener> listeners;

	public static JsBridgeNotifier getInstance() {
		if (instance == null) {
			instance = new JsBridgeNotifier();
		}
		return instance;
	}

	public JsBridgeNotifier() {
		listeners = new ArrayList<JsBridgeNotifier.JsBridgeListener>();
	}

	public void addListener(JsBridgeListener listener) {
		synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
	}

	public void removeListener(JsBridgeListener listener) {
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * The code is passed through without checks. CODE_20 is only a named value and nothing here
	 * filters on it, so each listener decides which codes it handles.
	 */
	public void notifyJsEvent(int code, JavaScriptBean javaScriptBean) {
		synchronized (listeners) {
			for (JsBridgeListener listener : listeners) {
				listener.onJsEvent(code, javaScriptBean);
			}
		}
	}
}
