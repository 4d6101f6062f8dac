// Stand-in for the AMap location SDK's AMapLocationClient: startLocation reports one fix to the
// listener on the main looper. The fix comes from the system properties "amap.location.lat" and
// "amap.location.lng" (taken as the SDK would report them, GCJ-02), default Baiyin city centre.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Option settings such as interval and onceLocation are never read, and the Context is ignored;
 * the SDK keeps reporting every interval until stopLocation unless onceLocation is set.
 */
public class AMapLocationClient {
    static final String LAT_PROPERTY = "amap.location.lat";
    static final String LNG_PROPERTY = "amap.location.lng";
    public static final double DEFAULT_LAT = 36.5457;
    public static final double DEFAULT_LNG = 104.1738;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener target = listener;
            if (target == null) return;
            AMapLocation location = new AMapLocation("lbs");
            location.setLatitude(readDouble(LAT_PROPERTY, DEFAULT_LAT));
            location.setLongitude(readDouble(LNG_PROPERTY, DEFAULT_LNG));
            location.setAccuracy(10f);
            location.setTime(System.currentTimeMillis());
            location.errorCode = 0;
            target.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    /** Posts one fix to the main looper (whatever the option says). */
    public void startLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    /** Drops a fix not yet delivered. */
    public void stopLocation() {
        main.removeCallbacks(report);
    }

    public void onDestroy() {
        main.removeCallbacks(report);
        listener = null;
    }

    /** The position this stand-in reports: {latitude, longitude} from the setting, else the default. */
    public static double[] configuredPosition() {
        return new double[] {readDouble(LAT_PROPERTY, DEFAULT_LAT), readDouble(LNG_PROPERTY, DEFAULT_LNG)};
    }

    private static double readDouble(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) return fallback;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
