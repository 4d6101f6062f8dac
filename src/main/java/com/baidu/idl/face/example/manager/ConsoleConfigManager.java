/*
 * Reads console_config.json from the app assets once and parses it into a ConsoleConfig held by a
 * lazily created singleton. Any read or parse failure leaves config null, so every caller of
 * getConfig must handle null. The asset is not reread after the first getInstance call, so file
 * changes appear only in a new process.
 */
package com.baidu.idl.face.example.manager;

import android.content.Context;

import com.baidu.idl.face.example.model.ConsoleConfig;
import com.baidu.idl.face.example.utils.FileUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析console_config.json 获取配置
 */
public class ConsoleConfigManager {
    public ConsoleConfig config;
    public static final String FILE_NAME = "console_config.json";
    public static ConsoleConfigManager instance;

    public static ConsoleConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsoleConfigManager.class) {
                if (instance == null) {
                    // The application context is stored so that the singleton never retains the
                    // Activity it was first requested from.
                    instance = new ConsoleConfigManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public ConsoleConfigManager(Context context) {
        try {
            // The object is created before parsing so that parseFromJSONObject fills it in place;
            // any failure below replaces it with null rather than leaving it half filled.
            config = new ConsoleConfig();
            String json = FileUtil.readAssetFileUtf8String(context.getAssets(), FILE_NAME);
            JSONObject object = new JSONObject(json);
            config.parseFromJSONObject(object);
        } catch (IOException e) {
            config = null;
        } catch (JSONException e) {
            config = null;
        } catch (Exception e) {
            // This catch-all also covers runtime errors thrown while parsing, so construction
            // itself never throws.
            config = null;
        }
    }

    public ConsoleConfig getConfig() {
        return config;
    }

}
