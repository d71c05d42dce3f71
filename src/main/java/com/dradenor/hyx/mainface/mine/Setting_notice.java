/*
 * Shows and stores notification settings: sound, vibration, and a do-not-disturb window with start
 * and end times. Every value lives in sp.appinfo, is read once in the constructor, and each toggle
 * or time pick writes back at once with commit. Times are kept as minutes since midnight and
 * rendered as hour and minute by showtime.
 */
package com.dradenor.hyx.mainface.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

public class Setting_notice extends BaseView{

	private SourcePanel sp;
	private int time_start = 0,time_end = 0;
	private TextView txt_start,txt_end;
	
	public Setting_notice(Context context, SourcePanel sourcepanel, View paramView) {
		this.context = context;
		this.sp = sourcepanel;
		
		final LinearLayout notice_start = (LinearLayout) paramView.findViewById(R.id.notice_start);
		final LinearLayout notice_end = (LinearLayout) paramView.findViewById(R.id.notice_end);
		
		txt_start = (TextView) paramView.findViewById(R.id.time_start);
		txt_end = (TextView) paramView.findViewById(R.id.time_end);
		
		

		// Defaults apply on first use: sound and vibration on, do-not-disturb off.
		boolean is_sound = sp.appinfo.getBoolean("is_nt_sound", true);
		boolean is_vibaration = sp.appinfo.getBoolean("is_nt_vibration", true);
		boolean un_disturd = sp.appinfo.getBoolean("un_disturb", false);
		
		// 480 minutes is 08:00 and 1080 minutes is 18:00.
		time_start = sp.appinfo.getInt("time_start", 480);
		time_end = sp.appinfo.getInt("time_end", 1080);
		
		// The time rows are only made visible here, never hidden, so with the flag off they keep
		// the visibility set in the layout.
		if (un_disturd){
			notice_start.setVisibility(View.VISIBLE);
			notice_end.setVisibility(View.VISIBLE);
		}
			
		
		ToggleButton disturd_setbtn = (ToggleButton) paramView.findViewById(R.id.setting_disturd);
		disturd_setbtn.setChecked(un_disturd);
		disturd_setbtn.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {	
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saving inside the listener means the preference changes as soon as the switch
				// flips, with no separate save step.
				SharedPreferences.Editor editor = sp.appinfo.edit();
				editor.putBoolean("un_disturb", isChecked);
				// commit writes synchronously, so the value is stored before the rows change
				// visibility.
				editor.commit();
				
				if (isChecked){
					notice_start.setVisibility(View.VISIBLE);
					notice_end.setVisibility(View.VISIBLE);
				}else{
					notice_start.setVisibility(View.GONE);
					notice_end.setVisibility(View.GONE);
				}			
			}
		});
		
		
		ToggleButton sound_setbtn = (ToggleButton) paramView.findViewById(R.id.setting_sound);
		sound_setbtn.setChecked(is_sound);
		sound_setbtn.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {	
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = sp.appinfo.edit();
				editor.putBoolean("is_nt_sound", isChecked);
				editor.commit();
			}
		});
		
		
		
		ToggleButton vibration_setbtn = (ToggleButton) paramView.findViewById(R.id.setting_vibration);
		vibration_setbtn.setChecked(is_vibaration);
		vibration_setbtn.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {	
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = sp.appinfo.edit();
				editor.putBoolean("is_nt_vibration", isChecked);
				editor.commit();
			}
		});
		
		showtime();
	}

	
	
	/**
	 * Splits each minute count into hours and minutes with integer division and remainder, each
	 * passed through Utils.formatAA; for example 1080 gives 18 and 0.
	 */
	private void showtime(){
		String start_hour = Utils.formatAA((int)Math.floor(time_start/60));
		String start_minute = Utils.formatAA(time_start%60);
		
		txt_start.setText(start_hour+" : "+start_minute);
		
		String end_hour = Utils.formatAA((int)Math.floor(time_end/60));
		String end_minute = Utils.formatAA(time_end%60);
		
		txt_end.setText(end_hour+" : "+end_minute);
	}
	
	
	/**
	 * Both rows open the same time picker; only hour and minute from its result are used, and the
	 * new value is saved and redisplayed straight away.
	 */
	public void HandlerClick(int id){
		if (id == R.id.notice_start) {
			Utils_alert.showalerttime(context, false,true, 0, new Utils_alert.OnTimeModuleClick() {
				public void OnResult(int year, int month, int day, int hour, int minute) {
					
					// A pick of 22:30 stores 22 * 60 + 30 = 1350.
					time_start = hour * 60 + minute;
					SharedPreferences.Editor editor = sp.appinfo.edit();
					editor.putInt("time_start", time_start);
					editor.commit();
					
					showtime();	
				}
			});	
		} else if (id == R.id.notice_end) {
			Utils_alert.showalerttime(context, false,true, 0, new Utils_alert.OnTimeModuleClick() {
				public void OnResult(int year, int month, int day, int hour, int minute) {
					time_end = hour * 60 + minute;
					SharedPreferences.Editor editor = sp.appinfo.edit();
					editor.putInt("time_end", time_end);
					editor.commit();
					
					showtime();	
				}
			});	
		}
	}
}
