// Stand-in for the AMap 3D map SDK's Polyline: a line on the map that keeps its options and can be removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> owner;
    private final Runnable redraw;

    /** Made by AMap.addPolyline: owner is the map's polyline list, redraw repaints the map. */
    public Polyline(PolylineOptions options, List<Polyline> owner, Runnable redraw) {
        this.options = options;
        this.owner = owner;
        this.redraw = redraw;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }

    public PolylineOptions getOptions() {
        return options;
    }
}
