/*
 * Shows a paged list of contacts for one customer id and returns the tapped contact to the hosting
 * PublicActivity under "sel_toucher". get_data posts a get_toucher request for the current page,
 * and its reply callback appends parsed Obj_toucher entries to listarr, which the adapter shares,
 * creating the pull-to-refresh list and adapter on the first non-empty reply and only notifying
 * the adapter afterwards. Pulling up from the end calls get_data again for the next page. While
 * listarr is empty, a tappable empty view retries the request. Each row's checkbox writes its
 * state into the contact's selection flag.
 */
package com.dradenor.hyx.mainface.pubapp;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_toucher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sel_toucher extends BaseView {
	private PullToRefreshListView listview = null;
	/**
	 * Sent as customerid on every request; fixed for the life of this view.
	 */
	private String cstid = "";
	private View nullview = null;
	private SourcePanel sp = null;
	/**
	 * Holds every contact loaded so far across pages; the adapter is given this same list, so
	 * appending here and notifying the adapter is enough to show new rows.
	 */
	private ArrayList<Obj_toucher> listarr=new ArrayList<Obj_toucher>();
	/**
	 * Page index sent with each request; starts at 0 and grows only when a reply brings at least
	 * one contact.
	 */
	private int page = 0;
	private LinearLayout v=null;
	private Adapter_seltoucher adapterToucher=null;

	public Sel_toucher(Context context, SourcePanel sp, LinearLayout v, String cstid) {
		this.context = context;
		this.sp = sp;
		this.cstid=cstid;
		this.v = v;
		get_data("正在获取联系人");
	}

	private void get_data(final String dialogmessage) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("action", "get_toucher");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("page", page);
			data.put("customerid", cstid);
			jobj.put("data", data.toString());
			Utils_class.handlerdata(context, sp, jobj.toString(), dialogmessage, new Utils_class.Handlerresult() {
				@Override
				public void complate(JSONObject result) {
					// Stopped before parsing so the pull-up indicator ends whatever the reply
					// holds.
					if (listview != null) {
						listview.onRefreshComplete();
					}
					try {
						if (result.getInt("result") == 1) {
							JSONArray arr = result.getJSONArray("data");
							// An empty page leaves page unchanged, so the next pull-up asks for
							// the same page again.
							if (arr.length() > 0) {
								page++;
							}
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsobj = arr.getJSONObject(i);
								Obj_toucher toucher = new Obj_toucher();
								toucher.setToucherid(jsobj.getString("toucherid"));
								toucher.setPostion(jsobj.getString("position"));
								toucher.setName(jsobj.getString("nickname"));
								toucher.setCst_id(jsobj.getString("cst_id"));
								toucher.setCst_name(jsobj.getString("cst_name"));
								String tel=jsobj.getString("tel");
								if (!tel.equals("")) {
									// Two numbers are joined by '#': "A#B" sets A as the usual
									// number and B as the second; a value without '#' sets only
									// the usual number, and an empty value sets neither.
									String[] tel_strings=tel.split("#");
									toucher.setTel_usual(tel_strings[0]);
									if (tel_strings.length>1) {
										toucher.setTel_double(tel_strings[1]);
									}
								}
								listarr.add(toucher);
							}
							if (listarr.size() > 0) {
								if (nullview != null) {
									v.removeView(nullview);
									nullview = null;
								}
								// The list view and its listeners are set up once; later pages
								// reuse them.
								if (listview == null) {
									listview = new PullToRefreshListView(context);
									v.addView(listview);
									// PULL_FROM_END enables only the pull-up gesture, which loads
									// the next page; the pull-down callback is left empty.
									listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
									listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
									listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
											Obj_toucher toucher=listarr.get(pos);
											((PublicActivity)context).handlerbackobj("sel_toucher", toucher);
										}
									});
									listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
										@Override
										public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
											
										}

										@Override
										public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
											get_data("");
										}
									});
								}
								if (adapterToucher == null) {
									adapterToucher = new Adapter_seltoucher(context, listarr);
									listview.setAdapter(adapterToucher);
								} else {
									adapterToucher.notifyDataSetChanged();
								}
							}else {
								// Created once and kept until contacts arrive; tapping it repeats
								// the request with the progress message.
								if (nullview==null) {
									nullview=Utils.getnull_view(context, R.drawable.work_null, "没有联系人");
									nullview.setOnClickListener(new View.OnClickListener() {							
										@Override
										public void onClick(View view) {
											get_data("正在获取联系人");
										}
									});
									v.addView(nullview);
								}		
							}
						}else{
							// On a failed result the existing list or empty view stays as it was
							// and only an alert is shown.
							String msg = "未知错误";
							if (result.has("msg")) {
								msg = result.getString("msg");
							}
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}

	}
	@Override
	public void HandlerClick(int viewid) {
		if (viewid==R.id.head_leftbtn) {
			((PublicActivity)context).finish();
		}else if (viewid==R.id.head_add) {
			// The add button opens a new PublicActivity with kind toucher_add.
			Intent nintent=new Intent();
			nintent.putExtra("kind","toucher_add");
			nintent.setClass(context, PublicActivity.class);
			context.startActivity(nintent);
		}
	}
	
	
	
	public class Adapter_seltoucher extends BaseAdapter{
		private ArrayList<Obj_toucher> listarr=new ArrayList<Obj_toucher>();
		private Context context=null;

		public Adapter_seltoucher(Context context,ArrayList<Obj_toucher> listarr) {
			// The field's initial list is replaced by the caller's, so the adapter reads the outer
			// listarr directly.
			this.listarr=listarr;
			this.context=context;
		}
		@Override
		public int getCount() {
			return listarr.size();
		}

		@Override
		public Object getItem(int pos) {
			return listarr.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Item ids are just positions; contacts have no stable id here.
			return pos;
		}
		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder vh=null;
			// Child views are inflated and cached in a ViewHolder only for a new row; a recycled
			// row takes its holder back from the tag.
			if (view==null) {
				view=LayoutInflater.from(context).inflate(R.layout.item_toucher, null);
				vh=new ViewHolder();
				vh.name_txt=(TextView)view.findViewById(R.id.item_toucher_name);
				vh.organize_txt=(TextView)view.findViewById(R.id.item_toucher_organize);
				vh.msgbtn=(ImageView)view.findViewById(R.id.item_toucher_msg);
				vh.phonebtn=(ImageView)view.findViewById(R.id.item_toucher_phone);
				vh.indextxt=(TextView)view.findViewById(R.id.item_toucher_index);
				vh.checkBox=(CheckBox)view.findViewById(R.id.item_toucher_selbtn);
				view.setTag(vh);
			}else {
				vh=(ViewHolder) view.getTag();
			}
			final Obj_toucher toucher=listarr.get(pos);
			// The old listener is cleared and state set before the new listener is bound, so a
			// recycled view's old listener cannot write this value onto a different contact.
			vh.checkBox.setOnCheckedChangeListener(null);
			vh.checkBox.setChecked(toucher.issel());
			vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean res) {
					toucher.setIssel(res);
					
				}
			});
			String position=toucher.getPostion();
			
			// Name and position are joined by a bar: nickname N with position P shows "N|P".
			vh.name_txt.setText(toucher.getName()+"|"+position);
			vh.organize_txt.setText(toucher.getCst_name());
			return view;
		}
		
	}
	public class ViewHolder{
		public TextView name_txt,organize_txt;
		public ImageView msgbtn,phonebtn;
		public TextView indextxt;
		public CheckBox checkBox;
	}
}
