/*
 * Assembles the query URL for log reports. Static fields hold process-wide values set by the
 * static setters and shared by every event; instance fields are filled per event by the
 * constructor, including the creation time, device model and uuid. Hostname and terminal type are
 * detected on the first construction and then reused while non-empty. getFinalUrl joins
 * reportHost, "&" and the key=value pairs from getParam.
 */
package com.aliyun.vodplayer.logreport;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class PublicPraram {
    private static String module = "saas_player";
    private static String hostname = "";
    private static String business_id = "";
    private static String request_id = "";
    private static String video_type = "vod";
    private static String terminal_type = "";
    /**
     * getFinalUrl appends "&" directly, so a host set through setHost should already contain a
     * query part.
     */
    private static String reportHost = "https://videocloud.cn-hangzhou.log.aliyuncs.com/logstores/newplayer/track?APIVersion=0.6.0";
    private static String video_url = "";
    private static String user_account = "0";
    private static String definition = "hd";

    private String time = "";
    private String log_level = "";
    private String log_version = "";
    private String product = "";
    private String event = "";
    private String args = "";
    private String device_model = "";
    private String app_version = "";
    private String uuid = "";
    private String cdn_ip = "0.0.0.0";
    private String referer = "";

    public PublicPraram(Context context) {
        // Records construction time, not send time; each event builds a fresh instance, so the two
        // are close.
        time = "" + System.currentTimeMillis();
        log_level = "info";
        log_version = "1";
        product = "player";

        // The looked-up value is cached in the static field; an empty result makes the next
        // construction look it up again.
        if (TextUtils.isEmpty(PublicPraram.hostname)) {
            hostname = EventUtils.getIp(context);
        }
        if (TextUtils.isEmpty(PublicPraram.terminal_type)) {
            terminal_type = getTerminalType(context);
        }

        device_model = Build.MODEL;
        app_version = "1.0";
        uuid = EventUtils.createUuid(context);
        cdn_ip = "0.0.0.0";
        referer = "aliyun";
    }

    public static void setDefinition(String definition) {
        PublicPraram.definition = definition;
    }

    public static void setHost(String host) {
        reportHost = host;
    }

    public static void setUserId(String userId) {
        user_account = userId;
    }

    public static void setModule(String module) {
        PublicPraram.module = module;
    }

    private String getTerminalType(Context context) {
        String result = "android";
        if (EventUtils.isPad(context)) {
            result = "pad";
        }
        return result;
    }

    /**
     * Stores the constant's name, so VideoType.live yields "live".
     */
    public static void setVideoType(VideoType type) {
        PublicPraram.video_type = type.name();
    }

    public static void setVideoType(String type) {
        PublicPraram.video_type = type;
    }

    public static void setRequestId(String requestId) {
        request_id = requestId;
    }

    /**
     * All events share this random id until it is changed again.
     */
    public static void changeRequestId() {
        request_id = UUID.randomUUID().toString();
    }

    public static void resetRequestId() {
        // Unlike changeRequestId or setRequestId, this leaves the id null rather than any string.
        request_id = null;
    }

    public static void setBusinessId(String bid) {
        business_id = bid;
    }

    public static void setVideoUrl(String url) {
        video_url = url;
    }

    /**
     * Every value except event and args is URL-encoded here; args come in already encoded from
     * callers, and event is inserted as given. Pairs follow a fixed order, with no trailing "&"
     * after r.
     */
    private String getParam(String event, String args) {
        StringBuilder sb = new StringBuilder();

        sb.append("t=").append(EventUtils.urlEncode(time)).append("&");
        sb.append("ll=").append(EventUtils.urlEncode(log_level)).append("&");
        sb.append("lv=").append(EventUtils.urlEncode(log_version)).append("&");

        sb.append("pd=").append(EventUtils.urlEncode(product)).append("&");
        sb.append("md=").append(EventUtils.urlEncode(module)).append("&");
        sb.append("hn=").append(EventUtils.urlEncode(hostname)).append("&");
        sb.append("bi=").append(EventUtils.urlEncode(business_id)).append("&");
        sb.append("ri=").append(EventUtils.urlEncode(request_id)).append("&");

        sb.append("e=").append(event).append("&");
        sb.append("args=").append(args).append("&");

        sb.append("vt=").append(EventUtils.urlEncode(video_type)).append("&");
        sb.append("tt=").append(EventUtils.urlEncode(terminal_type)).append("&");
        sb.append("dm=").append(EventUtils.urlEncode(device_model)).append("&");
        sb.append("av=").append(EventUtils.urlEncode(app_version)).append("&");

        sb.append("uuid=").append(EventUtils.urlEncode(uuid)).append("&");
        sb.append("vu=").append(EventUtils.urlEncode(video_url)).append("&");

        sb.append("ua=").append(EventUtils.urlEncode(user_account)).append("&");
        sb.append("dn=").append(EventUtils.urlEncode(definition)).append("&");

        sb.append("cdn_ip=").append(EventUtils.urlEncode(cdn_ip)).append("&");
        sb.append("r=").append(EventUtils.urlEncode(referer));
        return sb.toString();
    }

    public String getFinalUrl(String event, String args) {
        // For example, getFinalUrl("2003", a) yields reportHost followed by
        // "&t=…&…&e=2003&args=a&…&r=" and the encoded referer.
        return reportHost + "&" + getParam(event, args);
    }

    public static enum VideoType {
        live, vod
    }
}
