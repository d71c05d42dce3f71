/*
 * Shows a company contact list, loaded page by page into a pull-to-refresh scroll view, with
 * organization navigation above it and a live nickname filter. The constructor checks whether the
 * hosting activity's intent carries a "selobjorg" extra. If it does, that organization and its
 * child units are listed and its contacts are fetched. If not, an entry row is shown and the
 * organization tree is fetched first, then the contacts. Each page from getcontact is appended to
 * list_contact and the whole list is redrawn by initcontact. Tapping an organization opens a new
 * PublicActivity that carries it.
 */
package com.dradenor.hyx.mainface.app;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshBase.Mode;
import com.raltenex.library.loading.PullToRefreshBase.OnRefreshListener2;
import com.raltenex.library.loading.PullToRefreshScrollView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.adapter_view.V_ImgTxtRT;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.common.Utils_class.Handlerresult;
import com.dradenor.hyx.obj.Obj_contact;
import com.dradenor.hyx.obj.Obj_org;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class App_txl extends BaseView {
	private LinearLayout txtview=null;//通讯录
	/**
	 * Grows by one server page per successful non-empty getcontact call and is never cleared, so
	 * it holds every page loaded so far.
	 */
	private ArrayList<Obj_contact> list_contact=new ArrayList<Obj_contact>();//存放所有通讯录
	private ArrayList<Obj_contact> list_search=new ArrayList<Obj_contact>();//存放搜索结果
	/**
	 * Null until either the intent supplies an organization or getorg builds a root whose id is
	 * "0" meaning the whole company; getcontact sends "0" when this is null.
	 */
	private Obj_org selobjort=null;//选中组织架构
	private SourcePanel sp;
	private PullToRefreshScrollView scrollView=null;
	private LinearLayout orgview;
	/**
	 * Zero-based page index sent to the server; it advances only after a page returns at least one
	 * contact, so an empty page is requested again on the next pull.
	 */
	private int page=0;//加载通讯录页数
	public App_txl(Context _context,SourcePanel _sp,LinearLayout layout) {
		context=_context;
		sp=_sp;
		scrollView=new PullToRefreshScrollView(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight=1.0f;
		scrollView.setLayoutParams(params);
		// Only pulling up at the bottom triggers a refresh, which is why onPullDownToRefresh is
		// left empty.
		scrollView.setMode(Mode.PULL_FROM_END);
		layout.addView(scrollView);
		
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Paging continues for a specific organization or when no organization was passed
				// in; when the root "0" organization was passed by intent, no contacts are ever
				// loaded, so the spinner is just closed.
				if(selobjort!=null&&!selobjort.getId().equals("0")){
					getcontact();
				}else{
					if(!((PublicActivity)context).getIntent().hasExtra("selobjorg")){
						getcontact();
					}else{
						scrollView.onRefreshComplete();
					}
				}
			}
		});
		// Single vertical child holding the organization area on top and the contact rows below,
		// since a ScrollView takes only one direct child.
		LinearLayout layout_=new LinearLayout(context);
		layout_.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		layout_.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(layout_);
		
		orgview=new LinearLayout(context);
		orgview.setOrientation(LinearLayout.VERTICAL);
		layout_.addView(orgview);
		
		txtview=new LinearLayout(context);
		txtview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		txtview.setOrientation(LinearLayout.VERTICAL);
		layout_.addView(txtview);
		//组织构架显示框
		if(((PublicActivity)context).getIntent().hasExtra("selobjorg")){//已选组织架构
			selobjort=(Obj_org)((PublicActivity)context).getIntent().getSerializableExtra("selobjorg");
			init_orgview();
			if(!selobjort.getId().equals("0"))
				getcontact();
		}else{
			V_ImgTxtRT view=new V_ImgTxtRT(context);
			view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.dp2px(context,50)));
			view.icon.setBackgroundResource(R.drawable.customer_organize);
			view.label.setText("按组织架构查看");
			view.rticon.setBackgroundResource(R.drawable.jt_right);
			view.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// selobjort stays null until getorg succeeds with a non-empty tree, so tapping
					// before then only shows a notice.
					if(selobjort==null){
						Utils_alert.shownoticeview(context, null, "组织架构数据为空", false, Gravity.LEFT, 10f, "确定", null, false, null);
						return;
					}
					Intent intent=new Intent();
					intent.putExtra("selobjorg", selobjort);
					intent.putExtra("kind", "txl");
					intent.setClass(context, PublicActivity.class);
					context.startActivity(intent);
				}
			});
			orgview.addView(view);
			
			getorg();
		}
		
		//通讯录搜索
		((PublicActivity)context).searchtxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Matching is a case-sensitive substring test on the nickname; for example key
				// "an" matches "Dan" but not "Andy". Only loaded pages are searched and no request
				// is made.
				String key=((PublicActivity)context).searchtxt.getText().toString();
				list_search.clear();
				txtview.removeAllViews();
				// An empty key restores the full loaded list instead of showing an empty result.
				if(key.equals("")){
					lastobj=null;
					initcontact(list_contact);
				}else{
					for(int i=0;i<list_contact.size();i++){
						Obj_contact obj=list_contact.get(i);
						if(obj.getNickname().indexOf(key)!=-1){
							list_search.add(obj);
						}
					}
					if(list_search.size()>0){
						lastobj=null;
						initcontact(list_search);
					}else{
						//显示搜索结果为空
						LinearLayout nulllayout=Utils.getnull_view(context, R.drawable.search_null, "没有匹配的结果");
						nulllayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
						txtview.addView(nulllayout);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	//组织构架显示
	private void init_orgview(){
		// Header row showing the current organization's name, followed by one tappable row per
		// direct child unit.
		TextView text=new TextView(context);
		text.setText(selobjort.getOrg_name());
		text.setBackgroundColor(0xfff2f2f2);
		text.setTextColor(0xffa6a6a6);
		text.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.dp2px(context, 40)));
		orgview.addView(text);
		
		for(int i=0;i<selobjort.getListarr().size();i++){
			// Final copy so each row's click handler opens its own child unit in a new
			// PublicActivity.
			final Obj_org obj_org=selobjort.getListarr().get(i);
			View view=View.inflate(context, R.layout.item_organize_child, null);
			TextView org_name=(TextView)view.findViewById(R.id.organize_name);
			org_name.setText(obj_org.getOrg_name());
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("selobjorg", obj_org);
					intent.putExtra("kind", "txl");
					intent.setClass(context, PublicActivity.class);
					context.startActivity(intent);
				}
			});
			
			orgview.addView(view);
		}
	}
	//获取组织机构
	private void getorg(){
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("action", "get_organize");
			JSONObject jsdata=new JSONObject();
			jsdata.put("compid", sp.login.getComid());
			jsdata.put("userid", sp.login.getAccount());
			jsdata.put("power", 0);
			// The payload goes in as a JSON string inside the outer object, not as a nested
			// object; getcontact follows the same pattern.
			jsonobj.put("data", jsdata.toString());
			Utils_class.handlerdata(context, sp, jsonobj.toString(), "正在获取组织机构数据", new Handlerresult(){
				@Override
				public void complate(JSONObject obj) {
					try{
						int result=obj.getInt("result");
						// A result of 1 means success; any other value shows the server's msg, or
						// a default text when msg is absent.
						if(result==1){
							JSONArray array=obj.getJSONArray("data");
							if(array.length()>0){
								// Top-level units are wrapped in a synthetic root with id "0", so
								// the entry row and later drill-downs share one tree shape.
								selobjort=new Obj_org();
								selobjort.setId("0");
								selobjort.setOrg_name("全公司");
								handlerorg(array, selobjort.getListarr());
							}
							// Contacts are requested even when the tree is empty; with selobjort
							// still null, getcontact then sends organizeid "0".
							getcontact();
						}else{
							String msg="未知错误";
							if(obj.has("msg"))
								msg=obj.getString("msg");
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
						}
					}catch(Exception e){}
				}
			});
		}catch(Exception e){}
	}
	//处理组织机构数据
	private void handlerorg(JSONArray array,ArrayList<Obj_org> listarr){
		try{
			for(int i=0;i<array.length();i++){
				JSONObject obj=(JSONObject)array.getJSONObject(i);
				Obj_org obj_org=new Obj_org();
				// A unit's children are parsed recursively before the unit is added. Any parse
				// error ends the loop silently, keeping the units already added.
				obj_org.setId(obj.getString("id"));
				obj_org.setOrg_name(obj.getString("ogname"));
				//子级处理
				if(obj.has("childarr")){
					JSONArray array_org=obj.getJSONArray("childarr");
					if(array_org.length()>0){
						handlerorg(array_org, obj_org.getListarr());
					}
				}
				listarr.add(obj_org);
			}
		}catch(Exception e){}
	}
	//获取通讯录
	private void getcontact(){
		JSONObject jsonobj=new JSONObject();
		try{
			jsonobj.put("action", "get_contact");
			JSONObject jsdata=new JSONObject();
			jsdata.put("compid", sp.login.getComid());
			jsdata.put("userid", sp.login.getAccount());
			jsdata.put("page", page);
			jsdata.put("power",0);
			// Sends "0" when no organization is known, the same id the synthetic root uses.
			jsdata.put("organizeid",selobjort==null?"0":selobjort.getId());
			jsonobj.put("data", jsdata.toString());
			Utils_class.handlerdata(context, sp, jsonobj.toString(), "正在获取通讯录", new Handlerresult(){
				@Override
				public void complate(JSONObject obj) {
					try{
						// Closes the pull spinner before the result is checked, so it also stops
						// on error replies.
						if(scrollView!=null)
							scrollView.onRefreshComplete();
						int result=obj.getInt("result");
						if(result==1){
							JSONArray array=obj.getJSONArray("data");
							if(array.length()>0){
								for(int i=0;i<array.length();i++){
									JSONObject json=array.getJSONObject(i);
									Obj_contact obj_contact=new Obj_contact();
									String _nickname=json.getString("nickname");
									// A literal "null" text from the server is shown as an empty
									// nickname.
									if(_nickname.equals(null)||_nickname.equals("null"))_nickname="";
									obj_contact.setNickname(_nickname);
									obj_contact.setId(json.getString("userid"));
									obj_contact.setAvatar(Utils_class.getStrByJson(json, "avatar"));
									obj_contact.setOrg(Utils_class.getStrByJson(json, "organize"));
									obj_contact.setPosition(Utils_class.getStrByJson(json, "position"));
									obj_contact.setTel(Utils_class.getStrByJson(json, "tel"));
									list_contact.add(obj_contact);
								}
								// The full accumulated list is redrawn after each page, replacing
								// whatever txtview showed before, including search results.
								initcontact(list_contact);
								page++;
							}
						}else{
							String msg="未知错误";
							if(obj.has("msg"))
								msg=obj.getString("msg");
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
						}
					}catch(Exception e){}
				}
			});
		}catch(Exception e){}
	}
	private Obj_contact lastobj=null;
	//显示通讯录
	private void initcontact(ArrayList<Obj_contact> list){
		// Every call rebuilds all rows from scratch, so cost grows with the total number of loaded
		// contacts.
		txtview.removeAllViews();
		for(int i=0;i<list.size();i++){
			final Obj_contact obj_contact=list.get(i);
			final View view=View.inflate(context, R.layout.item_txl, null);
			txtview.addView(view);
			
			TextView item_index=(TextView)view.findViewById(R.id.item_index);
			TextView item_nickname=(TextView)view.findViewById(R.id.item_nickname);
			TextView item_position=(TextView)view.findViewById(R.id.item_position);
			ImageView item_avatar=(ImageView)view.findViewById(R.id.item_avatar);
			ImageView item_txl_phonebtn=(ImageView)view.findViewById(R.id.item_txl_phonebtn);
			item_txl_phonebtn.setVisibility(View.VISIBLE);
			final ImageView item_line=(ImageView)view.findViewById(R.id.item_line);
			
			item_nickname.setText(obj_contact.getNickname());
			
			String org="";
			if(!obj_contact.getOrg().equals(""))
				org=obj_contact.getOrg();
			String postion=obj_contact.getPosition();
			if(postion.equals(null)||postion.equals("null"))postion="";
			// Joins organization and position with a bar; for example "Sales" and "Manager" give
			// "Sales|Manager", while position "null" gives just "Sales".
			item_position.setText(org+(postion.equals("")?"":("|"+obj_contact.getPosition())));
			
			if(!item_avatar.equals(null)&&!item_avatar.equals("")){//加载会员头像
				Utils_class.Handler_avatar(context, sp.data_path, item_avatar, obj_contact.getAvatar());
			}
			
			item_txl_phonebtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tel=obj_contact.getTel();
					// The stored number is passed on unchanged; handler_call decides how the call
					// is placed.
					Utils_class.handler_call(context, sp, tel);
				}
			});
			
			lastobj=obj_contact;
		}
	}
	/**
	 * Required by BaseView; this view ignores the index-based click callback.
	 */
	@Override
	public void HandlerClick(int i) {
		
	}
}
