/*
 * Writes one preview frame to disk as a rotated JPEG for a LivenessView. When the view's
 * first-frame flag is set, it fires the first-frame callback and clears the flag. It then encodes
 * the NV21 bytes through YuvImage at quality 90, decodes them to a Bitmap, rotates it by the
 * camera degree and saves it at the view's image path. Any exception is printed to stderr and
 * swallowed.
 */
package com.baidu.idl.face.platform.liveness;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.baidu.idl.face.platform.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FrameSaveTask implements Runnable {
    public final LivenessView view;
    public final byte[] frameData;

    public FrameSaveTask(LivenessView view, byte[] frameData) {
        this.view = view;
        this.frameData = frameData;
    }

    @Override
    public void run() {
        try {
            if (LivenessView.isFirstFrame(view)) {
                LivenessView.onFirstFrame(view);
                LivenessView.setFirstFrame(view, false);
            }

            // The frame's width is taken from the preview rect's height, and its height from the
            // rect's width.
            YuvImage img = new YuvImage(frameData, ImageFormat.NV21, LivenessView.getPreviewRect(view).height(),
                    LivenessView.getPreviewRect(view).width(), null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            img.compressToJpeg(new Rect(0, 0, LivenessView.getPreviewRect(view).height(),
                    LivenessView.getPreviewRect(view).width()), 90, baos);
            Bitmap bmp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            baos.close();
            // The front camera rotates by 360 minus the degree and the back camera by 180 minus
            // it, so a degree of 90 gives 270 and 90.
            int rotate;
            if (!LivenessView.getFaceConfig(view).isOpenBackCamera()) {
                rotate = 360 - LivenessView.getDegree(view);
            } else {
                // 后置
                rotate = 180 - LivenessView.getDegree(view);
            }
            bmp = BitmapUtils.rotateBitmap(rotate, bmp);
            String photoPath = LivenessView.getImagePath(view);
            if (photoPath == null) {
                return;
            }
            File file = new File(photoPath);
            BitmapUtils.saveBitmap(file, bmp);
            bmp.recycle();
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }
}
