/*
 * Runnable that ends a LivenessView transition animation: cancels it on the view's module, zeroes
 * the active animation time, tells any listener, then marks the animation as not running.
 */
package com.baidu.idl.face.platform.liveness;

import com.baidu.idl.face.platform.manager.TimeManager;

public class AnimStopTask implements Runnable {
    public final LivenessView view;

    public AnimStopTask(LivenessView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // 取消转场动画
        LivenessView.getLivenessModule(view).cancelAnim();
        TimeManager.getInstance().setActiveAnimTime(0);
        if (LivenessView.getAnimListener(view) != null) {
            LivenessView.getAnimListener(view).animStop();
        }
        LivenessView.setAnimRunning(view, false);
    }
}
