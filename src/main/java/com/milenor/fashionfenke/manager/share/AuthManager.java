/*
 * Runs third-party login authorization, and its removal, through Umeng's UMShareAPI for one
 * Activity, and reports results to a single AuthListener. authorize passes the shared
 * authListener. That listener reports success with its data, and reports errors and cancels alike
 * through onAuthComplete with a null map. deleteAuth reports only success, through
 * onDeleteComplete. The host sets the listener before results arrive and passes its own
 * onActivityResult calls on to onActivityResult.
 */
package com.milenor.fashionfenke.manager.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AuthManager {

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public interface AuthListener {
        void onAuthComplete(SHARE_MEDIA share_media, Map<String, String> map);

        void onDeleteComplete(SHARE_MEDIA share_media, Map<String, String> map);

    }

    /**
     * Optional; each callback checks it for null, so results arriving with no listener set are
     * dropped.
     */
    private AuthListener listener;
    private UMShareAPI shareApi;
    private Activity activity;
    private UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (listener != null) {
                listener.onAuthComplete(platform, data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (listener != null) {
                // An error gives the same callback as success but with a null map, so
                // onAuthComplete must handle null. The Throwable is dropped.
                listener.onAuthComplete(platform, null);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // A cancel is reported exactly like an error, so the listener cannot tell the two
            // apart.
            if (listener != null) {
                listener.onAuthComplete(platform, null);
            }
        }

    };

    public AuthManager(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException. shareApi always
        // starts null here, so UMShareAPI.get always runs.
        this.activity = (Activity) context;
        if (shareApi == null) {
            shareApi = UMShareAPI.get(activity);
        }
    }

    public void authorize(SHARE_MEDIA platform) {
        shareApi.doOauthVerify(activity, platform, authListener);
    }

    public void deleteAuth(SHARE_MEDIA platform) {
        shareApi.deleteOauth(activity, platform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (listener != null) {
                    listener.onDeleteComplete(platform, data);
                }
            }

            // Errors and cancels while deleting authorization reach no listener.
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    public boolean isInstalled(SHARE_MEDIA platform) {
        return shareApi.isInstall(activity, platform);
    }

    /**
     * The host Activity passes its results here so UMShareAPI can finish the flow started by
     * authorize and call authListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

}
