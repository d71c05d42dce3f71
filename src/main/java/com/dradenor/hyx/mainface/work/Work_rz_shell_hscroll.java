/*
 * Pages through work items sideways in an FQ_ScrollLayout of Work_rz_info pages, starting with one
 * page for the item in sp.obj_list_work_rz, which must be set. When a swipe reaches either edge, a
 * blank page is added on that side. The new page receives a get_rz request for one item and loads
 * it through initdata if it has no data yet. The request carries direction type 0 for next or 1
 * for previous, plus neartime and lasttime. currentface follows the page on screen and receives
 * the refresh, click and resume calls.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.module.FQ_ScrollLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Work_rz_shell_hscroll extends BaseView {
	private FQ_ScrollLayout scrollview;
	private ArrayList<Work_rz_info> arrview = new ArrayList<Work_rz_info>();
	private Map<Integer, Work_rz_info> mapview = new HashMap<Integer, Work_rz_info>();
	/**
	 * Both start at the first item's action time and are sent with every page request; this class
	 * assigns them only in the constructor.
	 */
	public double neartime = 0;
	public double lasttime = 0;
	private int oldscreen = 0;
	private Work_rz_info currentface = null;
	private JSONObject jsontxl = null;
	private SourcePanel sp;

	public Work_rz_shell_hscroll(Context context, SourcePanel sp, LinearLayout act) {
		this.context = context;
		this.sp = sp;
		neartime=this.sp.obj_list_work_rz.getTime_action();
		lasttime=this.sp.obj_list_work_rz.getTime_action();
		scrollview = new FQ_ScrollLayout(this.context);
		scrollview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The first page goes in at index 0, matching oldscreen, so the layout's default and
		// current screens point at it before it is read back.
		addview(false);
		scrollview.mDefaultScreen = oldscreen;
		scrollview.mCurScreen=oldscreen;
		currentface = (Work_rz_info) scrollview.getChildAt(oldscreen);
		// A null request tells the first page to use the item already on sp instead of fetching
		// one.
		currentface.initdata(Work_rz_shell_hscroll.this.sp,null,Work_rz_shell_hscroll.this);
		scrollview.SetOnViewChangeListener(new FQ_ScrollLayout.OnViewChangeListener() {

			@Override
			public void OnViewWillChange(int currentview) {
				try {
					JSONObject mdata = new JSONObject();
					mdata.put("action", "get_rz");
					JSONObject data = new JSONObject();
					data.put("compid", Work_rz_shell_hscroll.this.sp.login.getComid());
					data.put("userid", Work_rz_shell_hscroll.this.sp.login.getAccount());
					data.put("pagesize", 1);
					Work_rz_info rz=null;
					// 1: move to the next page, -1: move to the previous page
					if (currentview == 1) {
						// On the last page, a null nullview means another page may follow, so a
						// blank one is appended as the snap target; a non-null nullview stops
						// paging this way, snaps back and sends nothing.
						if (scrollview.mCurScreen == scrollview.getChildCount() - 1) {
							rz = (Work_rz_info) scrollview.getChildAt(scrollview.mCurScreen);
							currentface = rz;
							if(currentface.nullview==null)
							{
								addview(false);
							}else
							{
								scrollview.snapToDestination();
								return;
							}
						}
						data.put("type", 0);
						scrollview.snapToScreen(scrollview.mCurScreen + 1);
						rz = (Work_rz_info) scrollview.getChildAt(scrollview.mCurScreen);
					} else if (currentview == -1) {
						if (scrollview.mCurScreen == 0) {
							rz = (Work_rz_info) scrollview.getChildAt(0);
							currentface = rz;
							if(currentface.nullview==null)
							{
								addview(true);
							}else
							{
								scrollview.snapToDestination();
								return;
							}
						}
						data.put("type", 1);
						scrollview.snapToScreen(scrollview.mCurScreen - 1);
						rz = (Work_rz_info) scrollview.getChildAt(scrollview.mCurScreen);
					}
					
					// rz stays null when currentview is neither 1 nor -1, so no request is built.
					if(rz==null)
					{
						return;
					}
					currentface = rz;
					data.put("neartime", neartime);
					data.put("lasttime", lasttime);
					mdata.put("data", data.toString());
					// A page that already holds an item is not refetched, so swiping back to a
					// visited page reuses it.
					if (rz.obj_list_work_rz == null) {
						rz.initdata(Work_rz_shell_hscroll.this.sp,mdata,Work_rz_shell_hscroll.this);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void OnViewChange(int view) {

			}
		});
		act.addView(scrollview);
	}


	/**
	 * start true inserts the page at the front for backward paging; otherwise it is appended for
	 * forward paging.
	 */
	private void addview(boolean start) {
		Work_rz_info rz = new Work_rz_info(context);
		// currentface tracks the newest page. The swipe handler then sets it to the page shown.
		currentface=rz;
		if(start)
		{
			scrollview.addView(rz,0);
		}else
		{
			scrollview.addView(rz);
		}
		
	}


	/**
	 * Only the page in currentface is refreshed; other pages keep their content.
	 */
	@Override
	public void OnReflush() {
		super.OnReflush();
		if(currentface!=null)
		{
			currentface.OnReflush();
		}
	}


	@Override
	public void HandlerClick(int id) {
		if(currentface!=null)
		{
			currentface.HandlerClick(id);
		}
	}


	@Override
	public void OnResume() {
		super.OnResume();
		if(currentface!=null)
		{
			currentface.OnResume();
		}
	}


	@Override
	public void OnResumeObj(String mstate, Object obj) {
		// Same sharing flow as the detail view: a null result shows a toast, and "select_txl"
		// needs id, targetid, title and content in the returned JSONObject.
		super.OnResumeObj(mstate, obj);
		try {
			if (obj == null) {
				Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
			} else {
				if (mstate.equals("select_txl")) {
					jsontxl = (JSONObject) obj;
					Utils_class.Handler_share(context, sp, 2, jsontxl.getString("id"), jsontxl.getString("targetid"), jsontxl.getString("title"), jsontxl.getString("content"), null);
				}
			}
		} catch (Exception e) {
		}
	}
}
