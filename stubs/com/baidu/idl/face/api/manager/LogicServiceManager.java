/*
 * Stand-in for the Baidu face SDK's LogicServiceManager (camera liveness plus the online identity
 * check; the SDK is not served and there is no camera or face service here). Every start answers at
 * once, on the caller's thread: by default with code -1 "无法启动人脸采集" (no camera); a test may set
 * the next answer with setNextResultForTest. The parameters of the last start are kept.
 */
package com.baidu.idl.face.api.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LogicServiceManager {
    private static final LogicServiceManager INSTANCE = new LogicServiceManager();
    private static Integer nextCode;
    private static Map<String, Object> nextResult;
    private static Map<String, Object> lastParams;

    public static LogicServiceManager getInstance() {
        return INSTANCE;
    }

    /** The answer of the next start: [code] and [result] (e.g. "resultJson"). */
    public static void setNextResultForTest(int code, Map<String, Object> result) {
        nextCode = code;
        nextResult = result;
    }

    /** The parameters the last startFaceLiveness / startFaceRecognize was given. */
    public static Map<String, Object> getLastParams() {
        return lastParams;
    }

    public void startFaceCollect(Context context, LogicServiceCallbck callback) {
        answer(new HashMap<>(), callback);
    }

    public void startFaceLiveness(Context context, Map<String, Object> params, LogicServiceCallbck callback) {
        answer(params, callback);
    }

    public void startFaceRecognize(Context context, Map<String, Object> params, LogicServiceCallbck callback) {
        answer(params, callback);
    }

    /**
     * The Context argument is never used here; the SDK uses it to open its camera screen before it
     * can answer.
     */
    private void answer(Map<String, Object> params, LogicServiceCallbck callback) {
        lastParams = params;
        int code = nextCode == null ? -1 : nextCode;
        Map<String, Object> result = nextResult;
        if (result == null) {
            result = new HashMap<>();
            result.put("resultMsg", "无法启动人脸采集");
        }
        nextCode = null;
        nextResult = null;
        callback.onCallback(code, result);
    }
}
