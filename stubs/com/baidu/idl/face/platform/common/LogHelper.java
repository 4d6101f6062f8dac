/* Stand-in for the Baidu face SDK's session log (the SDK is not served): base entries, keyed entries and the status trail. */
package com.baidu.idl.face.platform.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogHelper {
    private static final Map<String, Object> BASE = new LinkedHashMap<>();
    private static final Map<String, Object> KEYED = new LinkedHashMap<>();
    private static final List<String> STATUS = new ArrayList<>();

    public static synchronized void clear() {
        BASE.clear();
        KEYED.clear();
        STATUS.clear();
    }

    public static synchronized void addBaseLog(String key, Object value) {
        BASE.put(key, value);
    }

    public static synchronized void addLogWithKey(String key, Object value) {
        KEYED.put(key, value);
    }

    public static synchronized void addStatusLog(String status) {
        STATUS.add(status);
    }

    public static synchronized List<String> getStatusLog() {
        return new ArrayList<>(STATUS);
    }

    public static synchronized Object getLog(String key) {
        return KEYED.containsKey(key) ? KEYED.get(key) : BASE.get(key);
    }
}
