/*
 * Stand-in for the Megvii liveness detector's settings (the imports name this package). The
 * stand-in detector never runs, so the settings hold nothing.
 */
package com.qq.e.track;

public class DetectionConfig {

    public static class Builder {
        public DetectionConfig build() {
            return new DetectionConfig();
        }
    }
}
