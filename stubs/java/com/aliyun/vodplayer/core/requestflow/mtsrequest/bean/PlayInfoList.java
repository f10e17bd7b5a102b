/*
 * Stand-in for the Aliyun VOD player SDK's list of play infos (the SDK is not served); no member
 * of it is called.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest.bean;

public class PlayInfoList {
}
