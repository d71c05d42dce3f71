// Stand-in for the AMap 2D map SDK's AMap: the map object of a MapView. It keeps the markers,
// circles, camera position and listeners the app gives it; MapView draws them. moveCamera
// changes the camera at once and posts onCameraChange/onCameraChangeFinish to the main looper.
// setMyLocationEnabled(true) calls the LocationSource's activate() with a listener whose
// positions the map shows as its my-location dot.
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;

public final class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final ArrayList<Marker> markers = new ArrayList<>();
    final ArrayList<Circle> circles = new ArrayList<>();
    // the map opens on central Beijing at city zoom
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    Location myLocation;
    private int markerCount = 0;
    private LocationSource locationSource;
    private boolean myLocationActive = false;
    private OnCameraChangeListener cameraChangeListener;

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            view.postInvalidate();
        }
    };

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        this.locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !myLocationActive && locationSource != null) {
            myLocationActive = true;
            locationSource.activate(myLocationListener);
        } else if (!enabled && myLocationActive) {
            myLocationActive = false;
            locationSource.deactivate();
            myLocation = null;
            view.postInvalidate();
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition position = new CameraPosition(update.target, update.zoom);
        camera = position;
        view.postInvalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        markerCount++;
        Marker marker = new Marker("Marker" + markerCount, options, view);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /** Removes every marker and circle; the my-location dot stays. */
    public void clear() {
        markers.clear();
        circles.clear();
        view.postInvalidate();
    }

    /** Called by MapView.onDestroy: the my-location layer goes away with the map. */
    void destroy() {
        setMyLocationEnabled(false);
        handler.removeCallbacksAndMessages(null);
    }
}
