/*
 * Stand-in for the Baidu OCR SDK's ID-card reader (camera-bound; the SDK is not served). A start
 * answers at once: by default code -1 "无法启动相机"; a test may set the next answer.
 */
package com.baidu.ocr.api;

import android.app.Activity;

import com.baidu.ocr.api.callback.OcrRecognizeCallback;
import com.baidu.ocr.api.entity.OcrConfig;

import java.util.HashMap;
import java.util.Map;

public class OcrRecogManager {
    private static final OcrRecogManager INSTANCE = new OcrRecogManager();
    private static Integer nextCode;
    private static Map<String, Object> nextResult;

    public static OcrRecogManager getInstance() {
        return INSTANCE;
    }

    public static void setNextResultForTest(int code, Map<String, Object> result) {
        nextCode = code;
        nextResult = result;
    }

    public void startOcrRecognize(Activity activity, OcrConfig config, OcrRecognizeCallback callback) {
        int code = nextCode == null ? -1 : nextCode;
        Map<String, Object> result = nextResult;
        if (result == null) {
            result = new HashMap<>();
            result.put("resultCode", code);
            result.put("resultMsg", "无法启动相机");
        }
        nextCode = null;
        nextResult = null;
        callback.onCallback(code, result);
    }
}
