/* Stand-in for the Baidu OCR SDK's result callback (the SDK is not served): code and result map ("userName", "idcardNumber", "imagePath", "resultCode", "resultMsg"). */
package com.baidu.ocr.api.callback;

import java.util.Map;

public interface OcrRecognizeCallback {
    void onCallback(int resultCode, Map<String, Object> result);
}
