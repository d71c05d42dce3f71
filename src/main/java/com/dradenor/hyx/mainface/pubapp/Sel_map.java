/*
 * Lets the user pick a nearby place: a 200dp map sits above a pull-up list of places found within
 * 1000 m of a center point. The map's location callbacks (activate, onLocationChanged) record the
 * user's position and start the first search. When kind is non-empty, every finished camera move
 * starts a fresh search around the new center. showNear resets paging and installs the result
 * listener. Later pull-ups reuse the same query and listener to fetch further pages into the
 * shared poiItems list that the adapter reads. Tapping a row hands the chosen PoiItem back to the
 * hosting PublicActivity.
 */
package com.dradenor.hyx.mainface.pubapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SensorEventHelper;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.mainface.funcation.MapUtil;

import java.util.ArrayList;

public class Sel_map extends BaseView implements LocationSource, AMapLocationListener {
    private SourcePanel sp;
    private MapUtil mapUtil;
    //地图
    private MapView mMapView;
    private AMap aMap;
    private SensorEventHelper mSensorHelper;
    private final static int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private final static int FILL_COLOR = Color.argb(10, 255, 255, 255);

    //检索
    private PoiSearch poiSearch = null;
    private PoiSearch.Query query = null;

    //定位
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    private PullToRefreshListView listview;
    /**
     * Holds whatever MapUtil.successLocation returned on the previous fix and is passed back to it
     * on the next one.
     */
    private Marker center_maker = null;
    /**
     * Null until the first location fix arrives; pull-up paging refuses to search while it is
     * null.
     */
    private LatLng locallatlng;

    /**
     * The one list shared by the result listener, the adapter and the row click handler; results
     * are appended page by page.
     */
    private ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
    private Mapadapter mapadapter = null;

    /**
     * Number of the next page to request; showNear resets it to 0 and each successful result for
     * the current query adds 1.
     */
    private int indexPage = 0;

    /**
     * savedInstanceState goes straight to MapView.onCreate. An empty kind selects the plain map
     * setup; any other value also re-searches whenever the camera stops moving.
     */
    public Sel_map(Context context, SourcePanel sp, LinearLayout v, Bundle savedInstanceState, String kind) {
        this.context = context;
        this.sp = sp;
        mapUtil = new MapUtil(this.context, this);
        mMapView = new MapView(this.context);
        mMapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(this.context, 200)));
        mMapView.onCreate(savedInstanceState);
        v.addView(mMapView);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        if ("".equals(kind)) {
            mapUtil.mapSetting(aMap, this);
        } else {
            mapUtil.mapSettingChange(aMap, this, new MapUtil.IChangeMap() {
                @Override
                public void changeFinish(CameraPosition cameraPosition) {
                    // Removes every earlier overlay so only one marker shows the new center, then
                    // searches around it with kind "change", which clears the old list on its
                    // first page.
                    aMap.clear();
                    aMap.addMarker(new MarkerOptions().position(cameraPosition.target));
                    showNear(cameraPosition.target, "change");
                }
            });
        }
        mSensorHelper = mapUtil.getSensorHelper(mSensorHelper);
        //检索
        query = new PoiSearch.Query("楼宇|店铺|餐饮|服务|购物|生活|住宿|汽车|休闲|旅游", "", "");
        query.setCityLimit(true);
        query.setPageSize(30);
        query.setPageNum(indexPage);// 设置查第一页
        poiSearch = new PoiSearch(context, query);
        //检索结果
        listview = new PullToRefreshListView(this.context);
        // Only pulling from the bottom is enabled, so the empty pull-down handler is never reached
        // and pulling up loads the next page.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        v.addView(listview);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Without a fix there is no sensible first search, so a failure toast is shown
                // instead of querying.
                if (locallatlng == null) {
                    Toast.makeText(Sel_map.this.context, "定位失败", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // Requests page indexPage with the bound and listener left in place by the last
                // showNear call, so the results are appended to the list.
                query.setPageNum(indexPage);
                poiSearch.searchPOIAsyn();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position indexes poiItems directly, so the list and the adapter must stay in the
                // same order.
                PoiItem poiItem = poiItems.get(position);
                ((PublicActivity) Sel_map.this.context).handlerbackobj("select_map", poiItem);
            }
        });
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The client returned by MapUtil replaces the stored one, and clean later passes it to
        // deactivate.
        mlocationClient = mapUtil.activate(mlocationClient, mLocationOption,
                listener);
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // The callback records the fix as locallatlng, which enables paging, then searches around
        // it with kind "first".
        center_maker = mapUtil.successLocation(aLocation, aMap, center_maker, new MapUtil.ILocation() {
            @Override
            public void successLocation(LatLng myposition) {
                locallatlng = myposition;
                showNear(myposition, "first");
            }
        });
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        Log.i("khc---deactivate", "1");
        mapUtil.deactivate(mlocationClient);
    }

    /**
     * 地理查询
     */
    private void showNear(LatLng mll, final String kind) {
        // A new center always starts at page 0, whether the call comes from a location fix or a
        // camera move.
        indexPage = 0;
        query.setPageNum(indexPage);
        // The search bound is a circle of radius 1000 meters around mll, replacing any earlier
        // center.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mll.latitude,
                mll.longitude), 1000));// 设置周边搜索的中心点以及区域
        Log.i("khc---latlng", mll.latitude + "-----" + mll.longitude);    //设置搜索区域为以lp点为圆心，其周围1000米范围
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                // The pull-to-refresh spinner is stopped for every result, including failures and
                // results for an older query.
                listview.onRefreshComplete();
                Log.i("khc---resultCode", code + "");
                // Only code 1000 is handled as success; any other code just ends the refresh, with
                // no message.
                if (code == 1000) { //返回1000代表成功
                    if (result != null && result.getQuery() != null) {  //搜索poi的结果
                        // Drops results whose query is not the current one, so such a response
                        // neither changes the list nor advances the page.
                        if (result.getQuery().equals(query)) {   //是否是同一条
                            // The first page of a "change" search empties the list before adding
                            // this result, so a new center never mixes with old places.
                            if (kind.equals("change") && indexPage == 0) {
                                poiItems.clear();
                                indexPage = 0;
                            }
                            poiItems.addAll(result.getPois());
                            if (poiItems != null && poiItems.size() > 0) {
                                if (mapadapter == null) {
                                    Log.i("khc---new", "");
                                    mapadapter = new Mapadapter();
                                    listview.setAdapter(mapadapter);
                                } else {
                                    mapadapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, "无搜索结果", Toast.LENGTH_SHORT).show();
                            }
                            // Counted even when the page added nothing, so the next pull-up asks
                            // for the following page.
                            indexPage++;
                        }
                    } else {
                        Toast.makeText(context, "无搜索结果", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rcode) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void HandlerClick(int id) {
        if (id == R.id.head_leftbtn) {
            ((PublicActivity) this.context).finish();
        }
    }

    @Override
    public void clean() {
        super.clean();
        // Stops location and the heading sensor before destroying the map view; the returned client
        // replaces the stored one.
        mlocationClient = mapUtil.deactivate(mlocationClient);
        mSensorHelper.unRegisterSensorListener();
        mMapView.onDestroy();
    }

    /**
     * Caches a row's two text views in the row's tag so recycled rows skip findViewById-style
     * lookups.
     */
    public class ViewHolder {
        public TextView name_txt;
        public TextView address_txt;
    }

    /**
     * 地图适配器
     */
    private class Mapadapter extends BaseAdapter {
        public Mapadapter() {
        }

        @Override
        public int getCount() {
            return poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return poiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is built only when there is no recycled view. It is a vertical pair of
            // name and address text views, both kept in a ViewHolder tag. A recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                convertView = new LinearLayout(Sel_map.this.context);
                ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
                //名称
                TextView name_txt = new TextView(Sel_map.this.context);
                name_txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                name_txt.setTextColor(0xff333333);
                name_txt.setPadding(Utils.dp2px
                        (Sel_map.this.context, 10), Utils.dp2px
                        (Sel_map.this.context, 15), 0, 0);
                ((LinearLayout) convertView).addView(name_txt);
                //地址
                TextView address_txt = new TextView(Sel_map.this.context);
                address_txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                address_txt.setPadding(Utils.dp2px
                        (Sel_map.this.context, 10), Utils.dp2px
                        (Sel_map.this.context, 10), 0, Utils.dp2px(Sel_map.this.context, 15));
                address_txt.setTextColor(0xff808080);
                address_txt.setTextSize(10f);
                ((LinearLayout) convertView).addView(address_txt);

                vh = new ViewHolder();
                vh.name_txt = name_txt;
                vh.address_txt = address_txt;
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            PoiItem thispoiitem = poiItems.get(position);
            vh.name_txt.setText(thispoiitem.getTitle());
            // The place's snippet is shown as its address line.
            vh.address_txt.setText(thispoiitem.getSnippet());

            return convertView;
        }
    }
}
