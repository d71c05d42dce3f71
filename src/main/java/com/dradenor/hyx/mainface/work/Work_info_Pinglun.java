/*
 * Binds one comment row view to an Obj_pl: avatar, nickname, time and origin, text with an
 * optional coloured reply target, and reply and like counts. The two constructors differ only in
 * which owner is refreshed after a delete, a Work_rz_info when given and otherwise the plain
 * BaseView, and both end in init. Clicks on the delete icon, reply area and like area all reach
 * onClick. Delete asks for confirmation and calls Handler_work_del, reply opens PublicActivity
 * with kind "huifu", and like calls Handler_work_zan and then updates the row locally.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_pl;

public class Work_info_Pinglun extends BaseView implements View.OnClickListener{
	private Obj_pl obj_pl = null;
	private TextView zan_lb = null;
	private ImageView zan_icon = null;
	private BaseView baseView = null;
	Work_rz_info work_rz_view = null;
	
	private SourcePanel sp;
	View v = null;
	public Work_info_Pinglun(Context context,BaseView baseView, SourcePanel sp, View v, Obj_pl obj_pl) {
		this.context = context;		
		this.sp = sp;
		this.obj_pl = obj_pl;
		this.v = v;
		this.baseView = baseView;
		
		init();
	}
	
public Work_info_Pinglun(Context context, Work_rz_info work_rz_view, SourcePanel sp, View v, Obj_pl obj_pl) {
	this.context = context;
	this.sp = sp;
	this.obj_pl = obj_pl;
	this.v = v;
	this.work_rz_view = work_rz_view;
	
	init();
}

	public void init(){
		ImageView icon = (ImageView)v.findViewById(R.id.pl_avatar);
		TextView nickname = (TextView)v.findViewById(R.id.pl_nickname);
		TextView info = (TextView)v.findViewById(R.id.pl_info);
		TextView time = (TextView)v.findViewById(R.id.pl_time);
		TextView pl_lb = (TextView)v.findViewById(R.id.pl_pl_label);
		zan_lb = (TextView)v.findViewById(R.id.pl_zan_label);
		zan_icon = (ImageView)v.findViewById(R.id.pl_zan_icon);
		if(obj_pl.iszan()){
			zan_icon.setBackgroundResource(R.drawable.work_zaned);
		}else{
			zan_icon.setBackgroundResource(R.drawable.work_zan);
		}
		
		// A zero count shows as empty text rather than "0"; the like count below follows the same
		// rule.
		pl_lb.setText(obj_pl.getNum_pl() == 0?"":String.valueOf(obj_pl.getNum_pl()));
		
		zan_lb.setText(obj_pl.getNum_zan() == 0?"":String.valueOf(obj_pl.getNum_zan()));
		
		Utils_class.Handler_avatar(context, sp.data_path, icon, obj_pl.getAvatar());
		nickname.setText(obj_pl.getNickname());
		time.setText(Utils.getDateToString(obj_pl.getTime_action(), "MM-dd HH:mm")+"   来自"+obj_pl.getComefrom());
		if(obj_pl.getTargetname().length()>0){
			SpannableStringBuilder ssb = new SpannableStringBuilder("回复@"+obj_pl.getTargetname());
			// The prefix before the name is three characters long, so the span from 3 to 3 plus
			// the name length colours only the name: for a target "abc" it covers 3 to 6.
			ssb.setSpan(new ForegroundColorSpan(0xFF2191F9), 3, obj_pl.getTargetname().length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			info.setText(ssb);
		}
		// Appended rather than set so the reply prefix, when present, stays in front of the
		// comment text.
		info.append(Utils.getssb_text(info, obj_pl.getInfo(),context));
		
		ImageView del = (ImageView)v.findViewById(R.id.pl_del);
		// The delete icon is only shown when the logged-in account equals the comment's user id.
		if(sp.login.getAccount().equals(obj_pl.getUserid())){
			del.setVisibility(View.VISIBLE);
		}	
		del.setOnClickListener(this);
		
		LinearLayout pl = (LinearLayout)v.findViewById(R.id.pl_pl);
		pl.setOnClickListener(this);
		LinearLayout zan = (LinearLayout)v.findViewById(R.id.pl_zan);
		zan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.pl_del){
			Utils_alert.shownoticeview(context, null, "删除后不可恢复，是否确认删除?", false, Gravity.CENTER, 40, "取消", "删除", false, new OnAlertClickListener() {	
				@Override
				public void OnClick(String value) {
					if(value.equals("删除")){
						Utils_class.Handler_work_del(context, sp, 0, obj_pl.getId(),new Utils_class.Handler_result() {
							
							@Override
							public void complate() {
								// After the first constructor work_rz_view is null, so the
								// BaseView passed there is refreshed instead.
								if(work_rz_view!=null)
								work_rz_view.OnReflush();
								else{
									baseView.OnReflush();									
								}
							}
						});
					}
				}
			}).setPadding(Utils.dip2px(context, 20), Utils.dip2px(context, 40), Utils.dip2px(context, 20), Utils.dip2px(context, 35));
		}else if(v.getId() == R.id.pl_pl){
			Intent i = new Intent();
			i.putExtra("type", 0);
			i.putExtra("plid",obj_pl.getId());
			i.putExtra("targetid",obj_pl.getParentid());
			i.putExtra("kind",  "huifu");
			i.setClass(context, PublicActivity.class);
			context.startActivity(i);
		}else if(v.getId() == R.id.pl_zan){			
			Utils_class.Handler_work_zan(context, sp, 0, obj_pl.getId(), new Utils_class.Handler_result() {				
				@Override
				public void complate() {
					// Once Handler_work_zan reports completion the row is updated locally instead
					// of reloaded: the flag flips and the count moves with it, e.g. 5 likes while
					// liked becomes 4 after an unlike.
					obj_pl.setIszan(!obj_pl.iszan());
					if(obj_pl.iszan()){				
						obj_pl.setNum_zan(obj_pl.getNum_zan()+1);
						zan_icon.setBackgroundResource(R.drawable.work_zaned);
					}else{
						obj_pl.setNum_zan(obj_pl.getNum_zan()-1);
						zan_icon.setBackgroundResource(R.drawable.work_zan);
					}
					zan_lb.setText(obj_pl.getNum_zan() == 0?"":(""+obj_pl.getNum_zan()));
				}
			});
		}
	}

	/**
	 * Left empty because this row handles its clicks through onClick.
	 */
	@Override
	public void HandlerClick(int v) {
		
	}
	
	
}
