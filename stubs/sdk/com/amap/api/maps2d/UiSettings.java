// Stand-in for the AMap 2D map SDK's UiSettings: which map controls show. The stand-in map draws
// no controls, so the values are only kept.
package com.amap.api.maps2d;

public final class UiSettings {
    private boolean myLocationButtonEnabled = false;
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
