/*
 * Stand-in for the Megvii liveness detector (the imports name this package). The real detector is
 * a licensed native engine that can't be had here, and its licence check stays in force: init
 * always fails, so the caller's failure path runs. An engine that was never started judges no
 * frames and calls no listener.
 */
package com.qq.e.track;

import android.content.Context;

import com.megvii.livenessdetection.bean.FaceIDDataStruct;

public class Detector {

    public enum DetectionType {
        BLINK, MOUTH, POS_YAW, POS_PITCH, DONE
    }

    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT
    }

    public interface DetectionListener {
        void onDetectionFailed(DetectionFailedType failedType);

        DetectionType onDetectionSuccess(DetectionFrame frame);

        void onFrameDetected(long timeout, DetectionFrame frame);
    }

    public Detector(Context context, DetectionConfig config) {
    }

    /**
     * Always false: no engine and no licence check can pass here.
     */
    public boolean init(Context context, String license, String modelPath) {
        return false;
    }

    public void setDetectionListener(DetectionListener listener) {
    }

    public void changeDetectionType(DetectionType type) {
    }

    public void reset() {
    }

    /**
     * No engine runs, so the frame is not judged.
     */
    public void doDetection(byte[] nv21, int width, int height, int rotation) {
    }

    /**
     * Nothing was detected, so there are no images and no summary.
     */
    public FaceIDDataStruct getFaceIDDataStruct() {
        return new FaceIDDataStruct();
    }

    public void release() {
    }
}
