/*
 * Stand-in for the Aliyun VOD player SDK's media info request (the SDK is not served). The media
 * info comes from the Aliyun VOD service, which can't be had here: the request sends nothing and
 * reports a failure to its listener, the way BaseRequest delivers results.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest;

import com.aliyun.vodplayer.core.requestflow.BaseRequest;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.MediaListInfo;

public class GetMediaInfoRequest extends BaseRequest {

    // 点播服务不可用
    private static final int ERROR_NO_SERVICE = 2;

    private final String videoId;

    public GetMediaInfoRequest(String regionId, String videoId, String stsToken, String accessKeyId,
                               String accessSecret, String securityToken, String playDomain, String encryptRand,
                               final OnMediaInfoRequestListener listener) {
        super(new OnRequestListener<MediaListInfo>() {
            @Override
            public void onSuccess(MediaListInfo mediaListInfo) {
                listener.onSuccess(mediaListInfo);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                listener.onFail(errorCode, errorMsg);
            }
        });
        this.videoId = videoId;
    }

    @Override
    public void runInBackground() {
        sendFailResult(ERROR_NO_SERVICE, "no VOD service for video " + videoId);
    }

    public interface OnMediaInfoRequestListener {
        void onSuccess(MediaListInfo mediaListInfo);

        void onFail(int errorCode, String errorMsg);
    }
}
