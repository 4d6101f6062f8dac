// Stand-in for the AMap 3D map SDK's Marker: a marker on the map that keeps its options and can
// be changed or removed. Compared by identity.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private MarkerOptions options;
    private final List<Marker> owner;
    private final Runnable redraw;
    private Object object;

    /** Made by AMap.addMarker: owner is the map's marker list, redraw repaints the map. */
    public Marker(MarkerOptions options, List<Marker> owner, Runnable redraw) {
        this.options = options;
        this.owner = owner;
        this.redraw = redraw;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        redraw.run();
    }

    public String getTitle() {
        return options.title;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
        redraw.run();
    }

    public boolean isVisible() {
        return options.visible;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setMarkerOptions(MarkerOptions options) {
        if (options != null) {
            this.options = options;
            redraw.run();
        }
    }

    /** Draws this marker above the others of the same zIndex. */
    public void setToTop() {
        if (owner.remove(this)) {
            owner.add(this);
        }
        redraw.run();
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
