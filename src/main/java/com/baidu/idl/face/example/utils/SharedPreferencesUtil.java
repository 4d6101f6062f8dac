/*
 * Picks the typed put and get of one private preferences file by the runtime class of the value or
 * the default. Boolean, Integer, Long and Float keep their types, and anything else is stored as
 * text. Reading a key with a default of another type than the one saved makes SharedPreferences
 * throw ClassCastException.
 */
package com.baidu.idl.face.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings of the face-verification screens; a value is read back as the type of its default. */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "face_example";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Everything else goes through String.valueOf, so a Double 1.5 is saved as "1.5" and
            // null as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, while getData sees the new value at once.
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences prefs = prefs(context);
        if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        }
        // A String, Double or other default reads the key as a String, so a saved Double comes
        // back as its text; a null default gives null for an absent key.
        return prefs.getString(key, defValue == null ? null : String.valueOf(defValue));
    }
}
