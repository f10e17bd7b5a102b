/*
 * Stand-in for the Megvii liveness detector's result to upload: the images it kept by name, and
 * the detector's signed summary (delta).
 */
package com.megvii.livenessdetection.bean;

import java.util.HashMap;
import java.util.Map;

public class FaceIDDataStruct {
    public Map<String, byte[]> images = new HashMap<>();
    public String delta;
}
