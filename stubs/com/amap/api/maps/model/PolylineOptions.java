// Stand-in for the AMap 3D map SDK's PolylineOptions: the points and look of one line (builder style).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private List<Integer> customTextureIndex;
    private List<BitmapDescriptor> customTextureList;
    private boolean dottedLine;
    private float width = 10f;
    private float zIndex;

    public PolylineOptions setCustomTextureIndex(List<Integer> indexes) {
        this.customTextureIndex = indexes;
        return this;
    }

    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> textures) {
        this.customTextureList = textures;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        if (points != null) {
            for (LatLng point : points) {
                this.points.add(point);
            }
        }
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }
}
