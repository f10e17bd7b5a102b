/*
 * Reads and sets the music-stream volume as a fraction of its maximum, and shifts the screen
 * brightness of an Activity's window by an increment. The constructor caches the maximum volume,
 * which both volume methods scale by.
 */
package com.aliyun.vodplayer.core.avmplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.WindowManager;

public class VideoAdjust {
    public static final int STREAM_MUSIC = 3;
    // 系统音量管理器
    private AudioManager mAudioManage;
    private WindowManager.LayoutParams lp;
    // 最大音量
    private int maxVolume = 0;
    private Context mContext = null;

    public VideoAdjust(Context mContext) {
        this.mContext = mContext;
        mAudioManage = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManage.getStreamMaxVolume(STREAM_MUSIC);
    }

    /**
     * 设置音量
     *
     * @param  volumeRatio 调整音量
     */
    public void setVolume(float volumeRatio) {
        // The product is truncated, so with a maximum of 15 and a ratio of 0.5 the level becomes
        // 7; flag 0 shows no volume UI.
        mAudioManage.setStreamVolume(STREAM_MUSIC, (int)(maxVolume * volumeRatio), 0);
    }

    /**
     * 获得当前音量
     *
     */
    public float getVolume() {
        // The 1.0f forces float division, so level 7 of 15 returns about 0.47.
        return mAudioManage.getStreamVolume(STREAM_MUSIC) * 1.0f / maxVolume;
    }

    /**
     * 调整屏幕亮度，结果限制在 0.1 到 1.0 之间
     *
     * @param  brightnessRatio 亮度增量
     */
    public void AdjustBrightnewss(float brightnessRatio) {
        if (mContext != null) {
            // The cast requires the constructor's Context to be an Activity.
            Activity activity = (Activity)mContext;
            lp = activity.getWindow().getAttributes();
            // With no override set, screenBrightness is -1, so the system brightness (0-255) is used as the base.
            float current = lp.screenBrightness;
            if (current < 0) {
                // If the setting is missing, current stays negative and the clamp below lifts the
                // result to at least 0.1.
                try {
                    current = Settings.System.getInt(activity.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS) / 255f;
                } catch (Settings.SettingNotFoundException e) {
                }
            }
            // For example, system brightness 128 gives 128/255 ≈ 0.50, and an increment of 0.1
            // gives about 0.60.
            lp.screenBrightness = current + brightnessRatio;
            if (lp.screenBrightness > 1){
                lp.screenBrightness = 1.0f;
            } else if (lp.screenBrightness < 0.1f) {
                lp.screenBrightness = 0.1f;
            }
            activity.getWindow().setAttributes(lp);
        }
    }
}
