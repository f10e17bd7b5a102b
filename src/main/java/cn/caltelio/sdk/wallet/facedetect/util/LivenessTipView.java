package cn.caltelio.sdk.wallet.facedetect.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.Locale;

import com.qq.e.track.Detector;

import cn.caltelio.sdk.wallet.common.log.Logger;

/**
 * 活体检测的语音提示: 播放 raw 下的提示音, 一次一段
 */
public class LivenessTipView {
    private final Context context;
    /**
     * Null once released; the page then makes a new LivenessTipView.
     */
    public MediaPlayer player;

    public LivenessTipView(Context context) {
        this.context = context.getApplicationContext();
        this.player = new MediaPlayer();
    }

    /**
     * Stops what is playing and plays the raw sound rawId. 0 (no sound for it) plays nothing.
     */
    public void play(int rawId) {
        if (player == null || rawId == 0) {
            return;
        }
        player.setOnCompletionListener(null);
        player.reset();
        AssetFileDescriptor afd = null;
        try {
            afd = context.getResources().openRawResourceFd(rawId);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.warn("LivenessTipView, play sound error: " + e.getMessage());
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Plays the step's own prompt once the current sound (the next-step cue) has ended.
     */
    public void playStep(final Detector.DetectionType detectionType) {
        if (player == null) {
            return;
        }
        if (!player.isPlaying()) {
            play(getStepSound(detectionType));
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play(getStepSound(detectionType));
            }
        });
    }

    /**
     * The prompt of an action is raw/mmd_liveness_<action> (for example mmd_liveness_blink); 0
     * when the app has no such sound.
     */
    public int getStepSound(Detector.DetectionType detectionType) {
        String name = "mmd_liveness_" + detectionType.name().toLowerCase(Locale.US);
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    public void stop() {
        if (player != null) {
            player.setOnCompletionListener(null);
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                Logger.warn("LivenessTipView, stop error: " + e.getMessage());
            }
        }
    }

    public void release() {
        if (player != null) {
            stop();
            player.release();
            player = null;
        }
    }
}
