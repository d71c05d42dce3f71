/*
 * Shows customers near the device on an AMap 2D map and in a list, and keeps a marker on the
 * device's own position. A one-shot GetArea lookup stores a fix in aMapLocation and triggers
 * get_cst_near. That method posts the fix to the server, appends each returned customer to
 * listarr, pins it on the map and shows the map and list, or shows a placeholder when there is
 * nothing to display. Separately, the map's location layer drives activate and onLocationChanged,
 * which place and then move the own-position marker. Choosing mine or all from the header menu
 * resets the list and queries again, and tapping a row sets sp.selcst before opening another
 * screen.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.common.openapi.GetArea;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.adapter.Adapter_customer_map;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_crm_customer;
import com.dradenor.hyx.obj.Obj_customer_list;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the map's location source and as the handler for location updates, marker clicks and
 * info windows. The map calls activate and deactivate once its location layer is enabled.
 */
public class Crm_cst_near extends BaseView implements LocationSource,
        AMapLocationListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter,AMap.OnMapLoadedListener
{

    private TextView mine_btn = null;
    private TextView all_btn = null;
    private SourcePanel sp = null;
    private LinearLayout v = null;

    /**
     * Drop-down holding the mine and all choices; HandlerClick toggles it, and it is hidden again
     * when a choice is made.
     */
    private LinearLayout menu_view = null;
    //地图控件
    private MapView mMapView;
    //地图对象
    private AMap aMap;
    //ListView
    private ListView listview = null;
    //客户列表对象
    private ArrayList<Obj_crm_customer> listarr = new ArrayList<Obj_crm_customer>();
    //当前位置
    private AMapLocation aMapLocation = null;
    //列表适配器
    private Adapter_customer_map adapter = null;

    /**
     * Continuous locator started by activate. It only moves the own-position marker; the customer
     * query uses the single fix that GetArea stores in aMapLocation.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Accuracy circle. Only addCircle creates it, so the update path checks it for null.
     */
    private Circle mCircle;
    /**
     * Stays false until the first good fix, which places the marker and centres the camera; later
     * fixes only move them.
     */
    private boolean mFirstFix = false;
    private Marker mLocMarker;

    /**
     * Colours for the accuracy circle: a mostly opaque blue outline (alpha 180 of 255) and a
     * nearly transparent white fill (alpha 10).
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 255, 255, 255);

    /**
     * The context must be a PublicActivity, because its right header button and layout inflater
     * are used directly. mapBundle is the saved state passed on to the map view.
     */
    public Crm_cst_near(Context context, SourcePanel sp,View v,Bundle mapBundle)
    {
        this.context = context;
        this.sp = sp;
        this.v = (LinearLayout) v;

        ((PublicActivity)this.context).rightbtn.setVisibility(View.GONE);
        menu_view = (LinearLayout) this.v.findViewById(R.id.menu_view);
        mine_btn = (TextView) this.v.findViewById(R.id.menu_mine);
        all_btn = (TextView) this.v.findViewById(R.id.menu_all);

        // Both menu choices hide the menu, set the header label, empty listarr and drop the
        // adapter so the next successful reply builds a new one, then query again.
        mine_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_view.setVisibility(View.GONE);
                ((PublicActivity)Crm_cst_near.this.context).rightbtn.setText("我的");
                listarr.clear();
                if(adapter!=null){
                    adapter = null;
                }
                get_cst_near();
            }
        });
        all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_view.setVisibility(View.GONE);
                ((PublicActivity)Crm_cst_near.this.context).rightbtn.setText("全部");
                listarr.clear();
                if(adapter!=null){
                    adapter = null;
                }
                get_cst_near();
            }
        });

        mMapView = (MapView) this.v.findViewById(R.id.customer_map);
        // The map stays hidden until a query returns at least one customer.
        mMapView.setVisibility(View.GONE);
        // Tapping the map view hides the info window of the last clicked marker, if there is one.
        mMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentmarker!=null){
                    currentmarker.hideInfoWindow();
                }
            }
        });

        // The map view must receive onCreate with the saved bundle before getMap is used.
        mMapView.onCreate(mapBundle);
        aMap = mMapView.getMap();
        //蓝点
        if (aMap != null) {
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            // Turning on the location layer, with this class set as the source, makes the map call
            // activate, which starts continuous location updates.
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮
        }

        listview = (ListView) this.v.findViewById(R.id.customer_listview);
        // A tap makes the row's id and name the shared selected customer and opens PublicActivity
        // with kind cst_organize_body. OnReflush later reacts if that customer was flagged deleted
        // there.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置当前客户
                Crm_cst_near.this.sp.selcst = new Obj_customer_list();
                Crm_cst_near.this.sp.selcst.setCustomerid(Crm_cst_near.this.listarr.get(position).getId());
                Crm_cst_near.this.sp.selcst.setCs_name(Crm_cst_near.this.listarr.get(position).getCs_name());

                Intent intent = new Intent();
                intent.putExtra("kind","cst_organize_body");
                intent.setClass(Crm_cst_near.this.context, PublicActivity.class);
                Crm_cst_near.this.context.startActivity(intent);
            }
        });

        // One-shot position lookup. On success it stores the fix and runs the first query; on
        // failure it shows an alert whose confirm button closes the activity.
        new GetArea(this.context).setOnGetArea(new GetArea.OnGetArea() {
            @Override
            public void oncomple(AMapLocation location) {
                aMapLocation = location;
                get_cst_near();
            }

            @Override
            public void onerror(int errcode) {
                Utils_alert.shownoticeview(Crm_cst_near.this.context, null, "定位失败",  false, Gravity.LEFT, 10, "确定", null, false, new OnAlertClickListener() {
                    @Override
                    public void OnClick(String whichbtn) {
                        if(whichbtn.equals("确定")){
                            ((PublicActivity)Crm_cst_near.this.context).finish();
                        }
                    }
                });
            }
        });
    }

    //获取附近客户信息
    private void get_cst_near()
    {
        // Without a stored fix no request is sent; the list and adapter are reset, both views are
        // hidden and a placeholder is shown.
        if(aMapLocation==null){
            listarr.clear();
            if(adapter!=null){
                adapter = null;
            }

            mMapView.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
            //定位失败
            shownull("定位失败");
            return;
        }
        JSONObject mapinfo = new JSONObject();
        try {
            mapinfo.put("action", "get_near_customer");
            JSONObject subinfo = new JSONObject();
            subinfo.put("compid",sp.login.getComid());
            subinfo.put("userid",sp.login.getAccount());
            // The query is centred on the GetArea fix, not on later updates from the location
            // client, and carries the fixed value 5000 under the key raidus.
            subinfo.put("lat",aMapLocation.getLatitude());
            subinfo.put("lon",aMapLocation.getLongitude());
            subinfo.put("raidus",5000);
            mapinfo.put("data",subinfo.toString());
            Utils_class.handlerdata(context, sp, mapinfo.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try{
                        if (result.getInt("result")==1)
                        {
                            JSONArray temprr = result.getJSONArray("data");
                            for(int i=0;i<temprr.length();i++)
                            {
                                JSONObject ttp = temprr.getJSONObject(i);
                                Obj_crm_customer obj = new Obj_crm_customer();
                                obj.setId(ttp.getString("customerid"));
                                obj.setCs_name(ttp.getString("cs_name"));
                                obj.setLat(ttp.getDouble("lat"));
                                obj.setLon(ttp.getDouble("lon"));
                                obj.setAddress(ttp.getString("address"));
                                obj.setTel(ttp.getString("tel"));

                                listarr.add(obj);

                                // Each customer also gets a pin, titled with its name and anchored
                                // at its bottom centre so the tip sits on the coordinate.
                                aMap.addMarker(new MarkerOptions()
                                        .anchor(.5f, 1f)
                                        .title(obj.getCs_name())
                                        .icon(BitmapDescriptorFactory
                                                .fromBitmap(Utils_Image.getbitmapfromdraw(context, R.drawable.map_area)))
                                        .position(new LatLng(obj.getLat(), obj.getLon()))
                                );
                            }

                            // The list view is made visible again here and any earlier placeholder
                            // is removed.
                            if(listarr.size()>0){

                                mMapView.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.VISIBLE);
                                // Clearing nullview here means the next shownull has no stale view
                                // to remove.
                                if(nullview!=null){
                                    v.removeView(nullview);
                                    nullview = null;
                                }

                                // The adapter wraps listarr itself. After a menu choice has set it
                                // to null, a new adapter is created and set on the list.
                                if(adapter==null){
                                    adapter = new Adapter_customer_map(context, listarr);
                                    listview.setAdapter(adapter);
                                }else{
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                mMapView.setVisibility(View.GONE);
                                listview.setVisibility(View.GONE);
                                //附近没有客户
                                shownull("附近没有客户");

                            }

                        }else{
                            // A reply whose result is not 1 hides the map and list, shows the
                            // placeholder, and also alerts the server's msg or a generic text.
                            mMapView.setVisibility(View.GONE);
                            listview.setVisibility(View.GONE);
                            //没有获取到数据
                            shownull("附近没有客户");

                            String msg = "未知错误";
                            if(result.has("msg")){
                                msg = result.getString("msg");
                            }
                            Utils_alert.shownoticeview(context, null,msg,  false, Gravity.LEFT, 10, "确定", null, false, null);
                        }
                    }catch(Exception e){
                        // Any parse error, such as a missing key in one row, hides both views and
                        // shows the placeholder, even if earlier rows were already added and
                        // pinned.
                        mMapView.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                        //没有获取到数据
                        shownull("附近没有客户");
                    }
                }
            });
        }catch(Exception e){
        }
    }
    private View nullview = null;
    /**
     * Replaces any earlier placeholder with a new one carrying text, so v holds only the latest
     * one and nullview tracks it.
     */
    private void shownull(String text)
    {
        if(nullview!=null){
            v.removeView(nullview);
        }
        nullview = Utils.getnull_view(context, R.drawable.work_null, text);
        v.addView(nullview);
    }
    //当前客户被删除时从列表中移除
    public void OnReflush()
    {
        // The base refresh runs first. The rest acts only when the shared selected customer is
        // flagged deleted: it drops rows with that customer id from listarr and refreshes the
        // list.
        super.OnReflush();

        if(!sp.selcst.isdel()){
            return;
        }
        //删除子集
        for(int i=0;i<listarr.size();i++){
            if(listarr.get(i).getId().equals(sp.selcst.getCustomerid())){
                listarr.remove(i);
            }
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    public void HandlerClick(int viewid)
    {
        // The header's right button opens or closes the mine/all menu.
        if(viewid==R.id.head_rightbtn){
            if(menu_view.getVisibility()==View.GONE){
                menu_view.setVisibility(View.VISIBLE);
            }else{
                menu_view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only fixes with error code 0 move the marker; any other fix is logged with its code and
        // text.
        if (location != null) {
            if (location != null && location.getErrorCode() == 0) {
                LatLng locla = new LatLng(location.getLatitude(), location.getLongitude());
                // On the first good fix, add the own-position marker and centre the camera on it
                // at zoom 18.
                if (!mFirstFix) {
                    mFirstFix = true;
                    addMarker(locla);
                    //移动地图视角
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locla,18));
                }else {
                    // 定位圆圈可能未创建
                    if (mCircle != null) {
                        // The circle's radius follows the reported accuracy of each fix.
                        mCircle.setCenter(locla);
                        mCircle.setRadius(location.getAccuracy());
                    }
                    // mLocMarker was set by addMarker on the first fix.
                    mLocMarker.setPosition(locla);
                }
            } else {
                String errText = "定位失败," + location.getErrorCode()+ ": " + location.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // One client is created per activation; a repeat call while a client exists does nothing.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and frees the client, then clears the reference so the next activate builds a new
        // one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * Adds the accuracy circle at latlng with the given radius and keeps it in mCircle for
     * onLocationChanged to update.
     */
    private void addCircle(LatLng latlng, double radius) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(FILL_COLOR);
        options.strokeColor(STROKE_COLOR);
        options.center(latlng);
        options.radius(radius);
        mCircle = aMap.addCircle(options);
    }

    private void addMarker(LatLng latlng) {
        // At most one own-position marker is added; later calls return here.
        if (mLocMarker != null) {
            return;
        }
        Bitmap bMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.navi_map_gps_locked);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        mLocMarker = aMap.addMarker(options);
        mLocMarker.getId();
        // This title marks the own-position marker so that onMarkerClick can recognise it.
        mLocMarker.setTitle("location_btn");
    }
    private Marker currentmarker = null;
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Remembers the clicked marker for the map-tap handler. A click on the own-position marker
        // is consumed by returning true, while customer pins return false and keep the map's
        // default handling.
        currentmarker = marker;
        if(marker.getTitle().equals("location_btn")){
            return true;
        }
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Toast.makeText(context, "你点击了infoWindow窗口" + marker.getTitle(),
                Toast.LENGTH_SHORT);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Both info-window callbacks inflate a new custom_info_window view on each call and pass
        // it to render.
        View infoContent = ((PublicActivity)context).getLayoutInflater().inflate(
                R.layout.custom_info_window, null);
        render(marker,infoContent);
        return infoContent;
    }
    @Override
    public View getInfoWindow(Marker marker) {
        View infoContent = ((PublicActivity)context).getLayoutInflater().inflate(
                R.layout.custom_info_window, null);
        render(marker,infoContent);
        return infoContent;
    }
    /**
     * Looks up the name text and the call button in the inflated window and gives the button a
     * click listener that takes no action.
     */
    public void render(Marker marker, View view)
    {
        TextView title = (TextView) view.findViewById(R.id.card_name);
        ImageView call = (ImageView)view.findViewById(R.id.card_callbtn);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onMapLoaded() {

    }
}
