// Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory: makes icon handles from an asset,
// a resource or a view. Nothing is decoded or rendered.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        return new BitmapDescriptor("asset:" + assetName);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor("resource:0x" + Integer.toHexString(resourceId));
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor("view:" + (view == null ? "null" : view.getClass().getSimpleName()));
    }
}
