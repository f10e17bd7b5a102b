/*
 * Stand-in for the Aliyun VOD player SDK's quality chooser (the SDK is not served): it keeps the
 * play info list and the client rand that a flow hands it.
 */
package com.aliyun.vodplayer.core;

import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;

public class QualityChooser {

    private final PlayInfoList playInfoList;
    private final String clientRand;

    public QualityChooser(PlayInfoList playInfoList, String clientRand) {
        this.playInfoList = playInfoList;
        this.clientRand = clientRand;
    }
}
