/*
 * Builds the args for a download log event from its duration and byte count, encodes them as one
 * value, and sends them through PublicPraram's report URL under event code "3005".
 */
package com.aliyun.vodplayer.logreport;

import android.content.Context;

/**
 * 下载事件
 */
public class DownloadEvent {

    private static String getArgsStr(DownloadEventArgs args) {
        StringBuilder sb = new StringBuilder();
        // For example, a duration of 1200 and 5000 bytes give "dd=1200&db=5000" before encoding.
        sb.append("dd=").append(args.downloadDuraion).append("&");
        sb.append("db=").append(args.downloadBytes);

        String argStr = sb.toString();
        // Encoded here as a whole because PublicPraram.getParam appends args without encoding them
        // again.
        argStr = EventUtils.urlEncode(argStr);
        return argStr;
    }

    public static void sendEvent(DownloadEventArgs args, Context context) {
        String argsStr = getArgsStr(args);

        PublicPraram publicPraram = new PublicPraram(context);
        String finalUrl = publicPraram.getFinalUrl("3005", argsStr);
        EventUtils.sendUrl(finalUrl);
    }

    public static class DownloadEventArgs {
        long downloadDuraion; // 下载时长
        long downloadBytes; // 下载大小
    }
}
