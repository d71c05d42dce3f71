// Stand-in for the AMap 2D map SDK's CameraPosition: where the map looks (target) and how close
// (zoom). A 2D map has no tilt or bearing.
package com.amap.api.maps2d.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
