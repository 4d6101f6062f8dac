// Stand-in for the AMap 3D map SDK's BitmapDescriptor: an opaque icon handle; here it only
// remembers where the icon came from (nothing is rendered from it).
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final String source;

    BitmapDescriptor(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor(" + source + ")";
    }
}
