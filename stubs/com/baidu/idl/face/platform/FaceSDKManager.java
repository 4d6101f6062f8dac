/*
 * Stand-in for the Baidu face SDK's FaceSDKManager, whose detector is native and not served. This
 * detector measures the frame it is given; it knows no faces in advance:
 * - a face is the bounding box of the skin-coloured pixels (R>95, G>40, B>20, R>G, R>B, R-min(G,B)>15),
 *   when they cover at least 2% of the frame; else there is no face;
 * - eyes are the dark pixels (luma < 60) in the box's band 25%..50% of its height, left and right half
 *   apart; an eye with no dark pixels is closed; the eyes' centre gives yaw (offset from the box
 *   centre, +-45 degrees at the box edge), pitch (above / below 37.5% of the height) and roll (slope
 *   between the eyes); the mouth is open with dark pixels in the band 65%..90%;
 * - illumination is the skin's mean luma; bluriness is the share of gradual edges among the edges;
 *   a part is occluded by the share of its region that is neither skin nor dark;
 * - a face keeps its id while it stays in view (its box overlapping the last one); a face that comes
 *   back after a frame without one gets a new id.
 * Colour liveness compares the face boxes' mean colours (see getAuraColor / getLivenessScore).
 */
package com.baidu.idl.face.platform;

import android.graphics.Rect;

import com.baidu.idl.main.facesdk.FaceInfo;
import com.baidu.idl.main.facesdk.model.BDFaceColorLiveInfo;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private Rect lastBox;
    private int lastId;
    private int nextId = 1;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    static boolean isSkin(int c) {
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15;
    }

    static int luma(int c) {
        return (299 * ((c >> 16) & 0xFF) + 587 * ((c >> 8) & 0xFF) + 114 * (c & 0xFF)) / 1000;
    }

    static boolean isDark(int c) {
        return luma(c) < 60;
    }

    private static Rect skinBox(BDFaceImageInstance image, Rect within) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = -1, bottom = -1, count = 0;
        for (int y = within.top; y < within.bottom; y++) {
            for (int x = within.left; x < within.right; x++) {
                if (isSkin(image.pixels[y * image.width + x])) {
                    count++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (count == 0 || count < within.width() * within.height() * 0.02f) {
            return null;
        }
        return new Rect(left, top, right + 1, bottom + 1);
    }

    /** The faces in [image]: none, or the one the skin pixels make. */
    public FaceInfo[] detect(BDFaceImageInstance image) {
        if (image == null || image.pixels == null) {
            return null;
        }
        Rect box = skinBox(image, new Rect(0, 0, image.width, image.height));
        if (box == null) {
            lastBox = null;
            return new FaceInfo[0];
        }
        FaceInfo face = new FaceInfo();
        int w = box.width(), h = box.height();
        // eyes: dark pixels in the eye band, each half apart
        int eyeTop = box.top + h / 4, eyeBottom = box.top + h / 2, mid = box.left + w / 2;
        long[] sx = new long[2], sy = new long[2];
        int[] n = new int[2];
        for (int y = eyeTop; y < eyeBottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                if (isDark(image.pixels[y * image.width + x])) {
                    int side = x < mid ? 0 : 1;
                    n[side]++;
                    sx[side] += x;
                    sy[side] += y;
                }
            }
        }
        face.leftEyeclose = n[0] == 0 ? 1f : 0f;
        face.rightEyeclose = n[1] == 0 ? 1f : 0f;
        if (n[0] + n[1] > 0) {
            float ex = (float) (sx[0] + sx[1]) / (n[0] + n[1]);
            float ey = (float) (sy[0] + sy[1]) / (n[0] + n[1]);
            face.yaw = (ex - (box.left + w / 2f)) / (w / 2f) * 45f;
            face.pitch = ((box.top + h * 0.375f) - ey) / (h * 0.375f) * 45f;
        }
        if (n[0] > 0 && n[1] > 0) {
            float dx = (float) sx[1] / n[1] - (float) sx[0] / n[0];
            float dy = (float) sy[1] / n[1] - (float) sy[0] / n[0];
            face.roll = (float) Math.toDegrees(Math.atan2(dy, dx));
        }
        // mouth
        int mouthDark = 0;
        for (int y = box.top + h * 65 / 100; y < box.top + h * 90 / 100; y++) {
            for (int x = box.left + w / 4; x < box.right - w / 4; x++) {
                if (isDark(image.pixels[y * image.width + x])) {
                    mouthDark++;
                }
            }
        }
        face.mouthOpen = mouthDark > 0 ? 1f : 0f;
        // light and sharpness over the box
        long lumSum = 0;
        int skin = 0, sharp = 0, gradual = 0;
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                int c = image.pixels[y * image.width + x];
                if (isSkin(c)) {
                    lumSum += luma(c);
                    skin++;
                }
                if (x + 2 < box.right) {
                    int l0 = luma(c), l1 = luma(image.pixels[y * image.width + x + 1]),
                            l2 = luma(image.pixels[y * image.width + x + 2]);
                    if (Math.abs(l1 - l0) > 40) {
                        sharp++;
                    } else if (Math.abs(l2 - l0) > 40 && Math.abs(l1 - l0) <= 25 && Math.abs(l2 - l1) <= 25) {
                        gradual++;
                    }
                }
            }
        }
        face.illum = skin == 0 ? 0 : (float) lumSum / skin;
        face.bluriness = sharp + gradual == 0 ? 0f : (float) gradual / (sharp + gradual);
        face.occlusion.leftEye = covered(image, box, 25, 50, 0, 50);
        face.occlusion.rightEye = covered(image, box, 25, 50, 50, 100);
        face.occlusion.nose = covered(image, box, 45, 65, 33, 67);
        face.occlusion.mouth = covered(image, box, 65, 90, 25, 75);
        face.occlusion.leftCheek = covered(image, box, 45, 80, 0, 25);
        face.occlusion.rightCheek = covered(image, box, 45, 80, 75, 100);
        face.occlusion.chin = covered(image, box, 90, 100, 25, 75);
        face.width = w;
        face.height = h;
        face.centerX = box.exactCenterX();
        face.centerY = box.exactCenterY();
        face.landmarks = new float[]{box.left, box.top, box.right, box.top, box.right, box.bottom, box.left, box.bottom};
        if (lastBox == null || !Rect.intersects(lastBox, box)) {
            lastId = nextId++;
        }
        lastBox = box;
        face.faceID = lastId;
        return new FaceInfo[]{face};
    }

    /** The share of the box's region (percent bounds) that is neither skin nor dark. */
    private static float covered(BDFaceImageInstance image, Rect box, int top, int bottom, int left, int right) {
        int total = 0, other = 0;
        for (int y = box.top + box.height() * top / 100; y < box.top + box.height() * bottom / 100; y++) {
            for (int x = box.left + box.width() * left / 100; x < box.left + box.width() * right / 100; x++) {
                int c = image.pixels[y * image.width + x];
                total++;
                if (!isSkin(c) && !isDark(c)) {
                    other++;
                }
            }
        }
        return total == 0 ? 0f : (float) other / total;
    }

    /** Restarts detection; the face in view keeps its id, as a tracker keeps a track (no other history is kept here). */
    public void resetDetection() {
    }

    private static Rect boxOf(BDFaceImageInstance image, float[] landmarks) {
        Rect r = new Rect((int) landmarks[0], (int) landmarks[1], (int) landmarks[4], (int) landmarks[5]);
        r.intersect(0, 0, image.width, image.height);
        return r;
    }

    /** The share of skin pixels in the landmarks' box: a face in the light scores high, anything else low. */
    public float getLivenessScore(BDFaceImageInstance image, float[] landmarks) {
        if (image == null || image.pixels == null || landmarks == null) {
            return 0f;
        }
        Rect r = boxOf(image, landmarks);
        int skin = 0, total = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                total++;
                if (isSkin(image.pixels[y * image.width + x])) {
                    skin++;
                }
            }
        }
        return total == 0 ? 0f : (float) skin / total;
    }

    private static float[] meanColour(BDFaceImageInstance image, float[] landmarks) {
        Rect r = boxOf(image, landmarks);
        float[] sum = new float[3];
        int n = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int c = image.pixels[y * image.width + x];
                sum[0] += c & 0xFF;          // blue
                sum[1] += (c >> 8) & 0xFF;   // green
                sum[2] += (c >> 16) & 0xFF;  // red
                n++;
            }
        }
        for (int i = 0; i < 3; i++) {
            sum[i] = n == 0 ? 0 : sum[i] / n;
        }
        return sum;
    }

    private static int strongerIn(float[] a, float[] b) {
        int best = 0;
        for (int i = 1; i < 3; i++) {
            if (a[i] - b[i] > a[best] - b[best]) {
                best = i;
            }
        }
        return best;
    }

    /**
     * The colour check of two faces lit by two screen colours: each face's light is the channel
     * (BLUE, GREEN, RED) in which it is brighter than the other face by the most; the answer is the
     * winner of the two lights found, in the order blue over green, green over red, red over blue, and
     * its score is the smaller of the two excesses over 64 (at most 1).
     */
    public BDFaceColorLiveInfo getAuraColor(BDFaceImageInstance image1, float[] landmarks1,
                                            BDFaceSDKCommon.BDFaceFaceColorLiveType type1,
                                            BDFaceImageInstance image2, float[] landmarks2,
                                            BDFaceSDKCommon.BDFaceFaceColorLiveType type2) {
        BDFaceColorLiveInfo info = new BDFaceColorLiveInfo();
        float[] a = meanColour(image1, landmarks1);
        float[] b = meanColour(image2, landmarks2);
        int light1 = strongerIn(a, b);
        int light2 = strongerIn(b, a);
        int winner = light1;
        if (light1 != light2 && (light2 + 1) % 3 == light1) {
            winner = light2;
        }
        info.colorLiveType = BDFaceSDKCommon.BDFaceFaceColorLiveType.values()[winner];
        float excess = Math.min(a[light1] - b[light1], b[light2] - a[light2]);
        info.score = Math.max(0f, Math.min(1f, excess / 64f));
        return info;
    }

    /** The landmarks' box cut out of [image] (its size is kept). */
    public BDFaceImageInstance cropFace(BDFaceImageInstance image, float[] landmarks, int height, int width) {
        if (image == null || image.pixels == null || landmarks == null) {
            return null;
        }
        Rect r = boxOf(image, landmarks);
        if (r.isEmpty()) {
            return null;
        }
        int[] out = new int[r.width() * r.height()];
        for (int y = 0; y < r.height(); y++) {
            System.arraycopy(image.pixels, (r.top + y) * image.width + r.left, out, y * r.width(), r.width());
        }
        return new BDFaceImageInstance(out, r.width(), r.height());
    }
}
