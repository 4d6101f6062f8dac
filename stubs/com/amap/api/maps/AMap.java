// Stand-in for the AMap 3D map SDK's AMap (the map controller behind a MapView): keeps the camera,
// markers, polylines, UI settings, "my location" state and listeners. Nothing renders tiles or
// calls a server; MapView draws the markers and lines as plain shapes.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Markers and lines are drawn as plain shapes, and camera changes take effect at once.
 */
public final class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    // Same setting and default point as the location stand-in (AMapLocationClient).
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();

    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final List<OnCameraChangeListener> cameraListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMyLocationChangeListener> myLocationListeners = new CopyOnWriteArrayList<>();

    private CameraPosition camera = new CameraPosition(new LatLng(
            com.amap.api.location.AMapLocationClient.DEFAULT_LAT, com.amap.api.location.AMapLocationClient.DEFAULT_LNG), 10f, 0f, 0f);
    private float maxZoom = MAX_ZOOM;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private Location myLocation;
    private boolean loaded;

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() == Looper.getMainLooper()) view.invalidate();
            else view.postInvalidate();
        }
    };

    private final Runnable mapLoaded = new Runnable() {
        @Override
        public void run() {
            if (loaded) return;
            loaded = true;
            for (OnMapLoadedListener l : loadedListeners) l.onMapLoaded();
        }
    };

    /** One fix of the built-in location (no LocationSource set), read from the same setting as AMapLocationClient. */
    private final Runnable builtInFix = new Runnable() {
        @Override
        public void run() {
            Location location = new Location("amap");
            double[] position = com.amap.api.location.AMapLocationClient.configuredPosition();
            location.setLatitude(position[0]);
            location.setLongitude(position[1]);
            location.setAccuracy(10f);
            location.setTime(System.currentTimeMillis());
            onMyLocation(location);
        }
    };

    private final LocationSource.OnLocationChangedListener sourceListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        onMyLocation(location);
                    } else {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                onMyLocation(location);
                            }
                        });
                    }
                }
            };

    AMap(MapView view) {
        this.view = view;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** Applied at once (no animation), like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** Applied at once; the callback's onFinish runs right after. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        // durationMs is ignored and onCancel never runs, where the SDK animates over the duration
        // and calls onFinish when the animation ends.
        applyCamera(update);
        if (callback != null) callback.onFinish();
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        if (camera.zoom > maxZoom) {
            camera = new CameraPosition(camera.target, maxZoom, camera.tilt, camera.bearing);
            redraw.run();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    private void applyCamera(CameraUpdate update) {
        if (update == null) return;
        LatLng target = camera.target;
        float zoom = camera.zoom;
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            float fit = fitZoom(update);
            if (!Float.isNaN(fit)) zoom = fit;
        } else {
            if (update.target != null) target = update.target;
            if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        }
        float tilt = Float.isNaN(update.tilt) ? camera.tilt : update.tilt;
        float bearing = Float.isNaN(update.bearing) ? camera.bearing : update.bearing;
        zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, zoom));
        camera = new CameraPosition(target, zoom, tilt, bearing);
        redraw.run();
        for (OnCameraChangeListener l : cameraListeners) l.onCameraChange(camera);
        // The finish event follows at once, with no animation in between, unlike the SDK, which
        // sends it when the camera settles.
        for (OnCameraChangeListener l : cameraListeners) l.onCameraChangeFinish(camera);
    }

    /** Zoom that fits the bounds inside the view less the paddings; NaN while the view has no size. */
    private float fitZoom(CameraUpdate update) {
        int width = view.getWidth() - update.paddingLeft - update.paddingRight;
        int height = view.getHeight() - update.paddingTop - update.paddingBottom;
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || width <= 0 || height <= 0) {
            return Float.NaN;
        }
        LatLngBounds b = update.bounds;
        double dx = Math.abs(MapView.worldX(b.northeast.longitude) - MapView.worldX(b.southwest.longitude));
        double dy = Math.abs(MapView.worldY(b.northeast.latitude) - MapView.worldY(b.southwest.latitude));
        double scale = Double.POSITIVE_INFINITY;
        if (dx > 0) scale = Math.min(scale, width / dx);
        if (dy > 0) scale = Math.min(scale, height / dy);
        if (Double.isInfinite(scale)) return maxZoom;
        return (float) (Math.log(scale) / Math.log(2));
    }

    /** Drag on the MapView: moves the centre by a pixel offset and reports onCameraChange. */
    void scrollBy(float dxPx, float dyPx) {
        double scale = Math.pow(2, camera.zoom);
        double x = MapView.worldX(camera.target.longitude) - dxPx / scale;
        double y = MapView.worldY(camera.target.latitude) - dyPx / scale;
        camera = new CameraPosition(new LatLng(MapView.latitudeOf(y), MapView.longitudeOf(x)),
                camera.zoom, camera.tilt, camera.bearing);
        redraw.run();
        for (OnCameraChangeListener l : cameraListeners) l.onCameraChange(camera);
    }

    /** End of a drag on the MapView. */
    void scrollFinished() {
        for (OnCameraChangeListener l : cameraListeners) l.onCameraChangeFinish(camera);
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options == null ? new MarkerOptions() : options, markers, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options == null ? new PolylineOptions() : options, polylines, redraw);
        polylines.add(polyline);
        redraw.run();
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
        redraw.run();
    }

    /** A tap on a marker in the MapView: every marker-click listener gets it. */
    void dispatchMarkerClick(Marker marker) {
        // The returned boolean is ignored, unlike the SDK, where false lets the map centre on the
        // marker and show its info window.
        for (OnMarkerClickListener l : markerClickListeners) l.onMarkerClick(marker);
    }

    // ---- my location ----

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) locationSource.deactivate();
        locationSource = source;
        if (myLocationEnabled && source != null) source.activate(sourceListener);
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        redraw.run();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Turning it on asks the LocationSource (if set) for fixes, otherwise posts one fix from the
     * "amap.location.lat"/"amap.location.lng" setting to the main looper. Turning it off stops both.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (enabled) {
            // With no LocationSource only one fix is posted, whereas the SDK's built-in locating
            // keeps updating while enabled.
            if (locationSource != null) locationSource.activate(sourceListener);
            else main.post(builtInFix);
        } else {
            main.removeCallbacks(builtInFix);
            if (locationSource != null) locationSource.deactivate();
        }
        redraw.run();
    }

    /** The last fix, or null before the first one. */
    public Location getMyLocation() {
        return myLocation;
    }

    private void onMyLocation(Location location) {
        if (!myLocationEnabled || location == null) return;
        myLocation = location;
        // The camera never follows the fix, whatever the MyLocationStyle says.
        redraw.run();
        for (OnMyLocationChangeListener l : myLocationListeners) l.onMyLocationChange(location);
    }

    // ---- listeners ----

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        if (listener != null) cameraListeners.add(listener);
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListeners.remove(listener);
    }

    /** Fires once, on the main looper after MapView.onCreate. */
    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        if (listener != null) loadedListeners.add(listener);
    }

    public void removeOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    public void addOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null) markerClickListeners.add(listener);
    }

    public void removeOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    public void addOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        if (listener != null) myLocationListeners.add(listener);
    }

    public void removeOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListeners.remove(listener);
    }

    // ---- MapView lifecycle ----

    void onViewCreated() {
        main.post(mapLoaded);
    }

    void onViewDestroyed() {
        setMyLocationEnabled(false);
        main.removeCallbacks(mapLoaded);
        cameraListeners.clear();
        loadedListeners.clear();
        markerClickListeners.clear();
        myLocationListeners.clear();
    }

    Location drawnMyLocation() {
        boolean showing = myLocationStyle == null || myLocationStyle.isMyLocationShowing();
        return myLocationEnabled && showing ? myLocation : null;
    }
}
