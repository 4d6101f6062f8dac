/*
 * Turns the answer's JSON text into a LivenessVsIdcardResult that holds the log id, the whole text
 * as jsonRes and the copied result fields. Null or empty text also gives null. Text that is not
 * valid JSON becomes a FaceException with code -1 and the parser's message.
 */
package com.baidu.idl.face.example.utils;

import com.baidu.idl.face.example.exception.FaceException;
import com.baidu.idl.face.example.model.LivenessVsIdcardResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the verification answer {"error_code", "error_msg", "log_id", "result": {"score",
 * "faceliveness", "verify_status", "risk_level", "idcard_image"}}: a non-zero error_code is a
 * FaceException; no result is null.
 */
public class PoliceCheckResultParser {
    public LivenessVsIdcardResult parse(String json) throws FaceException {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // error_code is checked before result, so an answer carrying both still throws.
            int errorCode = object.optInt("error_code", 0);
            if (errorCode != 0) {
                throw new FaceException(errorCode, object.optString("error_msg"));
            }
            JSONObject data = object.optJSONObject("result");
            if (data == null) {
                return null;
            }
            LivenessVsIdcardResult result = new LivenessVsIdcardResult();
            result.setLogId(object.optLong("log_id"));
            result.setJsonRes(json);
            // Absent fields fall back to 0, or to null for idcard_image, so a score of 0 cannot be
            // told from one the answer left out.
            result.setScore(data.optDouble("score", 0));
            result.setFaceliveness(data.optDouble("faceliveness", 0));
            result.setVerifyStatus(data.optInt("verify_status", 0));
            result.setRiskLevel(data.optInt("risk_level", 0));
            result.setIdcardImage(data.optString("idcard_image", null));
            return result;
        } catch (JSONException e) {
            throw new FaceException(-1, "结果解析失败: " + e.getMessage());
        }
    }
}
