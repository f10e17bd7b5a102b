/*
 * Stand-in for one camera frame as the Megvii liveness detector judged it (the imports name this
 * package): the face found, or null, and the face's place as fractions of the frame.
 */
package com.qq.e.track;

import android.graphics.RectF;

import com.megvii.livenessdetection.bean.FaceInfo;

public class DetectionFrame {

    private final FaceInfo faceInfo;
    private final RectF facePos;

    DetectionFrame(FaceInfo faceInfo, RectF facePos) {
        this.faceInfo = faceInfo;
        this.facePos = facePos;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public RectF getFacePos() {
        return facePos;
    }
}
