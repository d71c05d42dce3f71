/*
 * Lists the gjjl records of the selected customer, one page at a time. The constructor fetches the
 * first page. Each successful response appends to listarr, builds the pull-to-refresh list and
 * adapter the first time items exist, and advances page. Pulling up at the end fetches the next
 * page, and OnReflush resets paging and fetches again. Tapping an item opens PublicActivity with
 * kind crm_gjjl_info and that item's id, and head_add opens it with kind crm_gjjl_add.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.adapter.Adapter_gjjl;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_gjjl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Crm_gjjl_list extends BaseView
{
	private SourcePanel sp = null;
	private LinearLayout v = null;
	private PullToRefreshListView listview = null;
	/**
	 * Backs the adapter and the item click handler; it is cleared only in OnReflush.
	 */
	private ArrayList<Obj_gjjl> listarr = new ArrayList<Obj_gjjl>();
	/**
	 * Index of the next page to request. It advances only after a successful response that leaves
	 * listarr non-empty.
	 */
	private int page = 0;
	private Adapter_gjjl adapter_gjjl = null;
	
	public Crm_gjjl_list (Context mcontext, SourcePanel sp, LinearLayout mv)
	{
		context = mcontext;
		this.sp = sp;
		v = mv;
		
		getnote_list();
	}
	
	@Override
	public void OnReflush()
	{
		super.OnReflush();
		// The list view and adapter are kept, so the reloaded items reach the screen through
		// notifyDataSetChanged.
		page = 0;
        listarr.clear();
		getnote_list();
	}
	
	private void getnote_list()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("action", "get_cst_gjjl");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			// With no selected customer, an empty customerid is sent.
			data.put("customerid", sp.selcst == null ? "" : sp.selcst.getCustomerid());
			data.put("page", page);
			json.put("data", data.toString());
			
			Utils_class.handlerdata(context, sp, json.toString(), "正在获取数据", new Utils_class.Handlerresult()
			{				
				@Override
				public void complate(JSONObject mjson)
				{
					try
					{
						// Stops the pull indicator on success and on failure alike; it is skipped
						// while no list exists yet.
						if (listview != null)
							listview.onRefreshComplete();
						if (mjson.getInt("result") == 1)
						{
							JSONArray data = mjson.getJSONArray("data");
							// A missing key throws and ends the loop, but items already appended
							// stay in listarr.
							for (int i = 0; i < data.length(); i++)
							{
								JSONObject info = data.getJSONObject(i);
								Obj_gjjl obj = new Obj_gjjl();
								obj.setId(info.getString("id"));
								obj.setCst_name(info.getString("cst_name"));
								obj.setNickname(info.getString("nickname"));
								sp.live_entp.getProdContType().equals("1");
								obj.setTime(info.getDouble("time"));
								obj.setInfo(info.getString("info"));
								listarr.add(obj);
							}
							
							// An empty listarr at this point means nothing has loaded. The list
							// and adapter are dropped so a later success rebuilds them, and
							// tapping the placeholder retries from page 0.
							if (listarr.isEmpty())
							{
								v.removeAllViews();								
								listview = null;
								adapter_gjjl = null;
								LinearLayout lin = Utils.getnull_view(context, R.drawable.work_null, "没有任何记录");
								lin.setOnClickListener(new View.OnClickListener()
								{									
									@Override
									public void onClick(View v)
									{
										page = 0;
										getnote_list();										
									}
								});
								v.addView(lin);
							}
							else
							{
								// Built only once. PULL_FROM_END means only pulling up loads
								// another page; the pull-down handler is empty.
								if (listview == null)
								{
									v.removeAllViews();									
									listview = new PullToRefreshListView(context);
									listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
									v.addView(listview);
									listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
									listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
									{		
										@Override
										public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
										{
											getnote_list();
										}		
										@Override
										public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
										{
											
										}
									});
									listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
									{
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id)
										{
											Intent intent = new Intent();
					                        intent.putExtra("kind", "crm_gjjl_info");
					                        intent.putExtra("gjjlid", listarr.get(position).getId());
					                        intent.setClass(context, PublicActivity.class);
					                        context.startActivity(intent);
										}
									});
								}
								// The adapter wraps listarr itself, so later pages only need
								// notifyDataSetChanged.
								if (adapter_gjjl == null)
								{
									adapter_gjjl = new Adapter_gjjl(context, sp, listarr);
									listview.setAdapter(adapter_gjjl);
								}
								else
									adapter_gjjl.notifyDataSetChanged();
								// After page 0 loads, page becomes 1 and the next pull-up requests
								// page 1. An empty later page still advances page, because listarr
								// is not empty.
								page++;
							}
						}
						else
						{
							// On failure with nothing loaded, a placeholder without a click
							// handler replaces the content; items already shown otherwise stay.
							if (listarr.isEmpty())
							{
								v.removeAllViews();
								v.addView(Utils.getnull_view(context, R.drawable.work_null, "没有任何记录"));
							}
							String msg = "未知错误";
							if (mjson.has("msg"))
								msg = mjson.getString("msg");
							
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
						}
					}
					catch (Exception e)
					{}
				}
			});
		}
		catch (Exception e)
		{}
	}
	
	@Override
	public void HandlerClick(int kind)
	{
		// head_add is the only kind handled; any other kind is ignored.
		switch (kind)
		{
			case R.id.head_add:
				Intent intent = new Intent();
                intent.putExtra("kind", "crm_gjjl_add");
                intent.setClass(context, PublicActivity.class);
                context.startActivity(intent);
				break;
		}
	}
}
