/*
 * Sends a pause log event carrying the video position under event code "2003" and records the
 * wall-clock time of the latest send in a public static field.
 */
package com.aliyun.vodplayer.logreport;

import android.content.Context;

public class PauseEvent {

    /**
     * Holds -1 until the first sendEvent; afterwards it is the System.currentTimeMillis value of
     * the latest call, set before the URL is built.
     */
    public static long mLastPauseVideoTime = -1;

    private static String getArgsStr(long videoTime) {
        StringBuilder sb = new StringBuilder();
        sb.append("vt=").append(videoTime);

        String argStr = sb.toString();
        // Callers must hand getFinalUrl an already encoded args string, since getParam inserts it
        // as given.
        argStr = EventUtils.urlEncode(argStr);
        return argStr;
    }

    public static void sendEvent(long videoTime, Context context) {
        mLastPauseVideoTime = System.currentTimeMillis();

        String argsStr = getArgsStr(videoTime);

        PublicPraram publicPraram = new PublicPraram(context);
        String finalUrl = publicPraram.getFinalUrl("2003", argsStr);
        EventUtils.sendUrl(finalUrl);
    }
}
