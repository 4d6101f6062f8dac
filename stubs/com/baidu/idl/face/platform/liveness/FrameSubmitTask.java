/* Stand-in for the Baidu face SDK's frame extraction task (the SDK is not served): saves one NV21 preview frame as a rotated JPEG under the strategy's image path. */
package com.baidu.idl.face.platform.liveness;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FrameSubmitTask implements Runnable {
    private final DefaultLivenessStrategy strategy;
    private final byte[] data;

    public FrameSubmitTask(DefaultLivenessStrategy strategy, byte[] data) {
        this.strategy = strategy;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            if (DefaultLivenessStrategy.needsFrameReset(strategy)) {
                DefaultLivenessStrategy.clearImageCache(strategy);
                DefaultLivenessStrategy.setNeedsFrameReset(strategy, false);
            }
            Rect rect = DefaultLivenessStrategy.getPreviewRect(strategy);
            YuvImage yuv = new YuvImage(data, ImageFormat.NV21, rect.width(), rect.height(), null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(0, 0, rect.width(), rect.height()), 90, out);
            Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
            FaceConfig config = DefaultLivenessStrategy.getConfig(strategy);
            int degree = DefaultLivenessStrategy.getPreviewDegree(strategy);
            bitmap = BitmapUtils.rotateBitmap(config.isOpenBackCamera() ? 180 - degree : 360 - degree, bitmap);
            String path = DefaultLivenessStrategy.getImagePath(strategy);
            if (path != null) {
                BitmapUtils.saveBitmap(new File(path), bitmap);
            }
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }
}
