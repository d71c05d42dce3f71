/*
 * Shows the attachment list of a work item inside the given view and, in add mode, lets the user
 * add or delete attachments. The constructor drains sp.listarr into separate picture, video and
 * audio lists (file types 0, 1 and 2). initlistview then rebuilds sp.listarr from those lists in
 * that order and inflates one row per entry, so each row index matches its position in sp.listarr.
 * Deleting edits a typed list and rebuilds, and tapping a row opens a viewer or player holding
 * only entries of that row's type. The add button and the base class photo, audio and video
 * callbacks also end in a rebuild.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library.PlayerActivity;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.sdk.publicview.Int_itemselect;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

import java.io.Serializable;

public class Work_fujian extends BaseView{
	
	private LinearLayout listview;	
	private LinearLayout addbtn,addview;
	private LinearLayout nullview;
	
	private SourcePanel sp;
	/**
	 * Read from the launching Intent's "type" extra; "add" shows the add area and the delete
	 * buttons, and "net" switches the picture viewer kind. It stays empty when the extra is
	 * absent, so neither applies.
	 */
	private String type = "";
	
	public Work_fujian(Context context,SourcePanel sp,View v) {
		this.context = context;
		this.sp = sp;
		if(((PublicActivity)context).getIntent().hasExtra("type")){
			this.type = ((PublicActivity)this.context).getIntent().getExtras().getString("type");
		}
		
		listview = (LinearLayout)v.findViewById(R.id.fujian_listview);
		
		addbtn = (LinearLayout)v.findViewById(R.id.fujian_addbtn);
		
		addview = (LinearLayout)v.findViewById(R.id.fujian_addview);
		if(type.equals("add")){
			addview.setVisibility(View.VISIBLE);
		}
		
		// With no attachments a centred placeholder is shown; initlistview removes it the first
		// time it runs.
		if (this.sp.listarr.size() == 0){
			listview.setGravity(Gravity.CENTER);
			nullview = Utils.getnull_view(context, R.drawable.work_null,"没有附件!");
			listview.addView(nullview);
		}else{
			// Empties sp.listarr from the front, sorting each entry by file type; an entry of any
			// other type is removed without being kept, so it does not appear after the rebuild.
			while (this.sp.listarr.size() > 0){
				Obj_File obj_pic = this.sp.listarr.get(0);
				
				if (obj_pic.getFile_type() == 0){
					selpicarr.add(obj_pic);
				}else if(obj_pic.getFile_type() == 1){
					selvideoarr.add(obj_pic);
				}else if(obj_pic.getFile_type() == 2){
					selaudioarr.add(obj_pic);
				}
				this.sp.listarr.remove(0);
			}
			
			initlistview();
		}
	}

	private void initlistview(){
		if (nullview != null){
			listview.removeView(nullview);
			nullview = null;
			listview.setGravity(Gravity.TOP+Gravity.LEFT);
		}
		
		listview.removeAllViews();
		// sp.listarr is rebuilt as pictures, then videos, then audio, e.g. typed lists [p1], [v1],
		// [a1, a2] give rows p1, v1, a1, a2 at indexes 0 to 3; the delete handler relies on this
		// to look entries up by row index.
		this.sp.listarr.clear();
		sp.listarr.addAll(selpicarr);
		sp.listarr.addAll(selvideoarr);
		sp.listarr.addAll(selaudioarr);
		
		
		for (int i = 0;i<this.sp.listarr.size();i++){
			final Obj_File obj_fujian = this.sp.listarr.get(i);
			View v = View.inflate(context, R.layout.item_fujian, null);
			ImageView line_border = (ImageView)v.findViewById(R.id.line_border);
			if (i == 9){
				line_border.setVisibility(View.GONE);
			}
			
			ImageView icon = (ImageView)v.findViewById(R.id.item_fujian_icon);
			ImageView del = (ImageView)v.findViewById(R.id.item_fujian_del);
			if(this.type.equals("add")){
				del.setVisibility(View.VISIBLE);
			}
			del.setTag(i);
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the boxed row index, and Integer.hashCode returns the value
					// itself, so delkey equals i.
					final int delkey = v.getTag().hashCode();
					Utils_alert.shownoticeview(context, null, "是否确认删除?", false, Gravity.CENTER, 40, "取消", "删除", false, new OnAlertClickListener() {						
						@Override
						public void OnClick(String value) {
							if (value.equals("删除")){
								// Every rebuild recreates all rows and their listeners, so delkey
								// still matches sp.listarr here; the entry is removed from its
								// typed list because sp.listarr is regenerated from those lists.
								Obj_File obj_del = sp.listarr.get(delkey);
								if (obj_del != null){
									if (obj_del.getFile_type() == 0){
										selpicarr.remove(obj_del);
									}else if (obj_del.getFile_type() == 1){
										selvideoarr.remove(obj_del);
									}else if (obj_del.getFile_type() == 2){
										selaudioarr.remove(obj_del);
									}
								}
								initlistview();
							}
						}
					});
				}
			});
			TextView label = (TextView)v.findViewById(R.id.item_fujian_label);
		
			if (obj_fujian.getFile_type() == 0){
				icon.setBackgroundResource(R.drawable.fujian_pic);
			}else if(obj_fujian.getFile_type() == 2){
				icon.setBackgroundResource(R.drawable.fujian_muisc);
			}else if(obj_fujian.getFile_type() == 1){
				icon.setBackgroundResource(R.drawable.fujian_video);
			}
			
			label.setText(obj_fujian.getFilename());
			
			
			listview.addView(v);
			
			v.setTag(i);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(obj_fujian.getFile_type() == 0){
						Intent it = new Intent();
						if(type.equals("net"))
							it.putExtra("kind",  "net_bigimg");
						else
							it.putExtra("kind",  "bigimg");
						
						// Clears each picture's thumbnail and bitmap and resets its load flag
						// before the list goes into the Intent as a Serializable; these are the
						// shared objects, so the rows here lose those values too.
						for (int i = 0;i<selpicarr.size();i++){
							selpicarr.get(i).setPicthum(null);
							selpicarr.get(i).setPicbit(null);
							selpicarr.get(i).setIsload(false);
						}
						it.putExtra("sourcelist", (Serializable)selpicarr);
						// The index is taken in the picture list, not sp.listarr, because the
						// viewer gets only pictures: with rows [p1, p2, v1], tapping p2 sends
						// selindex 1.
						int selindex = selpicarr.indexOf(obj_fujian);
						it.putExtra("selindex",selindex);
						it.setClass(context, PublicActivity.class);
						context.startActivity(it);
						((PublicActivity)context).overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
					}else if(obj_fujian.getFile_type() == 2){
						
						for (int i = 0;i<selaudioarr.size();i++){
							selaudioarr.get(i).setPicthum(null);
							selaudioarr.get(i).setPicbit(null);
							selaudioarr.get(i).setIsload(false);
						}
						Intent it = new Intent();
						it.putExtra("soundarr", (Serializable)selaudioarr);
						it.putExtra("title",  "多媒体");
						int selindex = selaudioarr.indexOf(obj_fujian);
						it.putExtra("selindex", selindex);
						it.setClass(context, PlayerActivity.class);
						context.startActivity(it);
						
					}else if(obj_fujian.getFile_type() == 1){
						for (int i = 0;i<selvideoarr.size();i++){
							selvideoarr.get(i).setPicthum(null);
							selvideoarr.get(i).setPicbit(null);
							selvideoarr.get(i).setIsload(false);
						}
						Intent it = new Intent();
						// Videos go to the same player under the same "soundarr" key as audio.
						it.putExtra("soundarr", (Serializable)selvideoarr);
						it.putExtra("title",  "多媒体");
						int selindex = selvideoarr.indexOf(obj_fujian);
						it.putExtra("selindex", selindex);
						it.setClass(context, PlayerActivity.class);
						context.startActivity(it);
					}
				}
			});
		}
	}
	
	@Override
	public void HandlerClick(int v) {
		switch(v){
		case R.id.fujian_addbtn:
			// Offers picture, video and audio choices in a bottom dialog; the chosen index 0, 1 or
			// 2 is passed as the last argument of the activity's handlermedia call.
			final View view = Utils_alert.getdialoglistview(context, new String[] { "图片", "视频","音频"}, false, null, 0,new Int_itemselect() {								
				@Override
				public void itemselect(int index) {
					Utils_alert.hidealert();
					((PublicActivity)context).handlermedia(0, 0, false, true, index);
				}
			});
			
			Utils_alert.showdialogview(context, view, Gravity.BOTTOM);
			break;		
		}
	}
	
	@Override
	public void handlerphoto(int type) {
		super.handlerphoto(type);
		initlistview();
	}
	@Override
	public void handleraudio(int type) {
		super.handleraudio(type);
		initlistview();
	}
	
	@Override
	public void handlervideo(int type) {
		super.handlervideo(type);
		initlistview();
	}
	
}
