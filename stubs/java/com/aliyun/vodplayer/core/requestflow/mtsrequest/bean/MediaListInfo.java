/*
 * Stand-in for the Aliyun VOD player SDK's media info bean (the SDK is not served).
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest.bean;

public class MediaListInfo {

    private PlayInfoList playInfoList;
    private String clientRand;

    public PlayInfoList getPlayInfoList() {
        return playInfoList;
    }

    public String getClientRand() {
        return clientRand;
    }

    public void setClientRand(String clientRand) {
        this.clientRand = clientRand;
    }
}
