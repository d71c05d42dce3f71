// Stand-in for the AMap 2D map SDK's Circle: a circle (centre, radius in metres) the app put on
// the map. The stand-in map keeps circles but does not draw them.
package com.amap.api.maps2d.model;

public final class Circle {
    private LatLng center;
    private double radius;

    /** Built by AMap.addCircle. */
    public Circle(CircleOptions options) {
        this.center = options.center;
        this.radius = options.radius;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
