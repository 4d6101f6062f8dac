/*
 * Keeps a static, insertion-ordered map from a screen name to its live Activity. Screens put
 * themselves in from onCreate and take themselves out in onDestroy, and destroyAllActivitys
 * finishes whatever is still held, in insertion order.
 */
package com.baidu.idl.face.example;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the face-verification screens registered under a name, so the result screen can close them all. */
public class ExampleApplication extends Application {
    private static final Map<String, Activity> destroyMap = new LinkedHashMap<>();

    public static void addDestroyActivity(Activity activity, String name) {
        destroyMap.put(name, activity);
    }

    public static void removeDestroyActivity(String name) {
        destroyMap.remove(name);
    }

    /** Finishes every registered screen. */
    public static void destroyAllActivitys() {
        // Loops over a copy, so removals from destroyMap made while screens finish, as their
        // onDestroy does, cannot break the iteration.
        for (Activity activity : new ArrayList<>(destroyMap.values())) {
            activity.finish();
        }
    }
}
