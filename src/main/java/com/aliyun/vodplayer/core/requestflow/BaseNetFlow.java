/*
 * Runs a two-stage network flow: the subclass's play-info request comes first, then a media-info
 * request built from the credentials and identifiers the subclass supplies. If stage one succeeds,
 * the custom id is recorded as the log business id and the media-info request starts. If it fails,
 * the business id is cleared and the error goes straight to mOutFlowListener, so stage two never
 * runs. The media-info result is tagged with the client random value generated for that request
 * and kept in mMediaListInfo, which getPlayInfoList, getClientRand and createQualityChooser read;
 * before any success they yield nulls.
 */
package com.aliyun.vodplayer.core.requestflow;

import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.GetMediaInfoRequest;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.MediaListInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;
import com.aliyun.vodplayer.logreport.PublicPraram;
import com.aliyun.vodplayer.utils.VcPlayerLog;

public abstract class BaseNetFlow extends BaseFlow {
    private static final String TAG = BaseNetFlow.class.getSimpleName();
    /**
     * Assigned only in the media-info success callback, so it stays null until one request
     * succeeds and is replaced by each later success.
     */
    private MediaListInfo mMediaListInfo;
    /**
     * Regenerated at the start of every media-info request and copied into the result, so the
     * quality chooser gets the same raw value whose encrypted form was sent.
     */
    private String mClientRand;

    protected abstract void requestPlayInfo(OnFlowResultListener onFlowRequestListener); // 子类务必实现此方法

    @Override
    public void request() {

        // Stage one; the media-info request is started only from this success callback, so within
        // one request() call the two requests run strictly in sequence.
        requestPlayInfo(new OnFlowResultListener() {
            @Override
            public void onSuccess() {
                setBusinessId();
                requestMediaInfo();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Clears the business id so that log events after a failed play-info request do
                // not carry an id left from an earlier successful flow.
                PublicPraram.setBusinessId("");
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    private void setBusinessId() {
        PublicPraram.setBusinessId(getCustomId()); // customId作为bid打日志
    }

    private void requestMediaInfo() {
        // Forwards the media-info outcome unchanged; if mOutFlowListener is null the outcome is
        // dropped without notice.
        requestMediaInfo(new OnFlowResultListener() {
            @Override
            public void onSuccess() {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public QualityChooser createQualityChooser() {
        // Both values are null when no media-info request has succeeded yet, and they are passed
        // to QualityChooser as they are.
        PlayInfoList playInfoList = getPlayInfoList();
        String clientRand = getClientRand();
        VcPlayerLog.w(TAG, "playInfoList = " + playInfoList + " , clientRand = " + clientRand);
        return new QualityChooser(playInfoList, clientRand);
    }

    protected PlayInfoList getPlayInfoList() {
        VcPlayerLog.w(TAG, "mMediaListInfo = " + mMediaListInfo);
        return mMediaListInfo != null ? mMediaListInfo.getPlayInfoList() : null;
    }

    protected String getClientRand() {
        VcPlayerLog.w(TAG, "mMediaListInfo = " + mMediaListInfo);
        return mMediaListInfo != null ? mMediaListInfo.getClientRand() : null;
    }

    private void requestMediaInfo(final OnFlowResultListener onFlowRequestListener) {
        String regionId = getRegion();
        String accessKeyID = getAccessKeyId();
        String accessSecret = getAccessKeySecret();
        String stsToken = getAuthInfo();
        String securityToken = getSecurityToken();
        String playDomain = getPlayDomain();
        String videoId = getVideoId();

        // Only the encrypted form goes into the request; the raw value is kept in a field so the
        // success callback can attach it to the response.
        mClientRand = TBMPlayer.getClientRand();
        String encryptRand = TBMPlayer.getEncryptRand(mClientRand);

        GetMediaInfoRequest mediaInfoRequest = new GetMediaInfoRequest(regionId, videoId, stsToken, accessKeyID,
                accessSecret, securityToken, playDomain, encryptRand, new GetMediaInfoRequest.OnMediaInfoRequestListener() {
            @Override
            public void onSuccess(MediaListInfo mediaListInfo) {
                VcPlayerLog.e(TAG, "MediaInfoRequest onSuccess : mediaListInfo = " + mediaListInfo);

                mMediaListInfo = mediaListInfo;
                // Pairs the response with the random value from this request's start, which
                // getClientRand later returns.
                mMediaListInfo.setClientRand(mClientRand);
                if (onFlowRequestListener != null) {
                    onFlowRequestListener.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                VcPlayerLog.e(TAG, "MediaInfoRequest fail : code = " + errorCode + ", msg = " + errorMsg);

                if (onFlowRequestListener != null) {
                    onFlowRequestListener.onFail(errorCode, errorMsg);
                }
            }
        });
        // When isRuninMainThread() returns true the request runs on a worker and its result comes
        // back on the main looper; when false, get() runs it and delivers the result synchronously
        // on the calling thread.
        mediaInfoRequest.setRuninThread(isRuninMainThread());
        mediaInfoRequest.get();
    }

    /**
     * Each getter below is read once per media-info request inside requestMediaInfo; getCustomId
     * is read in setBusinessId.
     */
    protected abstract String getRegion();

    protected abstract String getSecurityToken();

    protected abstract String getAccessKeyId();

    protected abstract String getAccessKeySecret();

    protected abstract String getAuthInfo();

    protected abstract String getVideoId();

    protected abstract String getPlayDomain();

    protected abstract String getCustomId();
}
