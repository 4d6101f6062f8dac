// Stand-in for the AMap location SDK's AMapLocation: an android.location.Location plus an error
// code (0 = ok).
package com.amap.api.location;

import android.location.Location;

/**
 * Only the error code is carried; the SDK's class also has error info and address fields.
 */
public class AMapLocation extends Location {
    int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
