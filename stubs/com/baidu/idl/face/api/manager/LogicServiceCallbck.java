/*
 * Stand-in for the Baidu face SDK's verification callback (the SDK is not served): the result
 * code (0 success) and the result map ("resultJson", "resultMsg", "sKey", "xDeviceId").
 */
package com.baidu.idl.face.api.manager;

import java.util.Map;

public interface LogicServiceCallbck {
    void onCallback(int resultCode, Map<String, Object> result);
}
