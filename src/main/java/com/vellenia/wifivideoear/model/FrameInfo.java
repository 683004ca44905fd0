/*
 * Plain mutable holder pairing a Bitmap with a float angle; the constructor sets both, and each
 * setter replaces one by direct assignment without copying or checking it.
 */
package com.vellenia.wifivideoear.model;

import android.graphics.Bitmap;

public class FrameInfo {
    private Bitmap frame;
    private float degrees;

    public FrameInfo(Bitmap frame, float degrees) {
        this.frame = frame;
        this.degrees = degrees;
    }

    public Bitmap getFrame() {
        return frame;
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
    }

    public float getDegrees() {
        return degrees;
    }

    public void setDegrees(float degrees) {
        this.degrees = degrees;
    }
}
