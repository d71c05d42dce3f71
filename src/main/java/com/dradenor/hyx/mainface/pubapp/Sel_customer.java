/*
 * Shows a pick list of customers near the device's current location and hands the tapped one back
 * to the hosting activity. The constructor adds an empty-state view to the container and calls
 * getdata. getdata waits for a location fix and passes it to get_customer, which posts a paged
 * request. In the response callback, get_customer appends the parsed customers to listarr and
 * switches the container between the empty-state view and a pull-to-load list. The constructor and
 * these callbacks share listarr, page, listview, null_view and adapterCustomer. The context must
 * be a PublicActivity, because progress display, result return and closing all go through it.
 */
package com.dradenor.hyx.mainface.pubapp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.openapi.GetArea;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_crm_customer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sel_customer extends BaseView {

    /**
     * Holds every customer received across all pages. It is only ever appended to, and the adapter
     * and item clicks both index into it by list position.
     */
    private ArrayList<Obj_crm_customer> listarr = new ArrayList<>();
    /**
     * Created on the first response that leaves listarr non-empty, and removed again if the
     * collected list is empty. Null means the list is not in the container.
     */
    private PullToRefreshListView listview = null;
    private LinearLayout container = null;
    /**
     * Empty-state view. It is null whenever it has been taken out of the container, and
     * get_customer uses that to decide whether to rebuild it.
     */
    private LinearLayout null_view = null;

    private SourcePanel sp;
    /**
     * Zero-based page number sent to the server. It advances by one after each response with
     * result 1, so after pages 0 and 1 have loaded it is 2 and the next pull-up asks for page 2.
     */
    private int page = 0;

    public Sel_customer(Context context, SourcePanel sp,LinearLayout container){
        this.context = context;
        this.sp = sp;
        this.container = container;

        // Added before any request, so the container has something to show while the location fix
        // and the first request are pending.
        null_view = Utils.getnull_view(context, R.drawable.work_null, "没有数据");
        null_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets paging so that a tap on the empty view asks for the first page again.
                page = 0;
                getdata();
            }
        });
        this.container.addView(null_view);

        // Starts the first load as soon as the view is built.
        getdata();
    }

    /**
     * Shows the progress indicator and registers a location callback. The customer request is sent
     * only once a location arrives; on failure the indicator is hidden and a location-failed toast
     * is shown instead.
     */
    private void getdata(){
        ((PublicActivity) context).showpro("正在获取数据", false);
        //获取地址后，再进行后续操作
        GetArea getPosition = new GetArea(context);
        getPosition.setOnGetArea(new GetArea.OnGetArea() {
            @Override
            public void oncomple(AMapLocation aMapLocation) {
                // The fix is passed on rather than stored. Later pull-up loads reuse this same fix
                // through the list's refresh listener.
                get_customer(aMapLocation);
            }

            @Override
            public void onerror(int errcode) {
                ((PublicActivity) context).hidepro();
                Toast.makeText(context, "定位失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the request envelope. action names the server operation, and data carries company,
     * account, coordinates and page, serialized as a JSON string inside the outer object rather
     * than as a nested object.
     */
    private void get_customer(final AMapLocation aMapLocation){
        //按当前位置分页获取客户列表
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "get_customer_sel");
            JSONObject data_obj = new JSONObject();
            data_obj.put("compid",sp.login.getComid());
            data_obj.put("userid",sp.login.getAccount());
            data_obj.put("lat",aMapLocation.getLatitude() );
            data_obj.put("lon",aMapLocation.getLongitude());
            data_obj.put("page",page);
            jsonObject.put("data", data_obj.toString());
            // This callback handles one page. It hides the progress indicator before parsing, so
            // the indicator is cleared even if parsing throws.
            Utils_class.handlerdata(context, sp, jsonObject.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject jsonObject) {
                    ((PublicActivity) context).hidepro();
                    try {
                        // Ends the pull-up spinner of an existing list; on the first load there is
                        // no list yet.
                        if (listview != null){
                            listview.onRefreshComplete();
                        }
                        int result = jsonObject.getInt("result");
                        if (result == 1){
                            // customerid, cs_name, address, space and time_last are read without
                            // checks. A row missing any of them throws, the swallowed exception
                            // stops the rest of the callback, and rows already added stay in
                            // listarr. toucher_name, lat and lon are optional.
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i=0;i<array.length();i++){
                                JSONObject obj = array.getJSONObject(i);
                                Obj_crm_customer cst = new Obj_crm_customer();
                                cst.setId(obj.getString("customerid"));
                                cst.setCs_name(obj.getString("cs_name"));
                                if (obj.has("toucher_name")){
                                    cst.setToucher_name(obj.getString("toucher_name"));
                                }
                                cst.setAddress(obj.getString("address"));
                                cst.setSpace(obj.getDouble("space"));
                                if (obj.has("lat")){
                                    cst.setLat(obj.getDouble("lat"));
                                }
                                if (obj.has("lon")){
                                    cst.setLon(obj.getDouble("lon"));
                                }
                                cst.setTime_last(obj.getDouble("time_last"));
                                listarr.add(cst);
                            }
                            // The view is chosen from the total collected so far, not from this
                            // page. An empty later page therefore keeps the existing list on
                            // screen and only refreshes it.
                            if (listarr.size() == 0){
                                // Rebuilds the empty-state view only if an earlier non-empty load
                                // removed it. This rebuilt view's click calls getdata without
                                // resetting page.
                                if (null_view == null){
                                    null_view = Utils.getnull_view(context, R.drawable.work_null, "没有数据");
                                    null_view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getdata();
                                        }
                                    });
                                    container.addView(null_view);
                                }
                                if (listview != null){
                                    container.removeView(listview);
                                    listview = null;
                                }
                            }else{
                                if (null_view != null){
                                    container.removeView(null_view);
                                    null_view = null;
                                }
                                // The list and its listeners are built once; later pages only
                                // refresh the adapter.
                                if (listview == null){
                                    listview = new PullToRefreshListView(context);
                                    listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                    // Only pulling from the bottom is enabled, which is why
                                    // onPullDownToRefresh is empty and onPullUpToRefresh loads the
                                    // next page.
                                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    container.addView(listview);
                                    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                        @Override
                                        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                                        }

                                        @Override
                                        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                            // Uses the location captured when the list was
                                            // created, so every later page is fetched for that
                                            // first fix.
                                            get_customer(aMapLocation);
                                        }
                                    });
                                    // Returns the customer at the tapped position to the activity
                                    // under the key select_cst. It reads listarr directly because
                                    // the adapter's getItem returns null.
                                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            ((PublicActivity) context).handlerbackobj("select_cst",listarr.get(position));
                                        }
                                    });
                                }
                                // The adapter reads listarr live, so appending to the list and
                                // calling notifyDataSetChanged is enough to show the new rows.
                                if (adapterCustomer == null){
                                    adapterCustomer = new Cst_adapter();
                                    listview.setAdapter(adapterCustomer);
                                }else{
                                    adapterCustomer.notifyDataSetChanged();
                                }
                            }
                            // Advances even when the page came back empty, so the next pull-up
                            // requests the following page.
                            page++;
                        }else{
                            // A result other than 1 adds a new empty-state view without removing
                            // the list or an earlier empty view. It then shows the server's msg,
                            // or the unknown-error text if there is none, in a notice dialog.
                            container.addView(Utils.getnull_view(context, R.drawable.work_null, "没有数据"));
                            String msg = "未知错误";
                            if (jsonObject.has("msg")){
                                msg = jsonObject.getString("msg");
                            }
                            Utils_alert.shownoticeview(context,null,msg,false,Gravity.LEFT,10,
                                    "确定",null,false,null);
                        }
                    } catch (Exception e){
                    }
                }
            });
        } catch (Exception e){
        }
    }

    private Cst_adapter adapterCustomer;

    /**
     * Renders each entry of listarr as a row built in code. getItem and getItemId return
     * placeholder values, so callers must read listarr by position.
     */
    public class Cst_adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listarr.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ViewHolder holder = null;
            // A new row is built only when there is no view to recycle. Its changing child views
            // are stored in a ViewHolder on the tag, so recycled rows skip the construction.
            if (convertView == null){
                v = new LinearLayout(context);
                ((LinearLayout) v).setBackgroundResource(R.drawable.btn_rect_whitegreen);
                ((LinearLayout) v).setOrientation(LinearLayout.VERTICAL);

                holder = new ViewHolder();

                TextView index_txt = new TextView(context);
                index_txt.setPadding(Utils.dp2px(context, 10),Utils.dp2px(context, 5),Utils.dp2px(context, 10),Utils.dp2px(context, 5));
                index_txt.setBackgroundColor(0xFFdedede);
                index_txt.setTextColor(0xFF333333);
                ((LinearLayout) v).addView(index_txt);
                // Hidden by default; getView shows it only at the first two positions, as a
                // section label.
                index_txt.setVisibility(View.GONE);
                holder.indextxt = index_txt;

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout) v).addView(linearLayout);

                TextView name_txt = new TextView(context);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the name fill the remaining width, leaving the distance text its
                // natural width at the right.
                params1.weight = 1;
                name_txt.setLines(1);
                name_txt.setEllipsize(TextUtils.TruncateAt.END);
                name_txt.setLayoutParams(params1);
                name_txt.setTextColor(0xFF333333);
                name_txt.setPadding(Utils.dp2px(context, 10),Utils.dp2px(context, 15),0,Utils.dp2px(context, 5));
                linearLayout.addView(name_txt);
                holder.name_txt = name_txt;

                TextView space_txt = new TextView(context);
                space_txt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                space_txt.setTextColor(0xFF808080);
                space_txt.setTextSize(10);
                space_txt.setPadding(Utils.dp2px(context, 10),0,Utils.dp2px(context, 10),0);
                linearLayout.addView(space_txt);
                holder.space_txt = space_txt;

                linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setPadding(Utils.dp2px(context, 10),0,0,0);
                ((LinearLayout) v).addView(linearLayout);

                ImageView address_img = new ImageView(context);
                address_img.setLayoutParams(new LinearLayout.LayoutParams(Utils.dp2px(context, 15), Utils.dp2px(context, 15)));
                address_img.setBackgroundResource(R.drawable.work_qd_area);
                linearLayout.addView(address_img);

                TextView address_txt = new TextView(context);
                address_txt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                address_txt.setTextColor(0xFF808080);
                address_txt.setTextSize(10);
                address_txt.setPadding(Utils.dp2px(context, 10),0,0,0);
                address_txt.setLines(1);
                address_txt.setEllipsize(TextUtils.TruncateAt.END);
                linearLayout.addView(address_txt);
                holder.address_txt = address_txt;

                linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 30)));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setPadding(Utils.dp2px(context, 10),0,0,0);
                ((LinearLayout) v).addView(linearLayout);

                ImageView time_img = new ImageView(context);
                time_img.setLayoutParams(new LinearLayout.LayoutParams(Utils.dp2px(context, 15), Utils.dp2px(context, 15)));
                time_img.setBackgroundResource(R.drawable.work_qd_time);
                linearLayout.addView(time_img);

                TextView timelast_txt = new TextView(context);
                timelast_txt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                timelast_txt.setTextColor(0xFF808080);
                timelast_txt.setPadding(Utils.dp2px(context, 10),0,0,0);
                linearLayout.addView(timelast_txt);
                holder.timelast_txt = timelast_txt;

                ((View) v).setTag(holder);
            }else{
                v = convertView;
                holder = (ViewHolder) ((View) v).getTag();
            }

            final Obj_crm_customer cst = listarr.get(position);
            // Visibility is set on every bind because a recycled row may still show the label from
            // its previous position. Position 0 gets the recent-customers label and position 1 the
            // my-customers label.
            if (position == 0){
                holder.indextxt.setVisibility(View.VISIBLE);
                holder.indextxt.setText("最近客户");
            }else if (position == 1){
                holder.indextxt.setVisibility(View.VISIBLE);
                holder.indextxt.setText("我的客户");
            } else{
                holder.indextxt.setVisibility(View.GONE);
            }
            holder.name_txt.setText(cst.getCs_name());
            // An empty address shows the not-filled placeholder instead.
            holder.address_txt.setText(cst.getAddress().equals("")?"未填写":cst.getAddress());
            // A time_last of zero means never visited. Any other value is cast to long and
            // formatted as a date-time string.
            holder.timelast_txt.setText("上次拜访时间："+(cst.getTime_last() == 0?"未拜访":Utils.getDateToString((long) cst.getTime_last(),"yyyy-MM-dd HH:mm:ss")));
            // Distance is rounded to whole metres; for example, a space of 123.6 is shown as 124
            // metres.
            holder.space_txt.setText("距离"+Math.round(cst.getSpace())+"米");
            return v;
        }
    }

    /**
     * Holds a row's changing views so that rebinding needs no view lookups.
     */
    public class ViewHolder{
        public TextView indextxt;
        public TextView name_txt;
        public TextView space_txt;
        public TextView address_txt;
        public TextView timelast_txt;
    }

    /**
     * head_leftbtn closes the hosting activity. head_add opens a new PublicActivity with kind
     * organize_cst_addcst without finishing this one.
     */
    @Override
    public void HandlerClick(int id) {
        if (id == R.id.head_leftbtn){
            ((PublicActivity) context).finish();
        }else if(id == R.id.head_add){
            Intent intent = new Intent();
            intent.putExtra("kind","organize_cst_addcst");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
    }
}
