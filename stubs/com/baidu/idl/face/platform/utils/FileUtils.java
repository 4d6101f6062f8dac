/* Stand-in for the Baidu face SDK's file helpers (the SDK is not served). */
package com.baidu.idl.face.platform.utils;

import java.io.File;

public class FileUtils {
    /** Deletes [dir] and everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
