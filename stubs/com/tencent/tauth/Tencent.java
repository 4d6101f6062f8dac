/* Stand-in for the QQ SDK's Tencent: only the privacy-permission switch the app sets. */
package com.tencent.tauth;

public class Tencent {
    private static volatile boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /** What setIsPermissionGranted last recorded. */
    public static boolean isPermissionGranted() {
        return permissionGranted;
    }
}
