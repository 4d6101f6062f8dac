/*
 * Stand-in for the Baidu face SDK's camera liveness view (camera-bound; the SDK is not served): it
 * holds what the SDK's tasks read from it (preview size, config, display degree, image path, the
 * liveness module and animation listener) and draws nothing.
 */
package com.baidu.idl.face.platform.liveness;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.baidu.idl.face.platform.FaceConfig;

public class LivenessView extends View {
    /** The module that runs the transition animation. */
    public interface LivenessModule {
        void cancelAnim();
    }

    /** Told when the transition animation stops. */
    public interface AnimListener {
        void animStop();
    }

    public boolean firstFrame = true;
    public boolean animRunning;
    public Rect previewRect = new Rect(0, 0, 640, 480);
    public FaceConfig faceConfig = new FaceConfig();
    public int degree = 90;
    public String imagePath;
    public LivenessModule livenessModule;
    public AnimListener animListener;
    public Runnable firstFrameListener;

    public LivenessView(Context context) {
        super(context);
    }

    public static boolean isFirstFrame(LivenessView view) { return view.firstFrame; }
    public static void setFirstFrame(LivenessView view, boolean first) { view.firstFrame = first; }
    public static void onFirstFrame(LivenessView view) {
        if (view.firstFrameListener != null) {
            view.firstFrameListener.run();
        }
    }
    public static Rect getPreviewRect(LivenessView view) { return view.previewRect; }
    public static FaceConfig getFaceConfig(LivenessView view) { return view.faceConfig; }
    public static int getDegree(LivenessView view) { return view.degree; }
    public static String getImagePath(LivenessView view) { return view.imagePath; }
    public static LivenessModule getLivenessModule(LivenessView view) { return view.livenessModule; }
    public static AnimListener getAnimListener(LivenessView view) { return view.animListener; }
    public static void setAnimRunning(LivenessView view, boolean running) { view.animRunning = running; }
}
