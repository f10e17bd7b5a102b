/*
 * Thin singleton that forwards to RequestManager. notifyAttentionChanged reaches the listener's
 * onAttentionChanged, and sync starts the count request.
 */
package com.milenor.fashionfenke.manager.event;

import android.content.Context;

import com.milenor.fashionfenke.manager.designer.RequestManager;

/**
 * Told when the user follows or unfollows a brand; the brand tab then counts the followed brands
 * again through sync.
 */
public class DesignerAttentionNotifier {

    private static DesignerAttentionNotifier instance;

    public static DesignerAttentionNotifier getInstance() {
        if (instance == null) {
            instance = new DesignerAttentionNotifier();
        }
        return instance;
    }

    public void notifyAttentionChanged(Context context) {
        RequestManager.getInstance().notifyAttentionChanged();
    }

    public void sync(Context context) {
        // A logged-out user gets onAttentionCleared instead of a request.
        RequestManager.getInstance().requestAttentionCount(context);
    }
}
