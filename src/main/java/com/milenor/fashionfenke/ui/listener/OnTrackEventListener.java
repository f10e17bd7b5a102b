/*
 * Callback carrying an analytics event's category, action, label, mode and parameters.
 */
package com.milenor.fashionfenke.ui.listener;

import java.util.Map;

public interface OnTrackEventListener {
	void onTrackEvent(String category,String action,String label,String mode,Map<String, String> params);
}
