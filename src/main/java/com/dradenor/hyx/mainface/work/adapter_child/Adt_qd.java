/*
 * Binds one check-in record (Obj_list_work_qd) onto a recycled row view and wires every tap on
 * that row, doing all its work in the constructor and keeping no fields. Text, avatar, picture
 * thumbnails, a sound entry and like, comment, share and delete actions are all filled from the
 * record. State is shared through the SourcePanel: sp.selcst and sp.obj_list_work_qd hand records
 * to launched screens, and a like or delete is mirrored into sp.wk_qd_list, sp.wk_all_list and the
 * static Work_qd.mwk_qd_list. Thumbnails are read from sp.handlerImgSql under a "thumb_" key, or
 * downloaded and then written back there.
 */
package com.dradenor.hyx.mainface.work.adapter_child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.PlayerActivity;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.FQReceiveThread_new;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.module.WrapView;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.work.Work_qd;
import com.dradenor.hyx.obj.Obj_customer_list;
import com.dradenor.hyx.obj.Obj_list_work_qd;
import com.dradenor.hyx.obj.Obj_work_all;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Adt_qd {

	/**
	 * convertView must contain every id looked up below. pic_w is the thumbnail edge in pixels.
	 * selpicarr is the caller's list and is cleared and refilled on each thumbnail tap. isinfo
	 * true selects the single-record detail layout, and false selects list mode.
	 */
	public Adt_qd(final Context context, final BaseView baseView, final SourcePanel sp, int pic_w, final List<Obj_File> selpicarr,
			View convertView, final  Obj_list_work_qd selobj, final boolean isinfo) { 
		ImageView item_avatar = (ImageView) convertView.findViewById(R.id.item_avatar);
		TextView item_nickname = ((TextView) convertView.findViewById(R.id.item_nickname));
		TextView item_addtime = ((TextView) convertView.findViewById(R.id.item_addtime));
		TextView item_info = ((TextView) convertView.findViewById(R.id.item_info));
		TextView item_qd_time = ((TextView) convertView.findViewById(R.id.item_qd_time));
		TextView item_qd_address = ((TextView) convertView.findViewById(R.id.item_qd_address));
		TextView item_qd_cst = ((TextView) convertView.findViewById(R.id.item_qd_cst));
		TextView item_qd_sound_len = ((TextView) convertView.findViewById(R.id.item_qd_sound_len));
		LinearLayout item_qd_sound = ((LinearLayout) convertView.findViewById(R.id.item_qd_sound));
		final LinearLayout qd_sound = ((LinearLayout) convertView.findViewById(R.id.qd_sound));
		final LinearLayout qd_item_toucher = (LinearLayout) convertView.findViewById(R.id.qd_item_toucher);
		// The row is recycled, so the contact line is hidden first and shown again only in detail
		// mode when a contact name exists.
		qd_item_toucher.setVisibility(View.GONE);
		TextView qd_item_toucher_lb = (TextView) convertView.findViewById(R.id.qd_item_toucher_lb);
		final WrapView item_pic_view = ((WrapView) convertView.findViewById(R.id.item_pic_view));
		item_pic_view.space_hor = Utils.dip2px(context, 10f);
		item_pic_view.space_ver = Utils.dip2px(context, 10f);
		// Without clearing, a recycled row would keep the previous record's thumbnails and add the
		// new ones after them.
		item_pic_view.removeAllViews();
		LinearLayout qd_item_customer = ((LinearLayout) convertView.findViewById(R.id.qd_item_customer));
		TextView item_pl_label = ((TextView) convertView.findViewById(R.id.item_pl_label));
		final TextView item_zan_label = ((TextView) convertView.findViewById(R.id.item_zan_label));
		LinearLayout item_pl = ((LinearLayout) convertView.findViewById(R.id.item_pl));
		LinearLayout item_zan = ((LinearLayout) convertView.findViewById(R.id.item_zan));
		final ImageView zan_icon = ((ImageView) convertView.findViewById(R.id.item_zan_icon));
		LinearLayout item_share = ((LinearLayout) convertView.findViewById(R.id.item_share));
		final LinearLayout item_del = (LinearLayout) convertView.findViewById(R.id.item_del);
		
		
		Utils_class.Handler_avatar(context, sp.data_path, item_avatar, selobj.getAvatar());
		item_nickname.setText(selobj.getNickname());
		// Times after Utils.getTodayTime() show only hour and minute, and older ones show the full
		// date. Both forms are followed by the source from getComefrom().
		if(selobj.getTime_action() > Utils.getTodayTime()){
			item_addtime.setText(Utils.getDateToString(selobj.getTime_action(), "HH:mm")+"   来自"+selobj.getComefrom());
		}else{
			item_addtime.setText(Utils.getDateToString(selobj.getTime_action(), "yyyy-MM-dd HH:mm")+"   来自"+selobj.getComefrom());
		}
		
		String info = selobj.getInfo();
		// An empty info string is replaced by a fixed label, so the text line is never blank.
		if(info.equals("")){
			item_info.setText("签到");
		}else{
			// In list mode the body is capped at six lines, while the detail screen shows all of
			// it.
			if(!isinfo){
				item_info.setMaxLines(6);
			}
			item_info.setText(Utils.getssb_text(item_info, selobj.getInfo(), context));
		}
		item_qd_time.setText("签到时间："+Utils.getDateToString(selobj.getTime_qd(), "yyyy-MM-dd HH:mm"));
		item_qd_address.setText("签到地点："+selobj.getAddress_qd());
		
		// The customer row and its click handler exist only when the record names a customer.
		// item_qd_cst is set only in this branch.
		if(selobj.getCustomer().equals("")){
			qd_item_customer.setVisibility(View.GONE);
		}else{
			qd_item_customer.setVisibility(View.VISIBLE);
			qd_item_customer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// For the user's own record the customer screen opens directly. Otherwise
					// Check_power decides: o[0] == 1 opens the screen, any other value shows a
					// toast, and a null or empty result does nothing.
					if(selobj.getUserid().equals(sp.login.getAccount())){
						// The customer reaches the next screen through sp.selcst, while the intent
						// carries only the "kind" key.
						sp.selcst = new Obj_customer_list();
						sp.selcst.setCustomerid(selobj.getCustomerid());
						sp.selcst.setCs_name(selobj.getCustomer());
						Intent intent = new Intent();
						intent.putExtra("kind", "cst_organize_body");
						intent.setClass(context, PublicActivity.class);
						context.startActivity(intent);
					}else{
						Utils_class.Check_power(context, sp, selobj.getCustomerid(), new Utils_class.Handler_arg_result() {
							
							@Override
							public void complate(Object... o) {
								if(o != null && o.length != 0){
									if((Integer) o[0] == 1){
										sp.selcst = new Obj_customer_list();
										sp.selcst.setCustomerid(selobj.getCustomerid());
										sp.selcst.setCs_name(selobj.getCustomer());
										Intent intent3 = new Intent();
										intent3.putExtra("kind", "cst_organize_body");
										intent3.setClass(context, PublicActivity.class);
										context.startActivity(intent3);
									}else{
										Toast.makeText(context, "您无权查看", Toast.LENGTH_LONG).show();
									}
								}
							}
						});
					}
				}
			});
			item_qd_cst.setText("关联客户："+selobj.getCustomer());
		}
		if(isinfo == true && selobj.getToucher_name().equals("") == false){
			qd_item_toucher.setVisibility(View.VISIBLE);
			qd_item_toucher_lb.setText("联系人："+selobj.getToucher_name());
		}
		
		// The icon reflects the record's current like state, because a recycled row may still show
		// the previous record's icon.
		if(selobj.iszan() == true){
			zan_icon.setBackgroundResource(R.drawable.work_zaned);
		}else{
			zan_icon.setBackgroundResource(R.drawable.work_zan);
		}
		
		// getPic() is a '#'-separated list. For example, "a.jpg#b.jpg" gives two thumbnails, and
		// empty segments such as one after a trailing '#' are skipped.
		if(selobj.getPic().equals("") == false){
			item_pic_view.setPadding(Utils.dip2px(context, 10f), Utils.dip2px(context, 10f), Utils.dip2px(context, 10f), Utils.dip2px(context, 10f));
			String[] ss = selobj.getPic().split("#");
			for(int j = 0; j < ss.length; j++){
				String pic = ss[j];
				if(pic != null && pic.equals("") == false){
					final ImageView img = new ImageView(context);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pic_w , pic_w);
					img.setLayoutParams(layoutParams);
					// A placeholder scaled to pic_w by pic_w is shown until the cached or
					// downloaded thumbnail replaces it.
					Bitmap bitmap_n = Utils_Image.getbitmapfromdraw(context, R.drawable.pic_null);
					img.setImageBitmap(Utils_Image.zoomImage(bitmap_n, pic_w, pic_w));
					img.setBackgroundResource(R.drawable.pic_null);
					// The tag is the Integer j. Its hashCode() equals its value, so the click
					// handler recovers j as selindex.
					img.setTag(j);
					item_pic_view.addView(img);
					
					img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The whole picture list is rebuilt on each tap with file type 0. The
							// Serializable cast requires the caller's list implementation to be
							// serializable.
							selpicarr.clear();
							String[] ss = selobj.getPic().split("#");
							for(int i = 0; i < ss.length; i++){
								String s = ss[i];
								if(s != null && s.equals("") == false){
									Obj_File obj_file = new Obj_File();
									obj_file.setFile_net(s);
									obj_file.setFile_type(0);
									selpicarr.add(obj_file);
							    }
					        }
							int selindex = v.getTag().hashCode();
							Intent intent =new Intent();
							intent.putExtra("kind", "net_bigimg");
							intent.putExtra("selindex", selindex);
							intent.putExtra("sourcelist", (Serializable) selpicarr);
							intent.setClass(context, PublicActivity.class);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
						}
					});
					// A cache hit decodes the stored thumbnail synchronously. If decoding returns
					// null, the placeholder stays.
					byte[] bt = sp.handlerImgSql.getimg("thumb_"+pic);
					if(bt != null && bt.length > 0)  {
						Bitmap thumb = BitmapFactory.decodeByteArray(bt, 0, bt.length); 
						if(thumb != null){
							img.setImageBitmap(thumb);
							img.destroyDrawingCache();
						}
					}else{
						// The Handler is bound to the looper of the thread running this
						// constructor, so the download result is applied on that thread.
						FQReceiveThread_new fqthread = new FQReceiveThread_new(pic, sp.data_path, 0, new Handler(){
							@Override
							public void handleMessage(Message msg) {
								// Only what == 1 is handled. Empty data, an undecodable image or
								// an OutOfMemoryError leaves the placeholder in place.
								if(msg.what == 1){
									try{
										byte[] values = (byte[]) msg.obj;
										if(values == null || values.length == 0){
											return;
										}
										/** 接收后操作begin **/
										Bitmap bitmap = BitmapFactory.decodeByteArray(values, 0, values.length);
										if (bitmap == null) {
											return;
										}
										if (img == null) {
											bitmap.recycle();
											bitmap = null;
										}
										// The image is cropped by toRectPic, scaled to pic_w,
										// shown, and then stored as PNG under "thumb_"+pic so the
										// next bind of this picture hits the cache.
										bitmap = Utils_Image.toRectPic(bitmap);
										bitmap = Utils_Image.zoomImage(bitmap, pic_w, pic_w);
										img.setImageBitmap(bitmap);
										img.destroyDrawingCache();
										ByteArrayOutputStream baos = new ByteArrayOutputStream();  
										bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
										values = baos.toByteArray(); 
										sp.handlerImgSql.setimg("thumb_"+pic, values);
										/** 接收后操作 end **/
									}catch(OutOfMemoryError l){

									}
								}
							}
						});
						fqthread.start();
					}
				}
			}
		}
		
		// The sound row appears only when a recording path exists. The player receives a one-item
		// list with file type 2, while pictures use type 0.
		if(selobj.getRecordpath().equals("")){
			item_qd_sound.setVisibility(View.GONE);
		}else{
			item_qd_sound.setVisibility(View.VISIBLE);
			qd_sound.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Obj_File obj_file = new Obj_File();
					obj_file.setFile_net(selobj.getRecordpath());
					obj_file.setFile_len(selobj.getRecordtime());
					obj_file.setFile_type(2);
					List<Obj_File> file_list = new ArrayList<>();
					file_list.add(obj_file);
					
					Intent intent =new Intent();
					intent.putExtra("soundarr", (Serializable) file_list);
					intent.putExtra("title", "录音");
					intent.putExtra("selindex", 0);
					intent.setClass(context, PlayerActivity.class);
					context.startActivity(intent);
				}
			});
		}
		// The length label is set even when the sound row is hidden.
		item_qd_sound_len.setText(selobj.getRecordtime()+"\"");
		
		// Counts appear only in list mode, and a zero count shows as blank text rather than "0".
		if(isinfo == false){
			item_pl_label.setText(selobj.getNum_pl() == 0 ? "" : selobj.getNum_pl()+"");
			item_zan_label.setText(selobj.getNum_zan() == 0 ? "" : selobj.getNum_zan()+"");
		}
		item_pl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In list mode, a record that already has comments opens its detail screen through
				// sp.obj_list_work_qd with show_only_pl. Otherwise the reply screen opens for this
				// record's id with type 1, the same type passed for like, share and delete.
				if(selobj.getNum_pl() != 0 && isinfo == false){
					sp.obj_list_work_qd = selobj;
					Intent intent = new Intent();
					intent.putExtra("show_only_pl", true);
					intent.putExtra("kind", "work_qd_info");
					intent.setClass(context, PublicActivity.class);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("type", 1);
					intent.putExtra("targetid", selobj.getId());
					intent.putExtra("plid", "");
					intent.putExtra("kind", "huifu");
					intent.setClass(context, PublicActivity.class);
					context.startActivity(intent);
				}
			}
		});
		item_zan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Local state changes only after Handler_work_zan completes. For example, a record
				// that is not liked with 3 likes becomes liked with 4, and tapping again returns
				// it to 3.
				Utils_class.Handler_work_zan(context, sp, 1, selobj.getId(), new Utils_class.Handler_result() {
					
					@Override
					public void complate() {
						selobj.setIszan(!selobj.iszan());
						if(selobj.iszan() == true){
							selobj.setNum_zan(selobj.getNum_zan()+1);
							zan_icon.setBackgroundResource(R.drawable.work_zaned);
						}else{
							selobj.setNum_zan(selobj.getNum_zan()-1);
							zan_icon.setBackgroundResource(R.drawable.work_zan);
						}
						
						// The new state is copied into the first entry with the same id in each
						// shared list, so other screens show the same count.
						if(sp.wk_qd_list.size() != 0){
							for(int i = 0; i < sp.wk_qd_list.size(); i++){
								if(selobj.getId().equals(sp.wk_qd_list.get(i).getId())){
									sp.wk_qd_list.get(i).setIszan(selobj.iszan());
									sp.wk_qd_list.get(i).setNum_zan(selobj.getNum_zan());
									break;
								}
							}
						}
						if(Work_qd.mwk_qd_list.size() != 0){
							for(int i = 0; i < Work_qd.mwk_qd_list.size(); i++){
								if(selobj.getId().equals(Work_qd.mwk_qd_list.get(i).getId())){
									Work_qd.mwk_qd_list.get(i).setIszan(selobj.iszan());
									Work_qd.mwk_qd_list.get(i).setNum_zan(selobj.getNum_zan());
									break;
								}
							}
						}
						// Entries of wk_all_list with no check-in object are skipped by the null
						// test.
						for(int i = 0; i < sp.wk_all_list.size(); i++){
							if(sp.wk_all_list.get(i).getObj_list_work_qd() != null && 
									selobj.getId().equals(sp.wk_all_list.get(i).getObj_list_work_qd().getId())){
								sp.wk_all_list.get(i).getObj_list_work_qd().setIszan(selobj.iszan());
								sp.wk_all_list.get(i).getObj_list_work_qd().setNum_zan(selobj.getNum_zan());
								break;
							}
						}
						// List mode updates the label in place. Detail mode asks baseView, when
						// one is given, to redraw.
						if(isinfo == false){
							item_zan_label.setText(selobj.getNum_zan() == 0 ? "" : selobj.getNum_zan()+"");
						}else {
							if(baseView != null){
								baseView.OnReflush();
							}
						}
					}
				});
			}
		});
		item_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shared selection lists are cleared so the contact picker starts empty. The
				// share title uses the current user's nickname, and the content uses the customer
				// name.
				sp.selactivityarr.clear();
				sp.sel_contactlist.clear();
				Intent intent = new Intent();
				intent.putExtra("kind", "select_txl");
				intent.putExtra("title", sp.userinfo.getNickname()+"分享了一条签到给你");
				intent.putExtra("content", "今天拜访了"+selobj.getCustomer());
				intent.putExtra("targetid", selobj.getId());
				intent.putExtra("type", 1);
				intent.setClass(context, PublicActivity.class);
				context.startActivity(intent);
			}
		});
		// Delete appears only on the user's own records, and only when the action time is after
		// Utils.getTodayTime(). The listener is still attached when the button is hidden.
		if(selobj.getUserid().equals(sp.login.getAccount())){
			if(selobj.getTime_action() > Utils.getTodayTime()){
				item_del.setVisibility(View.VISIBLE);
			}else{
				item_del.setVisibility(View.GONE);
			}
			item_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The callback result is compared with the label of the first button passed
					// here, so only that button starts deletion.
					Utils_alert.shownoticeview(context, null,
							"删除后不可恢复，是否确认删除?", false, Gravity.CENTER, 10f,
							"删除", "取消", true, new OnAlertClickListener() {

								@Override
								public void OnClick(String result) {
									if(result.equals("删除")){
										Utils_class.Handler_work_del(context, sp, 1, selobj.getId(), new Utils_class.Handler_result() {
											
											@Override
											public void complate() {
												// Only the first matching entry is removed. The
												// break right after remove() stops the loop before
												// the shifted indexes are used.
												for(int i = 0; i < sp.wk_qd_list.size(); i++){
													Obj_list_work_qd obj = sp.wk_qd_list.get(i);
													if(obj.getId().equals(selobj.getId())){
														sp.wk_qd_list.remove(obj);
														break;
													}
												}
												for(int i = 0; i < sp.wk_all_list.size(); i++){
													Obj_work_all obj = sp.wk_all_list.get(i);
													Obj_list_work_qd obj_qd = obj.getObj_list_work_qd();
													if(obj_qd != null && obj_qd.getId().equals(selobj.getId())){
														sp.wk_all_list.remove(obj);
														break;
													}
												}
												// The owning view redraws so the deleted row
												// disappears from the list.
												baseView.OnReflush();
											}
										});
									}
								}
					});
				}
			});
		}else{
			item_del.setVisibility(View.GONE);
		}
	}
}
