/*
 * Wraps AMap location display: it configures a map to use a location source, runs a one-shot
 * high-accuracy location request and draws the result. A caller first passes its AMap and
 * LocationSource to mapSetting or mapSettingChange. When the map activates the source, the caller
 * forwards to activate, which stores the map's OnLocationChangedListener and starts a client that
 * reports to the listener given to the constructor. That listener hands each fix to
 * successLocation, which calls the stored OnLocationChangedListener, so activate must run first;
 * deactivate clears it and shuts the client down. Clients, markers and sensor helpers are passed
 * in and returned, so the caller keeps them between calls.
 */
package com.dradenor.hyx.mainface.funcation;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dradenor.hyx.common.SensorEventHelper;

public class MapUtil {
    Context context;

    /**
     * The listener is attached to each client that activate creates, so location results go to the
     * caller rather than to this class.
     */
    public MapUtil(Context context,AMapLocationListener mAMapLocationListener){
        this.context=context;
        this.listener=mAMapLocationListener;
    }

    /**
     * Does nothing for a null map. Otherwise it routes location requests to the given source,
     * shows the my-location button and layer, and hides the zoom buttons.
     */
    public void mapSetting(AMap mAMap, LocationSource mLocationSource) {
        if (mAMap != null) {
            mAMap.setLocationSource(mLocationSource);// 设置定位监听
            mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            mAMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
            //隐藏 Zoom button
            mAMap.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    public interface IChangeMap{
        public void changeFinish(CameraPosition cameraPosition);
    }

    /**
     * Same setup as mapSetting, plus a camera listener that forwards only the finish of each
     * camera move to changeFinish and ignores the intermediate changes.
     */
    public void mapSettingChange(AMap mAMap, LocationSource mLocationSource,final IChangeMap iChangeMap) {
        if (mAMap != null) {
            mAMap.setLocationSource(mLocationSource);// 设置定位监听
            mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            mAMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
            //隐藏 Zoom button
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    iChangeMap.changeFinish(cameraPosition);

                }
            });
        }
    }

    /**
     * A helper passed in is registered as is; a new one is created only when null is passed. The
     * registered helper is returned, so the caller can keep it and unregister it when it closes.
     */
    public SensorEventHelper getSensorHelper(SensorEventHelper mSensorHelper) {
        if (mSensorHelper == null) {
            mSensorHelper = new SensorEventHelper(context);
        }
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
        return mSensorHelper;
    }

    public interface ILocation{
        public void successLocation(LatLng mylocation);
    }

    /**
     * Alpha 180 of 255 gives a mostly opaque outline, while alpha 10 leaves the fill almost
     * transparent. Both are used by addCircle.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 255, 255, 255);
    /**
     * Set by activate and cleared by deactivate. successLocation calls it for every good fix, so
     * it must be non-null at that point.
     */
    private LocationSource.OnLocationChangedListener mListener = null;
    AMapLocationListener listener;

    /**
     * A non-null client is returned untouched, so a repeated activation does not start a second
     * request. Only a null client is replaced by a new one, set to a single high-accuracy fix and
     * started. The caller must keep the returned client so it can pass it to deactivate.
     */
    public AMapLocationClient activate(AMapLocationClient mAMapLocationClient, AMapLocationClientOption mOption, LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationClient == null) {
            mAMapLocationClient = new AMapLocationClient(context);
            //设置定位参数
            mOption = new AMapLocationClientOption();
            mOption.setOnceLocation(true);
            mOption.setOnceLocationLatest(true);
            mAMapLocationClient.setLocationListener(this.listener);
            //设置为高精度定位模式
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mAMapLocationClient.setLocationOption(mOption);
            // 启动定位
            mAMapLocationClient.startLocation();
        }
        return mAMapLocationClient;

    }

    public Marker successLocation(AMapLocation loc, AMap mAMap, Marker mMarker, ILocation iLocation){
        // An error code of 0 means success. A non-null fix with any other code is only logged and
        // a null fix is ignored; in both cases the marker comes back unchanged.
        if (loc != null && loc.getErrorCode() == 0) {
            LatLng mLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
            // Zoom level 18 centres the camera closely on the fix before the marker is placed.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 18));
            // The first good fix adds the marker, and later fixes move that same marker. The
            // caller should therefore store the returned marker and pass it back on the next call.
            if (mMarker == null) {
              mMarker = mAMap.addMarker(new MarkerOptions().
                        position(mLatLng).snippet("DefaultMarker"));
                mListener.onLocationChanged(loc);
            } else {
                mListener.onLocationChanged(loc);
                mMarker.setPosition(mLatLng);
            }
            // The caller is notified only after the camera, marker and map listener have been
            // updated.
            iLocation.successLocation(mLatLng);
        } else if (loc != null) {
            String errText = "定位失败," + loc.getErrorCode() + ": " + loc.getErrorInfo();
            Log.e("AmapErr", errText);
        }
        return mMarker;
    }

    /**
     * Always returns null, so the caller can clear its own reference in one assignment. Until
     * activate runs again, successLocation must not get a good fix, because mListener is now null.
     */
    public AMapLocationClient deactivate(AMapLocationClient mAMapLocationClient) {
        mListener = null;
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
        }
        mAMapLocationClient = null;
        return mAMapLocationClient;
    }


    /**
     * Builds a circle with a one-pixel outline of the given radius around latlng, using the class
     * colours, and adds it to the map.
     */
    private void addCircle(Circle mCircle,AMap mAMap,LatLng latlng, double radius) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(FILL_COLOR);
        options.strokeColor(STROKE_COLOR);
        options.center(latlng);
        options.radius(radius);
        mAMap.addCircle(options);
    }
}
