package com.dradenor.hyx.mainface;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.raltenex.library.module.Tab_bottom;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.mainface.main.Main_app;
import com.dradenor.hyx.mainface.main.Main_crm;
import com.dradenor.hyx.mainface.main.Main_home;
import com.dradenor.hyx.mainface.main.Main_mine;

import java.util.ArrayList;

/**
 * Main screen (kind "main"): a bottom tab bar over four pages. Each page object is built the
 * first time its tab is chosen; only the chosen page's view is shown.
 */
public class MainFace extends BaseView {
	private Tab_bottom tabbottom;
	private ArrayList<Tab_bottom.Tab_bottom_Obj> tablist = new ArrayList<Tab_bottom.Tab_bottom_Obj>();
	/**
	 * The order here must match the containers in viewarr and the branches in turnto().
	 */
	private String[] labelArr = {"工作","CRM","应用","我的"};
	
	private View[] viewarr;
	private BaseView[] pagearr = new BaseView[4];
	
	private BaseView currentface = null;
	
	private ImageView searchbtn;
	
	private SourcePanel sp;
	
	public MainFace(Context context,SourcePanel sp,View mainview) {
		this.context = context;
		this.sp = sp;
		
		tabbottom = (Tab_bottom) mainview.findViewById(R.id.main_tabbottom);
		viewarr = new View[]{
				mainview.findViewById(R.id.main_view_home),
				mainview.findViewById(R.id.main_view_crm),
				mainview.findViewById(R.id.main_view_app),
				mainview.findViewById(R.id.main_view_mine)};
		
		for (int i = 0; i < labelArr.length; i++) {
			Tab_bottom.Tab_bottom_Obj obj = new Tab_bottom.Tab_bottom_Obj();
			// Only the first tab starts selected, matching the turnto(0) call below.
			if(i == 0) obj.setIssel(true);
			obj.setLabel(labelArr[i]);
			obj.setColor(Color.GRAY);
			obj.setSelcolor(context.getResources().getColor(R.color.color_app_theme_btn));
			obj.setUnselbg(R.drawable.main_tab_unsel);
			obj.setSelbg(R.drawable.main_tab_sel);
			tablist.add(obj);
		}
		tabbottom.initTabBtn(tablist);
		tabbottom.setOnItemSelectListener(new Tab_bottom.OnTabBottomSelectListener() {
			@Override
			public void OnSelect(int pos) {
				turnto(pos);
			}
		});
		
		// 头部搜索按钮：搜索工作记录（签到、日志、日程、公告），只在工作页显示
		searchbtn = ((PublicActivity) context).searchbtn;
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("kind", "search_work");
				intent.setClass(MainFace.this.context, PublicActivity.class);
				MainFace.this.context.startActivity(intent);
			}
		});
		
		// Tab_bottom only reports taps, so the first page is opened here.
		turnto(0);
	}
	
	/**
	 * Builds the page on its first visit, shows its view and hides the others, then resumes it
	 * and records it as currentface for the forwarding methods below.
	 */
	private void turnto(int index){
		tabbottom.setcurrentface(index);
		for (int i = 0; i < viewarr.length; i++) {
			viewarr[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		searchbtn.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		
		if(pagearr[index] == null){
			if(index == 0){
				pagearr[0] = new Main_home(context, sp, viewarr[0]);
			}
			else if(index == 1){
				pagearr[1] = new Main_crm(context, sp, viewarr[1]);
			}
			else if(index == 2){
				pagearr[2] = new Main_app(context, sp, viewarr[2]);
			}
			else if(index == 3){
				pagearr[3] = new Main_mine(context, sp, viewarr[3]);
			}
		}
		currentface = pagearr[index];
		currentface.OnResume();
	}

	@Override
	public void HandlerClick(int id) {
		if(currentface != null)  currentface.HandlerClick(id);
	}

	@Override
	public void OnResume() {
		super.OnResume();
		if(currentface != null)  currentface.OnResume();
	}

	@Override
	public void OnResumeObj(String kind,Object obj) {
		super.OnResumeObj(kind,obj);
		if(currentface != null)  currentface.OnResumeObj(kind, obj);
	}

	@Override
	public void OnReflush() {
		super.OnReflush();
		if(currentface != null)  currentface.OnReflush();
	}

	@Override
	public void clean() {
		super.clean();
		for (BaseView page : pagearr) {
			if(page != null)  page.clean();
		}
	}
}
