/* Stand-in for the Baidu face SDK's image under one light colour (the SDK is not served). */
package com.baidu.idl.face.platform.model;

import android.graphics.Bitmap;

public class ColorImageInfo {
    private float[] landmarks;
    private Bitmap bitmap;

    public float[] getLandmarks() { return landmarks; }
    public void setLandmarks(float[] landmarks) { this.landmarks = landmarks; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
