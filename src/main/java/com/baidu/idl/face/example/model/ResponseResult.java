/*
 * Holds the log id and raw JSON text of a face-service answer. Subclasses add the parsed fields,
 * and PoliceCheckResultParser fills these two through the setters.
 */
package com.baidu.idl.face.example.model;

/** What every face-service answer carries: its log id and the answer's JSON. */
public class ResponseResult {
    public long logId;
    public String jsonRes;

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}
