/*
 * Shows the logged-in account's call history as a ListView, with a placeholder view displayed
 * instead when there are no records. initcall_log reloads the records from Handler_sql with the
 * highest id first, shows either the list or the placeholder, and lets a tap dial the entry's
 * number through Utils_pjsip. The inner adapter builds each row from the same list instance, so
 * list positions and click positions stay aligned.
 */
package com.raltenex.library_tel.mainface;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library_tel.R;
import com.raltenex.library_tel.common.Handler_sql;
import com.raltenex.library_tel.common.Utils_pjsip;
import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.library_tel.obj.Obj_sip;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_login;

import java.util.ArrayList;

public class View_calllog extends LinearLayout {
    public ArrayList<Obj_call_history> listarr = new ArrayList<>();
    public ListView cl_listview;
    private  LinearLayout null_clview;

    private Adapter_call_lg adapterCallLg;


    public View_calllog(Context context){
        super(context);
        initview();
    }

    private void initview(){
        //通话记录
        null_clview = Utils.getnull_view(getContext(), R.drawable.work_null,"您还没有通话记录");
        // The placeholder sits at index 0 with the list after it; only one of the two is made
        // visible at a time.
        addView(null_clview,0);

        cl_listview = new ListView(getContext());
        cl_listview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        addView(cl_listview);
    }

    public void initcall_log(final Obj_sip sipobj, Obj_login login_obj){

        if (login_obj==null){
            return;
        }

        // The list is cleared and refilled in place, and the adapter below is given this same
        // instance, so rows and click positions refer to identical entries.
        listarr.clear();

        // 账号中的单引号需转义，避免拼接SQL出错
        String account = String.valueOf(login_obj.getAccount()).replace("'", "''");
       listarr.addAll(Handler_sql.getrecord("select * from "+Handler_sql.table_record+" where account='"+account+"' order by id desc",null));

        if (listarr.size()>0){
            null_clview.setVisibility(GONE);
            cl_listview.setVisibility(VISIBLE);

             adapterCallLg = new Adapter_call_lg(getContext(),listarr);
            cl_listview.setAdapter(adapterCallLg);

            // Tap-to-dial is attached only when a SIP object is given and at least one pjsip
            // account exists; otherwise the rows cannot be tapped to call.
            if (sipobj!= null &&  Utils_pjsip.list_account.size()>0){
                cl_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                        // Dashes are removed before validation, so "010-1234" is dialled as
                        // "0101234".
                        String call_number = listarr.get(position).getCh_num().replaceAll("-", "");
                                if (call_number.equals("")) {
                                    Toast.makeText(getContext(), "空号码", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Numbers shorter than three characters, and codes starting with *
                                // or #, are rejected with a toast instead of being dialled.
                                if (call_number.length() < 3 || call_number.startsWith("*") || call_number.startsWith("#")) {
                                    Toast.makeText(getContext(), "电话号码错误", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                        Utils_pjsip.handler_call_out(getContext(),sipobj,call_number);
                    }
                });

            }

        }else{

            cl_listview.setVisibility(GONE);
            null_clview.setVisibility(VISIBLE);



        }

    }


    public class ViewHolder {
        public TextView name_txt;
        public TextView time_txt;
        public TextView len_txt;
        public TextView sdk_len_txt;

        public ImageView icon;
        public LinearLayout logbtn;
        public ImageView video_icon;
    }

    //通话记录
    public  class Adapter_call_lg extends BaseAdapter {
        private ArrayList<Obj_call_history> listarr = new ArrayList<>();
        private Context context;

        public Adapter_call_lg(Context context, ArrayList<Obj_call_history> listarr) {
            super();
            this.listarr = listarr;
            this.context = context;
        }

        @Override
        public int getCount() {
            return listarr.size();
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public Object getItem(int position) {
            return listarr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup arg2) {

            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated only when none is supplied, and its view
            // lookups are cached in the tag for reuse.
            if (v ==null){
                v = LayoutInflater.from(context).inflate(R.layout.item_sdk_voip_calllog, null);
               viewHolder = new ViewHolder();

               viewHolder.name_txt = (TextView)v.findViewById(R.id.item_cl_name);
               viewHolder.time_txt = (TextView)v.findViewById(R.id.item_cl_time);

                viewHolder.sdk_len_txt = (TextView)v.findViewById(R.id.item_sdk_voip_cl_len);
               viewHolder.len_txt = (TextView)v.findViewById(R.id.item_cl_len);
               viewHolder.icon = (ImageView)v.findViewById(R.id.item_cl_icon) ;
                viewHolder.logbtn = (LinearLayout)v.findViewById(R.id.item_cl_playbtn);

               viewHolder.video_icon = (ImageView)v.findViewById(R.id.item_cl_videoicon);

               v.setTag(viewHolder);

            }else{
                viewHolder = (ViewHolder) v.getTag();
            }

            Obj_call_history log = listarr.get(position);

            // When a record has no stored name, its number is shown instead.
            if (log.getCh_name().equals("")){
                viewHolder.name_txt.setText(log.getCh_num());
                }else{
                viewHolder.name_txt.setText(log.getCh_name());
                }

                viewHolder.time_txt.setText(Utils.getDateToString(log.getCh_time_date(),"yyyy-MM-dd  HH:mm:ss"));

            int callDuration = log.getCh_len();
            String callDurationStr = callDuration+"秒";
            // Durations up to and including 60 stay as plain seconds; 125 splits into minute 2 and
            // second 5, and 3725 splits into hour 1, minute 2 and second 5, with minutes and
            // seconds passed through Utils.formatAA.
            if(callDuration>60&&callDuration<3600){
                int minute = callDuration/60;
                int second = callDuration%60;
                callDurationStr = Utils.formatAA(minute)+"分" + Utils.formatAA(second) + "秒";

            }else if(callDuration>=3600){

                int hour = callDuration/3600;
                int minute = (callDuration%3600)/60;
                int second = (callDuration%3600)%60;
                callDurationStr = hour+"时" + Utils.formatAA(minute)+"分"+ Utils.formatAA(second) + "秒";
            }

                // Type 1 is an incoming call and type 2 an outgoing one, each with a connected or
                // unconnected icon; any other type leaves icon and len_txt as the recycled row had
                // them.
                if (log.getCh_type() == 1) {
                    //呼入 来电
                    if (log.isconnect()) {
                        viewHolder.icon.setBackgroundResource(R.drawable.call_in);
                    } else {
                        viewHolder.icon.setBackgroundResource(R.drawable.call_in_un);
                    }
                    viewHolder.len_txt.setText("呼入"+callDurationStr);


                } else  if (log.getCh_type() == 2) {
                    //呼出
                    if (log.isconnect()) {
                        viewHolder.icon.setBackgroundResource(R.drawable.call_out);
                    } else {
                       viewHolder.icon.setBackgroundResource(R.drawable.call_out_un);
                    }
                    viewHolder.len_txt.setText("呼出"+callDurationStr);


                }

            System.out.println("callDurationStr======="+callDurationStr);

            viewHolder.sdk_len_txt.setText(callDurationStr);

            // The playback button is hidden on every row.
            viewHolder.logbtn.setVisibility(View.GONE);

                return v;
            }



        }
}
