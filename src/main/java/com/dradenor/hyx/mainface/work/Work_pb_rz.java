/*
 * Drives a daily work-log form with a summary for today, a plan for tomorrow, a selectable date,
 * and optional voice recording, photos, attachments and a chosen contact. On submit it validates
 * the text, then runs a chain of asynchronous uploads: recording, then each photo, then each
 * attachment, and finally the log request. Each step starts the next from its completion callback,
 * using the shared index counter and the accumulated filepath and fj_path strings. Recording and
 * attachments live in the shared SourcePanel and photos in the inherited selpicarr; other screens
 * fill these, and OnResume redraws the form from them.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.PlayerActivity;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.library.module.FQ_FaceView;
import com.raltenex.sdk.common.Base64;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.HandlerNet_OSS;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Work_pb_rz extends BaseView{
	private TextView srtimetxt;
	private LinearLayout srview;
	private FQ_FaceView faceview=null;
	private SourcePanel sp;
	private TextView timelabel,fj_label;
	/**
	 * Start of the chosen day as the millisecond value from Utils.getStringToDate; it is sent as
	 * the log time.
	 */
	private double seltime=0;
	/**
	 * Cursor shared by the photo and attachment upload loops; it must be reset to 0 before each
	 * loop starts.
	 */
	private int index=0;
	/**
	 * filepath collects uploaded photo URLs joined by '#'; fj_path collects Base64-encoded
	 * attachment descriptors joined by '#'.
	 */
	private String filepath="",fj_path="";
	private LinearLayout piclistview;
	/**
	 * inputtxt tracks whichever text box was touched last, so the keyboard can be hidden from the
	 * right window token.
	 */
	private EditText todaytxt,tomorrowtxt,inputtxt;
	/**
	 * Contact picked on the select_txl screen; its "id" is sent as targetid, or an empty string
	 * when none was picked.
	 */
	private JSONObject jsontxl=null;
	
	public Work_pb_rz(Context context,SourcePanel sp, View view) {
		this.context=context;
		this.sp=sp;
		
		// Clears the recording, photos and attachments left in shared state, so a new log starts
		// empty.
		sp.obj_record_voice=null;
		selpicarr.clear();
		sp.listarr.clear();
		
		srview=(LinearLayout) view.findViewById(R.id.work_pb_rz_sound);
		srview.setVisibility(View.GONE);
		srtimetxt=(TextView) view.findViewById(R.id.work_pb_rz_sound_len);
		timelabel=(TextView) view.findViewById(R.id.work_pb_rz_timelabel);
		fj_label=(TextView) view.findViewById(R.id.work_pb_rz_fj_label);
		piclistview=(LinearLayout) view.findViewById(R.id.pb_rz_piclistview);
		todaytxt=(EditText) view.findViewById(R.id.work_pb_rz_today);
		tomorrowtxt=(EditText) view.findViewById(R.id.work_pb_rz_tomorrow);
		// The today box is the default target until the user touches the other box.
		inputtxt=todaytxt;
		
		todaytxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching a text box hides the face panel. Returning false lets the EditText
				// still handle the touch and open the keyboard.
				faceview.setVisibility(View.GONE);
				inputtxt=todaytxt;
				return false;
			}
		});
		tomorrowtxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				faceview.setVisibility(View.GONE);
				inputtxt=tomorrowtxt;
				return false;
			}
		});
		
		faceview=(FQ_FaceView) view.findViewById(R.id.work_pb_rz_face);
		faceview.setVisibility(View.GONE);
		
		String datetimestr= Utils.getCurrentTime("yyyy年MM月dd日");
		timelabel.setText(datetimestr);
		// Defaults the log date to midnight of the current day, the same form the date picker
		// later stores.
		seltime=Utils.getStringToDate(Utils.getCurrentTime("yyyy-MM-dd")+" 00:00", "yyyy-MM-dd HH:mm");
	}

	@Override
	public void HandlerClick(int id) {
		// Submit button: validation returns early with a toast, and the upload chain starts only
		// when every check passes.
		if (id==R.id.head_rightbtn) {
			final String todaystr=todaytxt.getText().toString();
			String tomorrowstr=tomorrowtxt.getText().toString();
			
			if (todaystr.equals("")) {
				Toast.makeText(context, "今日总结不能为空！", Toast.LENGTH_LONG).show();
				return;
			}
			if (todaystr.length()>1000) {
				Toast.makeText(context, "今日总结不能超过1000字！", Toast.LENGTH_LONG).show();
				return;
			}
			// Rejects text made only of spaces, CR and LF, e.g. " \n " becomes "" and fails.
			if (todaystr.replaceAll(" ", "").replaceAll("\r", "").replaceAll("\n", "").equals("")) {
				Toast.makeText(context, "今日总结不能为空！", Toast.LENGTH_LONG).show();
				return;
			}
			if (tomorrowstr.length()>1000) {
				Toast.makeText(context, "明日计划不能超过1000字！", Toast.LENGTH_LONG).show();
				return;
			}
			
			// Total attachment size in bytes, integer-divided to whole MB. 52,428,800 bytes gives
			// 50 and passes; 53,477,376 gives 51 and is rejected.
			if (sp.listarr.size()>0) {
				long sizeMB=0;
				for (Obj_File mod:sp.listarr) {
					sizeMB+=mod.getFile_size();
				}
				sizeMB=sizeMB/1024/1024;
				if (sizeMB>50) {
					Toast.makeText(context, "附件总大小不能大于50", Toast.LENGTH_LONG).show();
					return;
				}
			}
			// Resets the upload cursor and accumulated paths, so a retry after a failed upload
			// starts from a clean state.
			index=0;
			filepath="";
			fj_path="";
			// Without an OSS client nothing is uploaded and the log is sent with empty pic and
			// file fields.
			if (sp.oss!=null) {//需要oss服务器
				// The recording uploads first. Its completion enters handler_upldpic, which falls
				// through to attachments or straight to submission when there are no photos.
				if (sp.obj_record_voice!=null) {//有录音
					((PublicActivity)context).showpro("正在上传录音", false);
					
					HandlerNet_OSS handler_upldfile = new HandlerNet_OSS(sp.oss,sp.obj_record_voice, context, "",new String[] {sp.objOss.getRecbucket(),Utils_class.getObjectKey(sp, sp.obj_record_voice)});
					handler_upldfile.setcomlistener(new HandlerNet_OSS.Handlerossresult() {

						@Override
						public void progress(long progress, long max) {
						}

						@Override
						public void fail() {
							((PublicActivity)context).hidepro();
							// A failed upload only hides progress and shows an alert. The chain
							// stops there until the user submits again.
							Utils_alert.shownoticeview(context, null, "上传录音错误", false, Gravity.CENTER, 5,"确定", null, true, null);
						}

						@Override
						public void complate() {
							handler_upldpic();
						}
					});
				}else {
					if (selpicarr.size()>0) {
						handler_upldpic();
					}else if (sp.listarr.size()>0) {
						handler_upld_fj();
					}else {
						handler_rz();
					}
				}
			}else {
				handler_rz();
			}
		}else if (id==R.id.head_leftbtn) {
			((PublicActivity)context).finish();
		}else if (id==R.id.pb_rz_sound) {
			if (sp.obj_record_voice!=null) {
				Toast.makeText(context, "当前日志已经有录音，不能再传，如要重新上传，请先删除！", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent=new Intent();
			intent.putExtra("kind", "sound_record");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}else if (id==R.id.pb_rz_camera) {
			((PublicActivity)context).handlermedia(4,4,false,true,0);
		}else if (id==R.id.pb_rz_fujian) {
			Intent intent=new Intent();
			intent.putExtra("kind", "fujian");
			intent.putExtra("type", "add");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}else if (id==R.id.pb_rz_showfujian) {
			Intent intent=new Intent();
			intent.putExtra("kind", "fujian");
			intent.putExtra("type", "show");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}else if (id==R.id.pb_rz_face) {
			// Shows the face panel and hides the keyboard of the box last touched.
			faceview.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) ((PublicActivity)context).getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputtxt.getWindowToken(), 0);
		}else if (id==R.id.pb_rz_share) {
			// Clears earlier selections so the contact picker starts empty. The picked contact
			// comes back through OnResumeObj.
			sp.selactivityarr.clear();
			sp.sel_contactlist.clear();
			
			Intent intent=new Intent();
			intent.putExtra("kind", "select_txl");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}else if (id==R.id.work_pb_rz_time) {
			Utils_alert.showalerttime(context, true, false, seltime,new Utils_alert.OnTimeModuleClick() {
				
				@Override
				public void OnResult(int year, int month, int day, int hour, int min) {
					// The picker's month is zero-based, hence month+1. Month 0 becomes "01".
					String datetimestr= year+"-"+Utils.formatAA(month+1)+"-"+Utils.formatAA(day);
					
					double localmil=Utils.getStringToDate(datetimestr, "yyyy-MM-dd");
					
					// Accepts dates from seven days before the value returned by
					// Utils.getTodayTime up to, but not including, one day after it.
					// 1000*60*60*24*7 is 604,800,000, which fits in an int.
					if ((localmil<Utils.getTodayTime()-1000*60*60*24*7)||(localmil>=(Utils.getTodayTime()+1000*60*60*24))) {
						Toast.makeText(context, "签到日期必须在七日内", Toast.LENGTH_LONG).show();
						return;
					}
					
					datetimestr= year+"年"+Utils.formatAA(month+1)+"月"+Utils.formatAA(day)+"日";
					timelabel.setText(datetimestr);
					seltime=localmil;
				}
			});
		}else if (id==R.id.work_pb_rz_sound) {
			// The player takes a list, so the single recording is wrapped in a one-element list at
			// index 0.
			if (sp.obj_record_voice!=null) {
				List<Obj_File> list=new ArrayList<Obj_File>();
				list.add(sp.obj_record_voice);
				
				Intent intent=new Intent();
				intent.putExtra("soundarr", (Serializable)list);
				intent.putExtra("title", "录音");
				intent.putExtra("selindex", 0);
				intent.setClass(context, PlayerActivity.class);
				context.startActivity(intent);
			}else {
				Toast.makeText(context, "没有录音", Toast.LENGTH_LONG).show();
			}
		}else if (id==R.id.work_pb_rz_sound_close) {
			// Removing the recording here means it is neither uploaded nor sent in the record
			// field.
			srview.setVisibility(View.GONE);
			sp.obj_record_voice=null;
		}
	}

	//上传照片
	private void handler_upldpic() {
		if (index<selpicarr.size()) {
			final Obj_File objFile=selpicarr.get(index);
			
			((PublicActivity)context).showpro("正在上传图片"+(index+1)+"/"+selpicarr.size(), false);
			HandlerNet_OSS handlerNet_OSS=new HandlerNet_OSS(sp.oss, objFile, context, "",sp.objOss.getRecbucket(),Utils_class.getObjectKey(sp, objFile));
			handlerNet_OSS.setcomlistener(new HandlerNet_OSS.Handlerossresult() {
				@Override
				public void progress(long progress, long max) {
				}
				@Override
				public void fail() {
					((PublicActivity)context).hidepro();
					Utils_alert.shownoticeview(context, null, "上传图片错误", false, Gravity.CENTER, 5,"确定", null, true, null);
				}
				@Override
				public void complate() {
					if (filepath.equals("")) {
						filepath=sp.recaddr+"/"+Utils_class.getObjectKey(sp, objFile);
					}else {
						filepath=filepath+"#"+sp.recaddr+"/"+Utils_class.getObjectKey(sp, objFile);
					}
					
					index++;
					handler_upldpic();
				}
			});
		}else {
			// index now equals the photo count, so it is reset before the attachment loop reuses
			// it.
			if (sp.listarr.size()>0) {
				index=0;
				handler_upld_fj();
			}else {
				handler_rz();
			}
		}
	}
	//上传附件
	private void handler_upld_fj() {
		if (index<sp.listarr.size()) {
			final Obj_File objFile=sp.listarr.get(index);
			
			((PublicActivity)context).showpro("正在上传附件"+(index+1)+"/"+sp.listarr.size(), false);
			HandlerNet_OSS handlerNet_OSS=new HandlerNet_OSS(sp.oss, objFile, context, "",sp.objOss.getRecbucket(),Utils_class.getObjectKey(sp, objFile));
			handlerNet_OSS.setcomlistener(new HandlerNet_OSS.Handlerossresult() {
				@Override
				public void progress(long progress, long max) {
				}
				@Override
				public void fail() {
					((PublicActivity)context).hidepro();
					Utils_alert.shownoticeview(context, null, "上传附件错误", false, Gravity.CENTER, 5,"确定", null, true, null);
				}
				@Override
				public void complate() {
					// Each descriptor is type, URL, byte size and file name joined by "<_>", then
					// Base64-encoded before being appended with '#'.
					String fj_path_new=objFile.getFile_type()+"<_>"+sp.recaddr+"/"+Utils_class.getObjectKey(sp, objFile)+"<_>"+objFile.getFile_size()+"<_>"+objFile.getFilename();
					fj_path_new=Base64.encode(fj_path_new.getBytes());
					
					if (fj_path.equals("")) {
						fj_path=fj_path_new;
					}else {
						fj_path=fj_path+"#"+fj_path_new;
					}
					
					index++;
					handler_upld_fj();
				}
			});
		}else {
			handler_rz();
		}
	}
	
	/**
	 * Sends the log as action add_rz. The data object is serialised to a string and nested inside
	 * the outer JSON.
	 */
	private void handler_rz(){
		JSONObject objparam=new JSONObject();
		try {
			objparam.put("action", "add_rz");
			
			JSONObject data=new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("comefrom", sp.objSystem.getHardware());
			data.put("time", seltime);
			data.put("info_today", todaytxt.getText().toString());
			data.put("info_tomorroy", tomorrowtxt.getText().toString());
			data.put("pic", filepath);
			data.put("file", fj_path);
			// The recording path is built from its add date as yyMMdd, the company id and the file
			// id, not from the OSS object key used for the upload.
			data.put("record", sp.obj_record_voice==null?"":(sp.recaddr+"/"+Utils.getDateToString(sp.obj_record_voice.getAddtime(),"yyMMdd")+"/"+sp.login.getComid()+"/"+sp.obj_record_voice.getFileid()));
			data.put("record_len", sp.obj_record_voice==null?0:sp.obj_record_voice.getFile_len());
			data.put("targetid", jsontxl==null?"":jsontxl.getString("id"));
			
			objparam.put("data", data.toString());
			Utils.println(objparam);
			
			((PublicActivity)context).showpro("正在上传信息", false);
			Utils_class.handlerdata(context, sp, objparam.toString(), "", new Utils_class.Handlerresult() {
				
				@Override
				public void complate(JSONObject json) {
					try {
						((PublicActivity)context).hidepro();
						Utils.println(json);
						
						// A result of 1 means success. Pressing the confirm button on the message
						// dialog closes the activity; any other result only shows the server
						// message or a default error.
						if (json.getInt("result")==1) {
							String msgstr="操作成功";
							if (json.has("msg")) {
								msgstr=json.getString("msg");
							}
							
							Utils_alert.shownoticeview(context, null, msgstr, false, Gravity.LEFT, 10, "确定", null, false, new OnAlertClickListener() {
								
								@Override
								public void OnClick(String name) {
									if (name.equals("确定")) {
										((PublicActivity)context).finish();
									}
								}
							});
						}else {
							String msgstr="未知错误";
							if (json.has("msg")) {
								msgstr=json.getString("msg");
							}
							Utils_alert.shownoticeview(context, null, msgstr, false, Gravity.LEFT, 10, "确定", null, false, null);
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
			((PublicActivity)context).hidepro();
		}
	}
	
	
	
	
	/**
	 * Receives results from other screens. A null result only shows a toast, and here only
	 * select_txl is handled, by keeping the contact.
	 */
	public void OnResumeObj(String kind,Object obj) {
		super.OnResumeObj(kind,obj);
		if (obj==null) {
			Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (kind.equals("select_txl")) {
			jsontxl=(JSONObject) obj;
		}
	}
	
	@Override
	public void handlerphoto(int type) {
		super.handlerphoto(type);
		initphotoview();
	}
	
	/**
	 * Rebuilds the photo strip as 60dp views, each tagged with its list position.
	 */
	private void initphotoview(){
		piclistview.removeAllViews();
		for (int i = 0; i < selpicarr.size(); i++) {
			ImageView obj_view=new ImageView(context);
			// When no thumbnail is cached, one is loaded from disk at 100dp but not set on this
			// view. OnResume calls this method twice, so the second pass shows it.
			if (selpicarr.get(i).getPicthum()!=null) {
				obj_view.setImageBitmap(Utils_Image.toRectPic(selpicarr.get(i).getPicthum()));
			}else {
				selpicarr.get(i).setPicthum(Utils_Image.getDisk_thumBit(selpicarr.get(i).getFile_path(), Utils.dip2px(context, 100), Utils.dip2px(context, 100)));
			}
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(Utils.dip2px(context, 60), Utils.dip2px(context, 60));
			params.setMargins(0, 0, Utils.dip2px(context, 10), 0);
			obj_view.setLayoutParams(params);
			piclistview.addView(obj_view);
			
			obj_view.setTag(i);
			obj_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is a boxed int whose hashCode is its value, so tag 2 gives index 2.
					int index=v.getTag().hashCode();
					
					Intent intent=new Intent();
					intent.putExtra("kind", "bigimg");
					intent.putExtra("iscandel", true);
					intent.putExtra("selindex", index);
					
					// Thumbnails and bitmaps are cleared and load flags reset before the list goes
					// into the Intent. initphotoview reloads thumbnails when this screen resumes.
					for (int i = 0; i < selpicarr.size(); i++) {
						selpicarr.get(i).setPicthum(null);
						selpicarr.get(i).setPicbit(null);
						selpicarr.get(i).setIsload(false);
					}
					
					intent.putExtra("sourcelist", (Serializable)selpicarr);
					intent.setClass(context, PublicActivity.class);
					context.startActivity(intent);
					((PublicActivity)context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				}
			});
		}
	}
	
	@Override
	public void OnResume() {
		super.OnResume();
		
		initphotoview();
		
		if (sp.obj_record_voice!=null) {
			srview.setVisibility(View.VISIBLE);
			srtimetxt.setText("总长"+sp.obj_record_voice.getFile_len()+"秒");
		}
		
		// The label shows the attachment count and size. The size over 50 MB is only warned about
		// here, since submission enforces it.
		if (sp.listarr.size()>0) {
			long sizeMb =0;
			for (Obj_File mod:sp.listarr) {
				sizeMb+=mod.getFile_size();
			}
			
			fj_label.setText("("+sp.listarr.size()+"个) 共"+Utils.getroundstr(sizeMb/1024/1024, 1)+"M");
			sizeMb=sizeMb/1024/1024;
			
			if (sizeMb>50) {
				Toast.makeText(context, "附件总大小不能大于50", Toast.LENGTH_LONG).show();
			}
		}else {
			// With no attachments the label is reset, so a removed list does not leave a stale
			// count.
			fj_label.setText("(0个) 共0k");
		}
		
		initphotoview();
	}
}
