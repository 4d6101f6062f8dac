/*
 * Stand-in for the Baidu FaceSDK's native image (the native SDK is not served): the frame as ARGB
 * pixels, from a Bitmap or from an NV21 camera frame (converted, rotated by the degree, mirrored).
 */
package com.baidu.idl.main.facesdk.model;

import android.graphics.Bitmap;

public class BDFaceImageInstance {
    public int width;
    public int height;
    public int[] pixels;

    public BDFaceImageInstance(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    public BDFaceImageInstance(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    public BDFaceImageInstance(byte[] data, int width, int height, BDFaceSDKCommon.BDFaceImageType type,
                               float degree, boolean isMirror) {
        int[] argb = new int[width * height];
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = data[y * width + x] & 0xFF;
                int uv = frame + (y >> 1) * width + (x & ~1);
                int v = uv < data.length ? (data[uv] & 0xFF) - 128 : 0;
                int u = uv + 1 < data.length ? (data[uv + 1] & 0xFF) - 128 : 0;
                int r = clamp(lum + 1.402f * v);
                int g = clamp(lum - 0.344f * u - 0.714f * v);
                int b = clamp(lum + 1.772f * u);
                argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        int turns = (((int) degree % 360) + 360) % 360 / 90;
        int w = width;
        int h = height;
        for (int t = 0; t < turns; t++) {
            int[] rotated = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    rotated[x * h + (h - 1 - y)] = argb[y * w + x];
                }
            }
            argb = rotated;
            int s = w;
            w = h;
            h = s;
        }
        if (isMirror) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w / 2; x++) {
                    int s = argb[y * w + x];
                    argb[y * w + x] = argb[y * w + w - 1 - x];
                    argb[y * w + w - 1 - x] = s;
                }
            }
        }
        this.pixels = argb;
        this.width = w;
        this.height = h;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /** The image itself (what the SDK's image accessor hands to BitmapUtils.getInstaceBmp). */
    public BDFaceImageInstance getImage() {
        return this;
    }

    /** Frees the image (the pixels are dropped). */
    public void destory() {
        pixels = null;
    }
}
