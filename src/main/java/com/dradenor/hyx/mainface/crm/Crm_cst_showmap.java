/*
 * Shows one customer's location on a 2D AMap map with a one-item list below it, using the location
 * object passed in the hosting activity's intent. The constructor sets up the map through MapUtil
 * and registers a GetArea callback. Once the device's position is known, that callback appends the
 * distance to the customer onto the address, then calls showinfo. If the position lookup fails,
 * showinfo runs without the distance. The LocationSource and AMapLocationListener methods hand the
 * location client and the current-position marker to MapUtil, and clean releases them.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.common.openapi.GetArea;
import com.raltenex.sdk.obj.Obj_location;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.adapter.Adapter_customer_map;
import com.dradenor.hyx.common.SensorEventHelper;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.mainface.funcation.MapUtil;
import com.dradenor.hyx.obj.Obj_crm_customer;

import java.util.ArrayList;

public class Crm_cst_showmap extends BaseView implements LocationSource, AMapLocationListener {
    private LinearLayout v;
    private MapUtil mapUtil;
    private MapView mMapView;
    private AMap aMap;
    private ListView listview;
    private ArrayList<Obj_crm_customer> listarr = new ArrayList<>();
    private SourcePanel sp;
    /**
     * Customer location taken from the intent's "location" extra; its address text is changed in
     * place once the distance is known.
     */
    private Obj_location obj_location = null;
    private SensorEventHelper mSensorHelper;
    public AMapLocationClient mlocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Marker last returned by MapUtil.successLocation; a tap on the map hides its info window.
     */
    private Marker currentmarker = null;

    public Crm_cst_showmap(Context context, SourcePanel sp, View view, Bundle savedInstanceState) {
        this.context = context;
        this.sp = sp;
        this.v = (LinearLayout) view;

        this.mapUtil = new MapUtil(this.context, this);

        // Assumes the context is a PublicActivity; the cast fails for any other context.
        this.obj_location = (Obj_location)((PublicActivity)this.context).getIntent().getSerializableExtra("location");

        this.mMapView = (MapView)this.v.findViewById(R.id.customer_map);
        // The map stays hidden until showinfo has added the customer and set the list adapter.
        this.mMapView.setVisibility(View.GONE);
        this.mMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentmarker != null) {
                    currentmarker.hideInfoWindow();
                }
            }
        });
        // MapView needs onCreate with the saved state before getMap is used, and clean later calls
        // onDestroy.
        this.mMapView.onCreate(savedInstanceState);

        this.aMap = this.mMapView.getMap();
        this.mapUtil.mapSetting(this.aMap, this);
        // The field is still null when passed in; the helper returned by MapUtil replaces it and
        // is unregistered in clean.
        this.mSensorHelper = this.mapUtil.getSensorHelper(this.mSensorHelper);

        this.listview = (ListView)this.v.findViewById(R.id.customer_listview);
        // Tapping the list row leaves the screen through handlerback(false) rather than opening a
        // detail view.
        this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((PublicActivity)context).handlerback(false);
            }
        });

        GetArea getarea = new GetArea(this.context);
        getarea.setOnGetArea(new GetArea.OnGetArea() {
            @Override
            public void oncomple(AMapLocation aMapLocation) {
                // append the distance from the current position to the customer's address
                if (obj_location.getLat() != 0 && obj_location.getLon() != 0) {
                    Obj_location lo = new Obj_location();
                    lo.setLat(aMapLocation.getLatitude());
                    lo.setLon(aMapLocation.getLongitude());
                    double hs = Utils.getspace(obj_location, lo);
                    // The distance is rounded to two decimals and joined to the address after a
                    // '|', for example "addr|距您123.45米".
                    obj_location.setAddress(obj_location.getAddress() + "|距您" + Utils.getroundstr(hs, 2) + "米");
                }

                showinfo();
            }

            @Override
            public void onerror(int errorcode) {
                // A failed position lookup still shows the customer, just without the distance
                // text.
                showinfo();
            }
        });
    }

    /**
     * Builds the list entry from the selected customer's id and name plus the intent location;
     * each call adds one more entry to listarr.
     */
    private void showinfo() {
        Obj_crm_customer listInfo = new Obj_crm_customer();
        listInfo.setId(sp.selcst.getCustomerid());
        listInfo.setCs_name(sp.selcst.getCs_name());
        listInfo.setLat(obj_location.getLat());
        listInfo.setLon(obj_location.getLon());
        listInfo.setAddress(obj_location.getAddress());
        listarr.add(listInfo);
        LatLng latLng = new LatLng(listInfo.getLat(), listInfo.getLon());
        // Zoom level 18 centres the camera closely on the customer's coordinates.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        // Anchor (0.5, 1.0) puts the bottom centre of the pin icon on the coordinate.
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .title(listInfo.getCs_name())
                .icon(BitmapDescriptorFactory.fromBitmap(Utils_Image.getbitmapfromdraw(context, R.drawable.map_area)))
                .position(new LatLng(listInfo.getLat(), listInfo.getLon())));
        if (listarr.size() > 0) {
            mMapView.setVisibility(View.VISIBLE);
            listview.setAdapter(new Adapter_customer_map(context, listarr));
        }
    }

    public void HandlerClick(int id) {
        if (id == R.id.head_rightbtn) {
            Intent intent = new Intent();
            intent.putExtra("kind", "customer_near");
            intent.setClass(this.context, PublicActivity.class);
            this.context.startActivity(intent);
        }
    }

    /**
     * Called by the map when its location layer turns on; MapUtil returns the client, which is
     * kept so that deactivate and clean can stop it.
     */
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.mlocationClient = this.mapUtil.activate(this.mlocationClient, this.mLocationOption, listener);
    }

    /**
     * The ILocation callback is empty, so a new fix only moves the marker that MapUtil returns.
     */
    public void onLocationChanged(AMapLocation aLocation) {
        this.currentmarker = this.mapUtil.successLocation(aLocation, this.aMap, this.currentmarker, new MapUtil.ILocation() {
            public void successLocation(LatLng latlong) {
            }
        });
    }

    public void deactivate() {
        this.mapUtil.deactivate(this.mlocationClient);
    }

    /**
     * The location client and the heading sensor are stopped before the map is destroyed, and the
     * returned client replaces the field.
     */
    public void clean() {
        super.clean();
        this.mlocationClient = this.mapUtil.deactivate(this.mlocationClient);
        this.mSensorHelper.unRegisterSensorListener();
        this.mMapView.onDestroy();
    }
}
