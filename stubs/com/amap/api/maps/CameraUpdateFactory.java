// Stand-in for the AMap 3D map SDK's CameraUpdateFactory: builds the CameraUpdate objects AMap applies.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Only some SDK factories are offered; zoomIn, zoomOut, scrollBy, changeTilt, changeBearing and
 * newLatLngBounds are absent.
 */
public final class CameraUpdateFactory {
    private static final float KEEP = Float.NaN;

    private CameraUpdateFactory() {
    }

    /** Moves the centre, keeps zoom, tilt and bearing. */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, KEEP, KEEP, KEEP);
    }

    /** Same as changeLatLng. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, KEEP, KEEP, KEEP);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, KEEP, KEEP);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, KEEP, KEEP);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position.target, position.zoom, position.tilt, position.bearing);
    }

    /**
     * Centres the camera on the middle of the bounds; once the MapView has a size, the zoom is the
     * largest (up to the map's maximum) that fits the bounds inside the view less the paddings.
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft,
                                                   int paddingRight, int paddingTop,
                                                   int paddingBottom) {
        return new CameraUpdate(null, KEEP, KEEP, KEEP, bounds,
                paddingLeft, paddingRight, paddingTop, paddingBottom);
    }
}
