// Stand-in for the AMap 2D map SDK's LocationSource: the app supplies positions to the map's
// my-location layer. The map calls activate() when the layer is turned on and deactivate() when
// it is turned off or the map is destroyed.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
