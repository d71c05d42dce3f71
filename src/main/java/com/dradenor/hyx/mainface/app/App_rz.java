/*
 * Drives a log list screen: a ListView whose rows open a detail screen through PublicActivity,
 * plus a drop-down filter panel with two modes opened from HandlerClick. selarr is the panel's
 * model: either one group of ordering choices or two option groups, each holding child choices.
 * initview draws the left group column from selarr and showrightview draws the selected group's
 * children in the right column, and both rebuild their views from scratch on every call. Each
 * click marks exactly one group or child selected and then redraws, and selface remembers the open
 * mode so that a second tap on the same header closes the panel.
 */
package com.dradenor.hyx.mainface.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.adapter.Adapter_app_rz;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.obj.Obj_sel_child;
import com.dradenor.hyx.obj.Obj_sel_item;

import java.util.ArrayList;

public class App_rz extends BaseView {

	private ArrayList<Object> listarr=new ArrayList<Object>();
	/**
	 * Model for the filter panel, cleared and rebuilt whenever a mode is opened or reset, so no
	 * selection survives a reopen.
	 */
	private ArrayList<Obj_sel_item> selarr=new ArrayList<Obj_sel_item>();
	
	private LinearLayout masker,selview,selbtnview,sel_oi_view,sel_om_view;
	private ImageView tb_order_icon,tb_option_icon;
	private TextView tb_order_lb,tb_option_lb;
	private ListView listview;
	private SourcePanel sp;
	
	/**
	 * The passed view must contain every id looked up here; the filter panel starts hidden, while
	 * masker keeps whatever visibility the layout gives it.
	 */
	public App_rz(Context c,SourcePanel sp2,View v){
		context=c;
		sp=sp2;
		listview=(ListView)v.findViewById(R.id.sel_listview);
		selview=(LinearLayout)v.findViewById(R.id.note_selview);
		selbtnview=(LinearLayout)v.findViewById(R.id.sel_option_btnview);
		sel_oi_view=(LinearLayout)v.findViewById(R.id.select_option_item);
		sel_om_view=(LinearLayout)v.findViewById(R.id.select_option_main);
		tb_order_lb=(TextView)v.findViewById(R.id.sel_order_lb);
		tb_option_lb=(TextView)v.findViewById(R.id.sel_option_lb);
		tb_order_icon=(ImageView)v.findViewById(R.id.sel_order_icon);
		tb_option_icon=(ImageView)v.findViewById(R.id.sel_option_icon);
		selview.setVisibility(View.GONE);
		// The list is seeded with ten bare Object entries, so the adapter always shows ten rows.
		for(int i=0;i<10;i++){
			Object o=new Object();
			listarr.add(o);
			
		}
		
		// Together with selface, masker's visibility decides whether a header tap closes the panel
		// or opens it.
		masker=(LinearLayout)v.findViewById(R.id.note_sel_masker);
		
		Adapter_app_rz adapter=new Adapter_app_rz(context,listarr);
		listview.setAdapter(adapter);
		listview.setDivider(null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int p,long arg3) {
				Intent intent=new Intent();			
				intent.putExtra("kind", "work_rz_info");
				intent.setClass(context, PublicActivity.class);
				context.startActivity(intent);
			}
		});
	}
	/**
	 * isshowselview only toggles the reset and OK button bar. With one group, which is the order
	 * mode, the left column is hidden and that group's children go straight to the right column.
	 * With several groups the left column is rebuilt. With an empty selarr nothing but the button
	 * bar changes.
	 */
	private void initview(boolean isshowselview){
		if(!isshowselview){
			selbtnview.setVisibility(View.GONE);
		}else{
			selbtnview.setVisibility(View.VISIBLE);
		}
		if(selarr.size()==1){
			sel_oi_view.setVisibility(View.GONE);
			showrightview(selarr.get(0));
		}else if (selarr.size()>1){
			sel_oi_view.setVisibility(View.VISIBLE);
			sel_oi_view.removeAllViews();
			for(int i=0;i<selarr.size();i++){
				Obj_sel_item obj=selarr.get(i);
				View v=View.inflate(context, R.layout.select_option_organize_litem, null);
				// The group index is stored in the tag so the click handler can recover it with
				// toString and parseInt.
				v.setTag(i);
				TextView tv=(TextView)v.findViewById(R.id.item_option_label);
				tv.setText(obj.getLabel());
				if(obj.issel()){
					tv.setBackgroundColor(Color.WHITE);
				}else{
					tv.setBackgroundColor(Color.rgb(245, 245, 245));
				}
				sel_oi_view.addView(v);
				v.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// For example, tapping the second of two groups gives cursor 1, so group 0
						// is deselected and group 1 selected, and initview(true) redraws both
						// columns with group 1's children on the right.
						int select_cursor=Integer.parseInt(v.getTag().toString());
						for(int i=0;i<selarr.size();i++){
							Obj_sel_item obj=selarr.get(i);
							if(i==select_cursor){
								obj.setIssel(true);
							}else{
								obj.setIssel(false);
							}
						}
						initview(true);
					}
				});
				// Only the selected group's children are drawn into the right column.
				if(obj.issel()){
					showrightview(obj);
				}
			}
		}
	}
	/**
	 * The check image is visible only on selected children. Each listener captures obj, so a tap
	 * changes only that group's children before redrawing.
	 */
	private void showrightview(Obj_sel_item obj){
		sel_om_view.removeAllViews();
		for(int i=0;i<obj.getChildarr().size();i++){
			Obj_sel_child obj2=(Obj_sel_child)obj.getChildarr().get(i);
			View v2=View.inflate(context, R.layout.select_option_organize_ritem, null);
			TextView tv=(TextView)v2.findViewById(R.id.item_option_label);
			tv.setText(obj2.getLabel());
			ImageView img=(ImageView)v2.findViewById(R.id.item_option_sel);
			if(obj2.issel()){
				img.setVisibility(View.VISIBLE);
			}else{
				img.setVisibility(View.GONE);
			}
			sel_om_view.addView(v2);
			v2.setTag(i);
			v2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// For example, tapping the first child of a two-child group gives cursor 0,
					// which leaves child 0 selected and child 1 cleared.
					int select_cursor=Integer.parseInt(v.getTag().toString());
					for(int i=0;i<obj.getChildarr().size();i++){
						Obj_sel_child obj2=(Obj_sel_child)obj.getChildarr().get(i);
						if(i==select_cursor){
							obj2.setIssel(true);
						}else{
							obj2.setIssel(false);
						}
					}
					showrightview(obj);
				}
			});
		}
	}
	/**
	 * Labels for the order mode, all placed in one unlabeled group with the first entry
	 * preselected.
	 */
	private String[] orderarr={"我的日志","下属成员的日志","提交给我的日志","我关注的日志"};
	private String[] option_larr={"选择成员","选择日期"};
	/**
	 * Row i holds the children of option_larr[i], so both arrays must have the same length or the
	 * option builders index past the end.
	 */
	private String[][] option_rarr={{"不限","选择成员"},{"不限","选择日期"}};
	// 0: no panel open, 1: order panel, 2: option panel
	private int selface=0;
	@Override
	public void HandlerClick(int id) {
		if(id==R.id.head_add){
			Intent intent=new Intent();
			intent.putExtra("kind", "work_pb_rz");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}else if(id==R.id.sel_order){
			// Closing resets both header icons and label colours to their idle look and returns
			// selface to 0.
			if(masker.getVisibility()==View.VISIBLE&&selface==1){
				masker.setVisibility(View.GONE);
				selview.setVisibility(View.GONE);
				tb_option_icon.setBackgroundResource(R.drawable.customer_option);
				tb_option_lb.setTextColor(0xff333333);
				
				tb_order_icon.setBackgroundResource(R.drawable.customer_down_jt);
				tb_order_lb.setTextColor(0xff333333);	
				selface=0;
			}else{
				// Opening the order mode highlights its header, un-highlights the option header
				// and calls initview(false) to hide the button bar.
				tb_option_icon.setBackgroundResource(R.drawable.customer_option);
				tb_option_lb.setTextColor(0xff333333);
				
				tb_order_icon.setBackgroundResource(R.drawable.customer_down_jt_sel);
				tb_order_lb.setTextColor(0xff2191f9);
				selarr.clear();
				Obj_sel_item obj=new Obj_sel_item();
				for(int i=0;i<orderarr.length;i++){
					Obj_sel_child obj2=new Obj_sel_child();
					obj2.setLabel(orderarr[i]);
					if(i==0){
						obj2.setIssel(true);
					}
					obj.getChildarr().add(obj2);
				}
				selarr.add(obj);
				initview(false);
				masker.setVisibility(View.VISIBLE);
				selview.setVisibility(View.VISIBLE);
				selface=1;
			}
		}else if(id==R.id.sel_option){
			if(masker.getVisibility()==View.VISIBLE&&selface==2){
				masker.setVisibility(View.GONE);
				selview.setVisibility(View.GONE);
				tb_option_icon.setBackgroundResource(R.drawable.customer_option);
				tb_option_lb.setTextColor(0xff333333);
				
				tb_order_icon.setBackgroundResource(R.drawable.customer_down_jt);
				tb_order_lb.setTextColor(0xff333333);	
				selface=0;
			}else{
				// Opening the option mode builds two groups, with the first group and the first
				// child of each group preselected, and shows the button bar.
				tb_option_icon.setBackgroundResource(R.drawable.customer_option_sel);
				tb_option_lb.setTextColor(0xff2191f9);
				
				tb_order_icon.setBackgroundResource(R.drawable.customer_down_jt);
				tb_order_lb.setTextColor(0xff333333);
				selarr.clear();				
				for(int i1=0;i1<option_larr.length;i1++){
					Obj_sel_item obj=new Obj_sel_item();
					obj.setLabel(option_larr[i1]);
					if(i1==0){
						obj.setIssel(true);
					}
					for(int i2=0;i2<option_rarr[i1].length;i2++){
						Obj_sel_child obj2=new Obj_sel_child();
						obj2.setLabel(option_rarr[i1][i2]);
						if(i2==0){
							obj2.setIssel(true);
						}
						obj.getChildarr().add(obj2);
					}
					selarr.add(obj);
				}
				initview(true);
				masker.setVisibility(View.VISIBLE);
				selview.setVisibility(View.VISIBLE);
				selface=2;
			}
		}else if(id==R.id.sel_option_btn_reset){
			// Reset rebuilds the same defaults as opening the option mode and keeps the panel
			// visible, leaving selface and the header highlighting unchanged.
			selarr.clear();				
			for(int i1=0;i1<option_larr.length;i1++){
				Obj_sel_item obj=new Obj_sel_item();
				obj.setLabel(option_larr[i1]);
				if(i1==0){
					obj.setIssel(true);
				}
				for(int i2=0;i2<option_rarr[i1].length;i2++){
					Obj_sel_child obj2=new Obj_sel_child();
					obj2.setLabel(option_rarr[i1][i2]);
					if(i2==0){
						obj2.setIssel(true);
					}
					obj.getChildarr().add(obj2);
				}
				selarr.add(obj);
			}
			initview(true);
			masker.setVisibility(View.VISIBLE);
			selview.setVisibility(View.VISIBLE);
		}else if(id==R.id.sel_option_btn_ok){
			// OK and a masker tap only hide the panel; because masker is then gone, the next
			// header tap always takes the opening branch whatever selface holds.
			masker.setVisibility(View.GONE);
			selview.setVisibility(View.GONE);
		}else if(id==R.id.note_sel_masker){
			masker.setVisibility(View.GONE);
			selview.setVisibility(View.GONE);
		}
	}

}
