/*
 * Stand-in for the UMeng share SDK's image (an address or a drawable resource id). The stand-in
 * share sends nothing, so nothing reads it back.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
