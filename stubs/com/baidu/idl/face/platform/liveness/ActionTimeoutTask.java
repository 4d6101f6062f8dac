/* Stand-in for the Baidu face SDK's action timeout task (the SDK is not served): after the timeout tip, the action starts over and a new timeout may be posted. */
package com.baidu.idl.face.platform.liveness;

import com.baidu.idl.face.platform.ILivenessViewCallback;

public class ActionTimeoutTask implements Runnable {
    private final DefaultLivenessStrategy strategy;

    public ActionTimeoutTask(DefaultLivenessStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void run() {
        DefaultLivenessStrategy.getActionController(strategy).restartCurrentAction();
        ILivenessViewCallback view = DefaultLivenessStrategy.getViewCallback(strategy);
        if (view != null) {
            view.viewReset();
        }
        DefaultLivenessStrategy.setTimeoutPosted(strategy, false);
    }
}
