// Stand-in for the AMap 2D map SDK's Marker: a point the app put on the map. AMap.addMarker
// builds it with ids "Marker1", "Marker2", ...; changes redraw the map view. The stand-in map
// opens no info windows.
package com.amap.api.maps2d.model;

import android.view.View;

public final class Marker {
    private final String id;
    private final View mapView;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    /** Built by AMap.addMarker; mapView is the view that draws it. */
    public Marker(String id, MarkerOptions options, View mapView) {
        this.id = id;
        this.mapView = mapView;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.postInvalidate();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void hideInfoWindow() {
        // no info window is ever shown
    }
}
