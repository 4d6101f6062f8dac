// Stand-in for the AMap 3D map SDK's CameraUpdate: one camera change, made by CameraUpdateFactory
// and applied by AMap.moveCamera/animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    // null / NaN = keep the current value
    final LatLng target;
    final float zoom;
    final float tilt;
    final float bearing;
    // set for a bounds update: the camera goes to the centre of the box
    final LatLngBounds bounds;
    final int paddingLeft, paddingRight, paddingTop, paddingBottom;

    CameraUpdate(LatLng target, float zoom, float tilt, float bearing) {
        this(target, zoom, tilt, bearing, null, 0, 0, 0, 0);
    }

    CameraUpdate(LatLng target, float zoom, float tilt, float bearing, LatLngBounds bounds,
                 int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        this.bounds = bounds;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }
}
