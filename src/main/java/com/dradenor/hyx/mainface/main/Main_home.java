/*
 * Builds a five-page tabbed home screen from a Tab_top strip and a ViewPager that are kept in
 * step. Choosing a tab moves the pager. A page change calls turnto, which updates the strip and
 * activates that page. Every page is an empty LinearLayout container. Its matching BaseView
 * subclass is created only on the first visit to that index, fills the container, and is then
 * resumed on each visit. The view last activated is kept as currentface, and the OnResume,
 * OnResumeObj and OnReflush overrides pass their calls on to it after running the base method.
 */
package com.dradenor.hyx.mainface.main;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raltenex.library.module.Tab_top;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.mainface.work.Work_all;
import com.dradenor.hyx.mainface.work.Work_notice;
import com.dradenor.hyx.mainface.work.Work_qd;
import com.dradenor.hyx.mainface.work.Work_rc;
import com.dradenor.hyx.mainface.work.Work_rz;

import java.util.ArrayList;

public class Main_home extends BaseView {
	private Tab_top tabtop;
	private ArrayList<Tab_top.Tab_top_Obj> tablist = new ArrayList<Tab_top.Tab_top_Obj>();
	/**
	 * The order of these labels must match the index branches in turnto and the order of viewarr,
	 * because tab index, page index and page view are all the same number.
	 */
	private String[] labelArr = {"全部","签到","日志","日程","通知公告"};
	
	public ViewPager mainface;
	
	private BaseView homeall;
	private BaseView homeqd;
	private BaseView homerb;
	private BaseView homexc;
	private BaseView hometz;
	private LinearLayout v0,v1,v2,v3,v4;
	/**
	 * Holds v0 to v4 in page order; the adapter adds and removes these same instances, so whatever
	 * a Work_ view builds inside one survives while its page is off screen.
	 */
	private ArrayList<View> viewarr = new ArrayList<View>();
	
	private int currentSelect = 0;
	
	/**
	 * Only the page view activated last; it receives the forwarded lifecycle calls.
	 */
	private BaseView currentface = null;
	
	private SourcePanel sp;
	
	public Main_home(Context context,SourcePanel sp,View mainview) {
		this.context = context;
		this.sp = sp;
		
		tabtop = (Tab_top) mainview.findViewById(R.id.home_tabtop);
		mainface = (ViewPager) mainview.findViewById(R.id.home_viewpager);
		
		for (int i = 0; i < labelArr.length; i++) {
			Tab_top.Tab_top_Obj obj = new Tab_top.Tab_top_Obj();
			// Only the first tab starts selected, which matches the turnto(0) call at the end of
			// the constructor.
			if(i == 0) obj.setIssel(true);
			obj.setLabel(labelArr[i]);
			obj.setSelcolor(Color.WHITE);
			obj.setColor(Color.WHITE);
			obj.setLinecolor(Color.WHITE);
			tablist.add(obj);
		}
		
		tabtop.initTabBtn(tablist);
		
		tabtop.setOnTabSelectListener(new Tab_top.OnTabSelectListener() {
			@Override
			public void OnSelect(int index) {
				// When the index differs from the current page, the ViewPager fires
				// onPageSelected, so a tab tap goes through the same turnto path as a swipe.
				mainface.setCurrentItem(index);
			}
		});
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		v0 = new LinearLayout(context);
		v0.setLayoutParams(lp);
		
		v1 = new LinearLayout(context);
		v1.setLayoutParams(lp);
		
		v2 = new LinearLayout(context);
		v2.setLayoutParams(lp);
		
		v3 = new LinearLayout(context);
		v3.setLayoutParams(lp);
		
		v4 = new LinearLayout(context);
		v4.setLayoutParams(lp);
		
		viewarr.add(v0);
		viewarr.add(v1);
		viewarr.add(v2);
		viewarr.add(v3);
		viewarr.add(v4);
		
		mainface.setAdapter(pagerAdapter);
		mainface.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {  //当新的页面被选中时调用
            	turnto(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
		
		// Called directly so the first page is built without waiting for a page change.
		turnto(0);				//设置默认进入首页
		
		
	}
	
	/**
	 * Creates the page's view on the first visit only, then resumes it and makes it current. For
	 * example, the first switch to index 2 builds Work_rz into v2 with "get_rz", and later
	 * switches only call OnResume. An index outside 0 to 4 updates currentSelect and the strip but
	 * leaves currentface unchanged.
	 */
	private void turnto(int index){
		currentSelect = index;
		// Keeps the tab highlight correct when the page was changed by a swipe rather than by a
		// tab tap.
		tabtop.setcurrentface(index);
		
		if(index == 0){
			if(homeall == null){
				homeall = new Work_all(context,sp,v0);
			}
			homeall.OnResume();
			
			currentface = homeall;
		}
		else if(index == 1) {
			if(homeqd == null){
				homeqd = new Work_qd(context,sp,v1,"get_qd");
			}
			homeqd.OnResume();
			currentface = homeqd;
		}
		else if(index == 2){
			if(homerb == null){
				homerb = new Work_rz(context,sp,v2,"get_rz");
			}
			homerb.OnResume();
			currentface = homerb;
		}
		else if(index == 3){
			if(homexc == null){
				homexc = new Work_rc(context,sp,v3,"get_rc");
			}
			homexc.OnResume();
			currentface = homexc;
		}
		else if(index == 4){
			if(hometz == null){
				hometz = new Work_notice(context,sp,v4);
			}
			hometz.OnResume();
			currentface = hometz;
		}
	}

	@Override
	public void HandlerClick(int id) {
		
	}

	/**
	 * instantiateItem returns the view it added, so the identity check in isViewFromObject pairs
	 * each page with its key.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {  
        @Override  
        public int getCount() {  
            return viewarr.size();  
        } // 获得size  

        @Override  
        public void destroyItem(ViewGroup view, int position, Object object) {  
            view.removeView(viewarr.get(position));  
        }  

        @Override  
        public Object instantiateItem(ViewGroup view, int position) {  
        	view.addView(viewarr.get(position));

            return viewarr.get(position);  
        }  

        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            return view == object;  
        }  
    };
    
    @Override
	public void OnResume() {
		super.OnResume();
		// Only the visible page is resumed; pages created earlier but now hidden get no call.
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
	
}
