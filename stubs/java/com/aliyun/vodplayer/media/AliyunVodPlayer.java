/*
 * Stand-in for the Aliyun VOD player. Playing needs the Aliyun VOD service (video id to stream)
 * and a native decoder, neither of which can be had here: preparing puts the player in the Error
 * state and reports onError on the main thread. The player is never prepared, so it never starts,
 * completes, buffers or changes quality, and its position and duration stay 0.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    // 无数据源 / 点播服务不可用
    private static final int ERROR_NO_SOURCE = 1;
    private static final int ERROR_NO_SERVICE = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private AliyunDataSource dataSource;
    private OnErrorListener onErrorListener;

    public AliyunVodPlayer(Context context) {
    }

    /**
     * Drops the listener, so onPrepared is never called, whereas the Aliyun player calls it once
     * prepareAsync succeeds.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
    }

    /**
     * Ignores the surface, which the Aliyun player renders the video into.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void surfaceChanged() {
    }

    public void setVolume(int volume) {
    }

    public void setDataSource(AliyunDataSource source) {
        dataSource = source;
    }

    public void prepareAsync() {
        final int code;
        final String msg;
        if (dataSource == null || dataSource.videoId == null || dataSource.videoId.isEmpty()) {
            code = ERROR_NO_SOURCE;
            msg = "no video to play";
        } else {
            code = ERROR_NO_SERVICE;
            msg = "no VOD service on this device for video " + dataSource.videoId;
        }
        state = PlayerState.Error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(code, 0, msg);
                }
            }
        });
    }

    // 以下三项只对已就绪的播放器起作用，这里从不就绪
    public void start() {
    }

    public void pause() {
    }

    public void seekTo(int position) {
    }

    public void stop() {
        if (state != PlayerState.Released) {
            state = PlayerState.Stopped;
        }
    }

    public void reset() {
        mainHandler.removeCallbacksAndMessages(null);
        dataSource = null;
        state = PlayerState.Idle;
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        onErrorListener = null;
        state = PlayerState.Released;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }
}
