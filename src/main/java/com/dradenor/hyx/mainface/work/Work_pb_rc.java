/*
 * Provides the screen controller for creating a schedule entry with a title, body, date, time,
 * reminder choice and optional contacts. It then submits the entry as an "add_rc" request. The
 * date, time, reminder and contact handlers each update shared fields such as year, month, day,
 * hour, minute, selnotice and jsontxl. The submit branch of HandlerClick reads those fields,
 * validates the inputs, works out the reminder timestamp and sends the JSON through
 * Utils_class.handlerdata. Contacts come back asynchronously through OnResumeObj after the
 * "select_txl" activity returns.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.sdk.publicview.Int_itemselect;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import java.util.Calendar;

import org.json.JSONObject;

public class Work_pb_rc extends BaseView{
	private TextView day_label,time_label,person_label,notice_label;
	private EditText titletxt,infotxt;
	private SourcePanel sp;
	/**
	 * The date and time parts are overwritten with the current clock in the constructor; month is
	 * kept 1-based, unlike Calendar.
	 */
	private int year=2017,month=1,day=1,hour=0,minute=0;
	private long seltime=0;
	// Reminder offsets in milliseconds before the schedule time, indexed by the notice option
	private long[] timearr={-1000L,0,1000*60*5,1000*60*15,1000*60*30,1000*60*60,1000*60*60*2};
	/**
	 * Index into the reminder option list, from 0 to 8; values 0 to 6 also index timearr, while 7
	 * and 8 are handled separately at submit.
	 */
	private int selnotice=0;
	/**
	 * The contact selection returned by the picker; it stays null until a selection arrives, and
	 * then targetid is sent empty.
	 */
	private JSONObject jsontxl=null;
	
    public Work_pb_rc(Context baseContext, SourcePanel sp,View contentview) {
		super();
		this.context = baseContext;
		this.sp=sp;
		// Empties the shared contact list so selections from an earlier screen do not carry over.
		sp.sel_contactlist.clear();
		titletxt=(EditText)contentview.findViewById(R.id.work_pb_rc_title);
		infotxt=(EditText)contentview.findViewById(R.id.work_pb_rc_info);
		day_label=(TextView)contentview.findViewById(R.id.pb_rc_day_label);
		time_label=(TextView)contentview.findViewById(R.id.pb_rc_time_label);
		person_label=(TextView)contentview.findViewById(R.id.pb_rc_person_label);
		notice_label=(TextView)contentview.findViewById(R.id.pb_rc_notice_label);
		Calendar ca=Calendar.getInstance();
		year=ca.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added to keep month 1-based for the date strings
		// built later.
		month=ca.get(Calendar.MONTH)+1;
		day=ca.get(Calendar.DATE);
		hour=ca.get(Calendar.HOUR_OF_DAY);
		minute=ca.get(Calendar.MINUTE);
		day_label.setText(Utils.getCurrentTime("yyyy-MM-dd"));
		time_label.setText(Utils.getCurrentTime("HH:mm"));
		seltime=System.currentTimeMillis();
	}
	@Override
	public void HandlerClick(int id) {
		if (id==R.id.head_rightbtn) {
			String title=titletxt.getText().toString();
			String info=infotxt.getText().toString();
			long nowtime=System.currentTimeMillis();
			// Rebuilds the schedule time from the stored fields, not the initial seltime, so
			// picker changes take effect.
			seltime=Utils.getStringToDate(year+"-"+month+"-"+day+" "+hour+":"+minute,"yyyy-MM-dd HH:mm");
			long notices=0;
			// For options 0 to 6 the reminder is seltime minus the offset; for example, option 2
			// with seltime at 10:00 gives 09:55, and option 0 gives one second after seltime.
			if(selnotice<7){
				notices=this.seltime-this.timearr[this.selnotice];
			}else if(this.selnotice==7){
				// Options 7 and 8 take 09:00 on the chosen day and subtract one or two whole days,
				// giving 09:00 on the previous day or two days before.
				notices=Utils.getStringToDate(year+"-"+month+"-"+day+" 09:00", "yyyy-MM-dd HH:mm")-1000*60*60*24;
			}else if(this.selnotice==8){
				notices=Utils.getStringToDate(year+"-"+month+"-"+day+" 09:00", "yyyy-MM-dd HH:mm")-1000*60*60*24*2;
			}
			
			if (title.equals("")) {
				Toast.makeText(context, "日程主题不能为空！", 1).show();
			}else if(title.length()>30){
				Toast.makeText(context, "日程主题不能超过30个字！", 1).show();
			}else if (info.equals("")) {
				Toast.makeText(context, "日程内容不能为空！", 1).show();
			}else if(info.length()>1000){
				Toast.makeText(context, "日程内容不能超过1000个字！", 1).show();
			}else if(this.selnotice<2&&(notices<nowtime+5*60*1000)){
				Toast.makeText(context, "日程时间必须晚于当前时间五分钟以上", 1).show();
			}else if(this.selnotice>=2&&(notices<nowtime)){
				Toast.makeText(context, "提醒时间必须晚于当前时间", 1).show();
			}else{
				JSONObject json=new JSONObject();
				try {
					json.put("action", "add_rc");
					JSONObject data=new JSONObject();
					data.put("compid", this.sp.login.getComid());
					data.put("userid", this.sp.login.getAccount());
					data.put("comefrom", this.sp.objSystem.getHardware());
					data.put("title", title);
					data.put("info", info);
					data.put("time_rc", seltime);
					data.put("time_notice", notices);
					// Only the first selection's "id" is sent; with no selection the target is an
					// empty string.
					data.put("targetid", this.jsontxl!=null?this.jsontxl.getString("id"):"");
					// The data object is nested as a JSON string, not as an object.
					json.put("data", data.toString());
					Utils.println(json);
					Utils_class.handlerdata(context, sp, json.toString(), "正在提交", new Utils_class.Handlerresult() {
						@Override
						public void complate(JSONObject result) {
							try {
								// A result of 1 means success; the server message replaces the
								// default text when one is present, and the screen then returns
								// through PublicActivity, so context must be that activity.
								if(result.getInt("result")==1){
									String msg="操作成功";
									if(result.has("msg")){
										msg=result.getString("msg");
									}
									Toast.makeText(Work_pb_rc.this.context,msg, 1).show();
			                		((PublicActivity)Work_pb_rc.this.context).handlerback(true);
								}else{
			            			String msg="未知错误";
			            			if(result.has("msg")){
			            				msg=result.getString("msg");
									}
			            			Utils_alert.shownoticeview(Work_pb_rc.this.context, null, msg, false, Gravity.LEFT, 10, "确定",null, false, null);
								}
							} catch (Exception e) {
							}							
						}
					});
				} catch (Exception e) {
				}
			}
		}else if (id==R.id.head_leftbtn) {
			((PublicActivity)context).finish();
		}else if(id==R.id.pb_rc_day){
			Utils_alert.showalerttime(this.context,true,false,0,new Utils_alert.OnTimeModuleClick() {
				@Override
				public void OnResult(int resultyear, int resultmonth, int resultday, int resulthour,int resultmin) {
					Utils.println(resultyear+"-"+(resultmonth+1)+"-"+resultday+" 00:00:00"+
					"================="+Utils.getStringToDate(resultyear+"-"+(resultmonth+1)+"-"+resultday+" 00:00:00","yyyy-MM-dd HH:mm:ss")+
					"<------------------->"+Utils.getTodayTime());
					// The picked day at midnight is compared with Utils.getTodayTime(), and only
					// dates not before it are stored; the picker month is 0-based, hence the +1.
					if(Utils.getStringToDate(resultyear+"-"+(resultmonth+1)+"-"+resultday+" 00:00:00","yyyy-MM-dd HH:mm:ss")<Utils.getTodayTime()){
						Toast.makeText(Work_pb_rc.this.context, "日期不能小于当天日期", 1).show();
					}else{
						Work_pb_rc.this.year=resultyear;
						Work_pb_rc.this.month=resultmonth+1;
						Work_pb_rc.this.day=resultday;
						Work_pb_rc.this.day_label.setText(Work_pb_rc.this.year+"年"+Utils.formatAA(Work_pb_rc.this.month)+"月"+Utils.formatAA(Work_pb_rc.this.day)+"日");
					}
				}
			});
		}else if(id==R.id.pb_rc_time){
			Utils_alert.showalerttime(this.context,false,true,0,new Utils_alert.OnTimeModuleClick() {
				@Override
				public void OnResult(int resultyear, int resultmonth, int resultday, int resulthour,int resultmin) {
					Utils.println(Work_pb_rc.this.year+"-"+Work_pb_rc.this.month+"-"+Work_pb_rc.this.day+" "+resulthour+":"+resultmin+
					"=================="+Utils.getStringToDate(Work_pb_rc.this.year+"-"+Work_pb_rc.this.month+"-"+Work_pb_rc.this.day+" "+resulthour+":"+resultmin,"yyyy-MM-dd HH:mm")+
					"<------------------->"+System.currentTimeMillis());
					// The new hour and minute are checked against the currently stored date, so a
					// time is rejected if it falls less than five minutes from now on that day.
					if(Utils.getStringToDate(Work_pb_rc.this.year+"-"+Work_pb_rc.this.month+"-"+Work_pb_rc.this.day+" "+resulthour+":"+resultmin,"yyyy-MM-dd HH:mm")<System.currentTimeMillis()+1000*60*5){
						Toast.makeText(Work_pb_rc.this.context, "时间必须晚于当前时间五分钟以上", 1).show();
					}else{
						Work_pb_rc.this.hour=resulthour;
						Work_pb_rc.this.minute=resultmin;
						Work_pb_rc.this.time_label.setText(Utils.formatAA(Work_pb_rc.this.hour)+":"+Utils.formatAA(Work_pb_rc.this.minute));
					}
				}
			});
		}else if(id==R.id.pb_rc_person){
			// The shared selection list is cleared before launching the contact picker, whose
			// result arrives later in OnResumeObj.
			this.sp.selactivityarr.clear();
    		Intent intent=new Intent();
    		intent.putExtra("kind", "select_txl");
    		intent.setClass(context,PublicActivity.class);
    		context.startActivity(intent);
		}else if(id==R.id.pb_rc_notice){
			final String[] itembtnarr={"不提醒","事件发生时","提前5分钟","提前15分钟","提前30分钟","提前1小时","提前2小时","提前一天（早上9点）","提前两天（早上9点）"};
			View view=Utils_alert.getdialoglistview(this.context, itembtnarr, false, null, 0, new Int_itemselect() {
				@Override
				public void itemselect(int keyid) {
					Utils_alert.hidealert();
					// keyid is the position in itembtnarr, so the label and selnotice stay aligned
					// with the reminder cases handled at submit.
					Work_pb_rc.this.selnotice=keyid;
					Work_pb_rc.this.notice_label.setText(itembtnarr[keyid]);
				}
			});
			Utils_alert.showdialogview(this.context, view, Gravity.BOTTOM);
		}
	}
	@Override
	public void OnResumeObj(String class_type, Object result) {
		super.OnResumeObj(class_type, result);
		try {
			if(result==null){
				Toast.makeText(this.context, "没有选择任何数据", 1).show();
			}else if(class_type.equals("select_txl")){
				this.jsontxl=(JSONObject)result;
			if(this.jsontxl.has("selname")){
				String names=this.jsontxl.getString("selname");
				String[] namearr=names.split(",");
				// Names are comma-separated; for example, "A,B" shows "A、B", while "A,B,C,D" shows
				// the first two names followed by a count of 4.
				if(namearr.length<3){
					this.person_label.setText(names.replaceAll(",", "、"));
				}else{
					this.person_label.setText(namearr[0]+"、"+namearr[1]+"等"+namearr.length+"人");
				}
			}
				
			}
		} catch (Exception e) {
		}
	}
}
