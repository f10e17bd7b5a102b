/*
 * Stand-in for the Megvii liveness detector's face measures in one frame: head turn (yaw) and
 * tilt (pitch), how whole the face is, brightness, blur, and the face's box in the frame.
 */
package com.megvii.livenessdetection.bean;

import android.graphics.Rect;

public class FaceInfo {
    public float yaw;
    public float pitch;
    public float integrity;
    public float brightness;
    public float motionBlur;
    public float gaussianBlur;
    public Rect faceSize = new Rect();
}
