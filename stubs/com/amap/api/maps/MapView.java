// Stand-in for the AMap 3D map SDK's MapView: a FrameLayout (usable in XML) that owns an AMap and
// draws a plain map area: a light background, the map's polylines as lines, its markers as dots
// and "my location" as a blue dot, projected (Web Mercator) from the camera. No tiles. A drag pans
// the camera; a tap on a marker dot goes to the map's marker-click listeners.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Compared with the SDK's MapView, pinch and double-tap zoom are missing: only a one-finger drag
 * pans. Tilt and bearing are kept on the camera but never used in the projection, so the map never
 * tilts or rotates.
 */
public class MapView extends FrameLayout {
    /** Size in px of the whole world at zoom 0. */
    private static final double WORLD = 256.0;

    private static final int BACKGROUND = 0xFFF2EFE9;
    private static final int LINE_COLOR = 0xFF2DB84D;
    private static final int MARKER_COLOR = 0xFFE5493A;
    private static final int MY_LOCATION_COLOR = 0xFF2F7BF5;

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /** The map reports "loaded" on the main looper after this. */
    public void onCreate(Bundle savedInstanceState) {
        map.onViewCreated();
    }

    /**
     * These lifecycle calls do nothing here, and onCreate ignores its bundle, where the SDK's
     * MapView pauses, resumes and saves its map state.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Stops "my location" and drops the map's listeners. */
    public void onDestroy() {
        map.onViewDestroyed();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    // ---- projection (Web Mercator, world units at zoom 0) ----

    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * WORLD;
    }

    static double worldY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD;
    }

    static double longitudeOf(double worldX) {
        return worldX / WORLD * 360.0 - 180.0;
    }

    static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / WORLD))));
    }

    private float screenX(LatLng point, double scale, LatLng centre) {
        return (float) (getWidth() / 2.0 + (worldX(point.longitude) - worldX(centre.longitude)) * scale);
    }

    private float screenY(LatLng point, double scale, LatLng centre) {
        return (float) (getHeight() / 2.0 + (worldY(point.latitude) - worldY(centre.latitude)) * scale);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        LatLng centre = map.getCameraPosition().target;
        double scale = Math.pow(2, map.getCameraPosition().zoom);

        List<Polyline> lines = new ArrayList<>(map.polylines);
        Collections.sort(lines, new Comparator<Polyline>() {
            @Override
            public int compare(Polyline a, Polyline b) {
                return Float.compare(a.getOptions().getZIndex(), b.getOptions().getZIndex());
            }
        });
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Every polyline gets this one fixed colour; any colour set in PolylineOptions is not
        // used, unlike the SDK, which draws each line in its own colour.
        paint.setColor(LINE_COLOR);
        for (Polyline line : lines) {
            PolylineOptions options = line.getOptions();
            path.reset();
            boolean first = true;
            for (LatLng p : options.getPoints()) {
                float x = screenX(p, scale, centre);
                float y = screenY(p, scale, centre);
                if (first) path.moveTo(x, y);
                else path.lineTo(x, y);
                first = false;
            }
            float width = Math.max(1f, options.getWidth());
            paint.setStrokeWidth(width);
            paint.setPathEffect(options.isDottedLine()
                    ? new DashPathEffect(new float[]{width * 1.5f, width}, 0) : null);
            canvas.drawPath(path, paint);
        }
        paint.setPathEffect(null);

        float radius = 6 * density;
        for (Marker marker : drawOrder()) {
            LatLng p = marker.getPosition();
            float x = screenX(p, scale, centre);
            float y = screenY(p, scale, centre);
            paint.setStyle(Paint.Style.FILL);
            // Markers are always fixed red dots: icon, anchor, title and info window from
            // MarkerOptions are not drawn, where the SDK draws the marker's icon.
            paint.setColor(MARKER_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(x, y, radius, paint);
        }

        Location me = map.drawnMyLocation();
        if (me != null) {
            LatLng p = new LatLng(me.getLatitude(), me.getLongitude());
            float x = screenX(p, scale, centre);
            float y = screenY(p, scale, centre);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(x, y, radius + 2 * density, paint);
            paint.setColor(MY_LOCATION_COLOR);
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    /** Visible markers with a position, lowest zIndex first (same zIndex: order added / setToTop). */
    private List<Marker> drawOrder() {
        List<Marker> result = new ArrayList<>();
        for (Marker m : map.markers) {
            if (m.isVisible() && m.getPosition() != null) result.add(m);
        }
        Collections.sort(result, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                MarkerOptions oa = a.getOptions();
                MarkerOptions ob = b.getOptions();
                return Float.compare(oa.getZIndex(), ob.getZIndex());
            }
        });
        return result;
    }

    // ---- touch: drag pans, tap on a marker clicks it ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    map.scrollBy(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.scrollFinished();
                } else {
                    Marker hit = markerAt(event.getX(), event.getY());
                    if (hit != null) map.dispatchMarkerClick(hit);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.scrollFinished();
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The top-most visible marker within 16 dp of the point, or null. */
    private Marker markerAt(float x, float y) {
        LatLng centre = map.getCameraPosition().target;
        double scale = Math.pow(2, map.getCameraPosition().zoom);
        float reach = 16 * density;
        List<Marker> order = drawOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            Marker m = order.get(i);
            float mx = screenX(m.getPosition(), scale, centre);
            float my = screenY(m.getPosition(), scale, centre);
            if (Math.hypot(mx - x, my - y) <= reach) return m;
        }
        return null;
    }
}
