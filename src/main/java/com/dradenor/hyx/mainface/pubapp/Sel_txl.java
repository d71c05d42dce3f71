/*
 * Builds a colleague picker inside the supplied LinearLayout: a pull-up-to-load scroll view holds
 * an organization section above a contact list, and in multi-select mode a selection bar sits
 * below it. Without a "selobjorg" extra it fetches the organization tree, roots it at a synthetic
 * node with id "0" and then loads contacts. With that extra it lists the node's child orgs and
 * loads that node's contacts unless its id is "0". Selections live in the shared SourcePanel's
 * sel_contactlist, so they persist across stacked PublicActivity screens. Confirming finishes
 * every screen in selactivityarr and passes a JSON result to the newest remaining activity's
 * current face through OnResumeObj("select_txl", ...).
 */
package com.dradenor.hyx.mainface.pubapp;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Sel_txl extends BaseView {
	/**
	 * Holds one inflated row per contact; initcontact and the search watcher empty it before every
	 * render.
	 */
	private LinearLayout txtview=null;
	
	/**
	 * Current organization node, null until getorg succeeds or an extra supplies it; id "0" marks
	 * the whole-company root built in getorg.
	 */
	private Obj_org selobjort=null;
	
	private TextView sellabel=null;
	private String targetid="";
    private String title="";
    private String content="";
    /**
     * An empty value means multi-select with checkboxes and a confirm bar; "onlyone" means tapping
     * a row returns that contact at once.
     */
    private String selnum="";
    private int par_type=0;
    
	private PullToRefreshScrollView scrollView=null;
	
	/**
	 * Collects every page loaded so far and is never cleared, so search only covers pages already
	 * fetched.
	 */
	private ArrayList<Obj_contact> list_contact=new ArrayList<Obj_contact>();
	private ArrayList<Obj_contact> list_search=new ArrayList<Obj_contact>();
    
    private int power=0;
    
    private LinearLayout v=null;
    
	/**
	 * Index of the next page to request; it advances only after a non-empty page, so a later pull
	 * asks for the same page again.
	 */
	private int page=0;
	private Obj_contact lastobj=null;
	/**
	 * Stays true until the first OnResume, which lets that first call skip rebuilding the list the
	 * constructor already set up.
	 */
	private boolean isinit=false;
	
	private SourcePanel sp;
	private LinearLayout orgview;
	/**
	 * The context must be a PublicActivity, because the code casts it for extras and for
	 * searchtxt. The scroll view is added to v before init_btn adds the bar, so the bar sits below
	 * the list.
	 */
	public Sel_txl(final Context context,SourcePanel sp,LinearLayout v) {
		this.context=context;
		this.sp=sp;	
		isinit=true;
		this.v=v;
		
		scrollView=new PullToRefreshScrollView(context);
		LayoutParams param=new LayoutParams(
				LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		param.weight=1;
		scrollView.setLayoutParams(param);
		// Only pulling up at the bottom triggers a refresh, and here that means loading the next
		// page.
		scrollView.setMode(Mode.PULL_FROM_END);
		v.addView(scrollView);
		
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// More contacts load on a real org node (id not "0") or on the top-level screen
				// with no "selobjorg" extra. The company-root drill-down screen only lists
				// sub-orgs, so there the pull just ends.
				if(selobjort!=null && !selobjort.getId().equals("0")){
					getcontact();
				}else{
					if(!((PublicActivity)context).getIntent().hasExtra("selobjorg")){
						getcontact();
					}else{
						// Without this call the refresh indicator would keep spinning, since no
						// request is made.
						scrollView.onRefreshComplete();
					}
				}
			}

		});
		
		LinearLayout mainview=new LinearLayout(context);
		mainview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		mainview.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(mainview);


		orgview=new LinearLayout(context);
		orgview.setOrientation(LinearLayout.VERTICAL);
		mainview.addView(orgview);
		
		txtview=new LinearLayout(context);
		LayoutParams paramstxt=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		txtview.setLayoutParams(paramstxt);
		txtview.setOrientation(LinearLayout.VERTICAL);
		mainview.addView(txtview);
		
		// Extras that are absent keep their defaults of "" or 0, and these same values are
		// forwarded to every deeper screen.
		if(((PublicActivity)context).getIntent().hasExtra("targetid")){
			targetid=((PublicActivity)context).getIntent().getExtras().getString("targetid");
		}
		if(((PublicActivity)context).getIntent().hasExtra("selnum")){
			selnum=((PublicActivity)context).getIntent().getExtras().getString("selnum");
		}
		if(((PublicActivity)context).getIntent().hasExtra("title")){
			title=((PublicActivity)context).getIntent().getExtras().getString("title");
		}
		if(((PublicActivity)context).getIntent().hasExtra("content")){
			content=((PublicActivity)context).getIntent().getExtras().getString("content");
		}
        if(((PublicActivity)context).getIntent().hasExtra("type")){
        	par_type=((PublicActivity)context).getIntent().getExtras().getInt("type");
		}
        if(((PublicActivity)context).getIntent().hasExtra("power")){
        	power=((PublicActivity)context).getIntent().getExtras().getInt("power");
		}
        
		if(((PublicActivity)context).getIntent().hasExtra("selobjorg")){
			selobjort=(Obj_org)((PublicActivity)context).getIntent().getSerializableExtra("selobjorg");
			init_orgview();
			// The root node opened by drill-down shows only its child organizations and loads no
			// contacts.
			if(!selobjort.getId().equals("0")){
				getcontact();
			}
		}else{
			// Top-level screen: this row opens the organization browser.
			V_ImgTxtRT orgsel=new V_ImgTxtRT(context);
			LayoutParams paramss=new LayoutParams(
					LayoutParams.MATCH_PARENT, Utils.dp2px(context, 50));
			orgsel.setLayoutParams(paramss);
			orgsel.icon.setBackgroundResource(R.drawable.customer_organize);
			orgsel.label.setText("按组织架构查看");
			orgsel.rticon.setBackgroundResource(R.drawable.jt_right);
			orgsel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// selobjort is still null here when getorg has not returned yet or returned an
					// empty array, so the row shows an alert instead of navigating.
					if(selobjort==null){
						Utils_alert.shownoticeview(context, null, "组织架构数据为空", false, Gravity.LEFT, 10, "确定",null, false,null);
					}else{
						// Forwards all picker extras, so the new screen uses the same mode and
						// target and shares the same SourcePanel lists.
						Intent intent=new Intent();
						intent.putExtra("selobjorg",selobjort);
				        intent.putExtra("kind", "select_txl");
				        intent.putExtra("targetid", targetid);
				        intent.putExtra("title", title);
				        intent.putExtra("content", content);
				        intent.putExtra("selnum", selnum);
				        intent.putExtra("type", par_type);
				        intent.putExtra("power", power);
				        intent.setClass(context, PublicActivity.class);
				        context.startActivity(intent);
					}
				}
			});
			orgview.addView(orgsel);
			getorg();
		}
		
		((PublicActivity)context).searchtxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// This local name hides the content field, so only the search text is compared.
				// For example, typing "Li" keeps contacts whose nickname contains "Li" (a
				// case-sensitive indexOf), and clearing the text shows the full list again.
				String content=((PublicActivity)context).searchtxt.getText().toString();
				list_search.clear();
				txtview.removeAllViews();
				if(!content.equals("")){
					for(int i=0;i<list_contact.size();i++){
						Obj_contact obj=list_contact.get(i);
						int isin=obj.getNickname().indexOf(content);
						if(isin != -1){
							list_search.add(obj);
						}
						
					}
					if(list_search.size()>0){
						lastobj=null;
						initcontact(list_search);
					}else{
						// When nothing matches, a placeholder view fills the list area instead of
						// rows.
						LinearLayout nullview=Utils.getnull_view(context,R.drawable.search_null, "没有匹配的结果");
						LayoutParams nullparam=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
						nullview.setLayoutParams(nullparam);
						txtview.addView(nullview);
					}
				}else{
					lastobj=null;
					initcontact(list_contact);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		init_btn();
	}
	
	/**
	 * The bar exists only in multi-select mode. Its count is the size of sp.sel_contactlist, which
	 * can include colleagues picked on other screens.
	 */
	private void init_btn(){
		if(selnum.equals("")){
			LinearLayout selbtn=new LinearLayout(context);
			LayoutParams param=new LayoutParams(LayoutParams.MATCH_PARENT,Utils.dp2px(context, 50));
			selbtn.setLayoutParams(param);
			selbtn.setOrientation(LinearLayout.HORIZONTAL);
			v.addView(selbtn);
			
			sellabel=new TextView(context);
			sellabel.setText("已选择:"+sp.sel_contactlist.size()+"个同事");
			sellabel.setTextColor(0xFF333333);
			sellabel.setGravity(Gravity.CENTER_VERTICAL);
			sellabel.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
			LayoutParams paramlabel=new LayoutParams(LayoutParams.MATCH_PARENT,Utils.dp2px(context, 50));
			paramlabel.weight=1;
			sellabel.setLayoutParams(paramlabel);
			selbtn.addView(sellabel);
			
			TextView submit=new TextView(context);
			submit.setText("确定");
			submit.setTextColor(0xFFFFFFFF);
			submit.setBackgroundResource(com.dradenor.hyx.R.color.color_app_theme_btn);
			submit.setGravity(Gravity.CENTER);
			LayoutParams parasubmit=new LayoutParams(Utils.dp2px(context, 150),Utils.dp2px(context, 50));
			submit.setLayoutParams(parasubmit);
			selbtn.addView(submit);
			
			submit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String id="";
					String nickname="";
					// Only entries whose issel is true are kept: ids are joined with "#" and names
					// with ",". For example, A (id 5) and B (id 9) give id "5#9" and selname
					// "A,B".
					for(int i=0;i<sp.sel_contactlist.size();i++){
						Obj_contact obj=sp.sel_contactlist.get(i);
						if(obj.issel()){
							if(id.equals("")){
								id=obj.getId();
								nickname=obj.getNickname();
							}else{
								id=id+"#"+obj.getId();
								nickname=nickname+","+obj.getNickname();
							}
						}
					}
					if(id.equals("")){
						Toast.makeText(context, "您尚未选择同事", Toast.LENGTH_LONG).show();
					}else{
						try{
							// Finishes every picker screen and removes each one from activityarr,
							// so the last entry left in activityarr is the screen that launched
							// the picker.
							while (sp.selactivityarr.size()>0) {
								PublicActivity obj=sp.selactivityarr.get(0);
								sp.activityarr.remove(obj);
								sp.selactivityarr.remove(0);
								obj.finish();
							}
							JSONObject jsonobj=new JSONObject();
							jsonobj.put("id", id);
							jsonobj.put("selname", nickname);
							jsonobj.put("targetid", targetid);
							jsonobj.put("title", title);
			                jsonobj.put("content", content);
			                jsonobj.put("type", par_type);
			                // If no activity remains, the result is not delivered. Any JSON or
			                // callback exception is swallowed.
			                if(sp.activityarr.size()>0){
			                	PublicActivity obj=sp.activityarr.get(sp.activityarr.size()-1);
			                	obj.currentface.OnResumeObj("select_txl",jsonobj);
			                }
						}catch(Exception e){}
					}
				}
			});
		}
	}

	/**
	 * Adds a grey header with the node's name, then one row per child org; tapping a row opens a
	 * new picker screen scoped to that child with the same extras.
	 */
	private void init_orgview(){
		TextView layer1=new TextView(context);
		layer1.setText(selobjort.getOrg_name());
		layer1.setBackgroundColor(0xFFF2F2F2);
		layer1.setTextColor(0xFFA6A6A6);
		layer1.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
		layer1.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams param1=new LayoutParams(LayoutParams.MATCH_PARENT,Utils.dp2px(context, 40));
		layer1.setLayoutParams(param1);
		orgview.addView(layer1);
		
		for(int i=0;i<selobjort.getListarr().size();i++){
			final Obj_org obj=selobjort.getListarr().get(i);
			View view=View.inflate(context,R.layout.item_organize_child, null);
			TextView name=(TextView) view.findViewById(R.id.organize_name);
			name.setText(obj.getOrg_name());
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("selobjorg",obj);
					intent.putExtra("kind", "select_txl");
			        intent.putExtra("targetid", targetid);
			        intent.putExtra("title", title);
			        intent.putExtra("content", content);
			        intent.putExtra("selnum", selnum);
			        intent.putExtra("type", par_type);
			        intent.putExtra("power", power);
					intent.setClass(context, PublicActivity.class);
			        context.startActivity(intent);
				}
			});
			orgview.addView(view);
		}
	}
	
/**
 * Sends action "get_organize" through Utils_class.handlerdata with a loading message; "data" is a
 * JSON string nested inside the request, not an object. The reply arrives in complate.
 */
private void getorg(){
		
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("action", "get_organize");
			
			JSONObject data=new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("power", power);
			jsonobj.put("data", data.toString());
			
			Utils_class.handlerdata(context, sp, jsonobj.toString(), "正在获取组织机构数据",new Handlerresult() {
				
				@Override
				public void complate(JSONObject jsonobj) {
					try {
						int result=jsonobj.getInt("result");
						if(result==1){
							JSONArray orgarr=jsonobj.getJSONArray("data");
							// An empty array leaves selobjort null, but contacts are still
							// fetched, with organizeid "0".
							if(orgarr.length()>0){
								selobjort=new Obj_org();
								selobjort.setId("0");
								selobjort.setOrg_name("全公司");
								handlerorg(orgarr,selobjort.getListarr());
							}
							
							getcontact();
						}else{
							String msg="未知错误";
							if(jsonobj.has("msg"))msg=jsonobj.getString("msg");
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定",null, false,null);
						}
					}catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Recursively builds the Obj_org tree from "id", "ogname" and optional "childarr". Each node's
	 * subtree is filled before the node is appended to list. If a parse error occurs, the loop
	 * stops at that element and the entries already added stay.
	 */
	private void handlerorg(JSONArray arr, ArrayList<Obj_org> list){
		try{
			for(int i=0;i<arr.length();i++){
				JSONObject objobj=arr.getJSONObject(i);
				Obj_org obj=new Obj_org();
				obj.setId(objobj.getString("id"));
				obj.setOrg_name(objobj.getString("ogname"));
				
				if(objobj.has("childarr")){
					JSONArray childs=objobj.getJSONArray("childarr");
					if(childs.length()>0){
						handlerorg(childs,obj.getListarr());
					}
				}
				list.add(obj);
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Requests one page of contacts for the current node, using organizeid "0" when no node is set
	 * yet.
	 */
	private void getcontact() {
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("action", "get_contact");
			
			JSONObject jsondata=new JSONObject();
			jsondata.put("compid", sp.login.getComid());
			jsondata.put("userid", sp.login.getAccount());
			jsondata.put("page", page);
			jsondata.put("power", power);
			jsondata.put("organizeid", selobjort==null?"0":selobjort.getId());
			jsonobj.put("data", jsondata.toString());
			
			Utils_class.handlerdata(context, sp, jsonobj.toString(),
					"正在获取通讯录", new Handlerresult() {
						
						@Override
						public void complate(JSONObject jsonobj) {
							try {
								// The indicator is stopped before parsing, so it also stops when
								// the result is not 1.
								if(scrollView!=null)scrollView.onRefreshComplete();
								int result=jsonobj.getInt("result");
								if(result==1){
									JSONArray rows=jsonobj.getJSONArray("data");
									// New rows are appended to list_contact, and then the whole
									// accumulated list is re-rendered.
									if(rows.length()>0){
										for(int i=0;i<rows.length();i++){
											JSONObject obj=rows.getJSONObject(i);
											Obj_contact objcontact=new Obj_contact();
											
											// getString throws on a missing key, which skips the
											// rest of the page, the render and page++; rows added
											// before the throw stay in list_contact. Only
											// "organize" is optional and keeps Obj_contact's
											// default when absent.
											String nickname=obj.getString("nickname");
											if(nickname.isEmpty())nickname="";
											objcontact.setNickname(nickname);
											objcontact.setId(obj.getString("userid"));
											objcontact.setAvatar(obj.getString("avatar"));
											if(obj.has("organize")){
												objcontact.setOrg(obj.getString("organize"));
											}
											objcontact.setPosition(obj.getString("position"));
											objcontact.setTel(obj.getString("tel"));
											
											list_contact.add(objcontact);
										}
										initcontact(list_contact);
										page++;
									}
								}else{
									String msg="未知错误";
									if(jsonobj.has("msg"))msg=jsonobj.getString("msg");
									Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定",null, false,null);
								}
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Rebuilds the list area with one item_txl row per contact in list; the rows have no
	 * recycling.
	 */
	private void initcontact(final ArrayList<Obj_contact> list){
		txtview.removeAllViews();
		for(int i=0;i<list.size();i++){
			final Obj_contact obj=list.get(i);
			View view=View.inflate(context, R.layout.item_txl, null);
			txtview.addView(view);	
			
			TextView index=(TextView) view.findViewById(R.id.item_index);
			TextView nickname=(TextView) view.findViewById(R.id.item_nickname);
			TextView position=(TextView) view.findViewById(R.id.item_position);
			ImageView item_avatar=(ImageView) view.findViewById(R.id.item_avatar);
			final CheckBox selview=(CheckBox) view.findViewById(R.id.item_txl_sel);
			if(selnum.equals("")){
				selview.setVisibility(View.VISIBLE);
				// Selection is matched by id, because the same colleague can be a different
				// Obj_contact instance on another screen. The box is checked before its listener
				// is attached, so this pre-check does not fire it.
				for(int j=0;j<sp.sel_contactlist.size();j++){
					Obj_contact objs=sp.sel_contactlist.get(j);
					if(objs.getId().equals(obj.getId())){
						selview.setChecked(true);
						break;
					}
				}
			}else if(selnum.equals("onlyone")){
				// In single-select mode a tap returns this one contact, with the same screen
				// teardown and result shape as the confirm button.
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
		                    while (sp.selactivityarr.size()>0) {
		                        PublicActivity obj=sp.selactivityarr.get(0);
		                        sp.activityarr.remove(obj);
		                        sp.selactivityarr.remove(0);
		                        obj.finish();
		                    }
		                    JSONObject object=new JSONObject();
		                    object.put("id",obj.getId());
		                    object.put("selname", obj.getNickname());
		                    object.put("targetid", targetid);
                            object.put("title", title);
                            object.put("content", content);
                            object.put("type", par_type);
		                    if(sp.activityarr.size()>0){
		                        PublicActivity ac=sp.activityarr.get(sp.activityarr.size()-1);
		                        ac.currentface.OnResumeObj("select_txl", object);
		                    }
		                } catch (Exception e) {
		                }
					}
				});
			}
			selview.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean sel) {
					// Keeps issel and sp.sel_contactlist in step by id: unchecking removes the
					// matching entry, and checking adds obj only if its id is absent, so the list
					// holds no duplicates.
					obj.setIssel(sel);
					boolean isin=false;
					for(int j=0;j<sp.sel_contactlist.size();j++){
						Obj_contact objs=sp.sel_contactlist.get(j);
						if(objs.getId().equals(obj.getId())){
							if(!sel){
								sp.sel_contactlist.remove(j);
							}
							isin=true;
							break;
						}
					}
					if(sel && !isin){
						sp.sel_contactlist.add(obj);
					}
					
					if(sellabel!=null)sellabel.setText("已选择:"+sp.sel_contactlist.size()+"个同事");
				}
			});
			
			ImageView item_line=(ImageView) view.findViewById(R.id.item_line);
			
			nickname.setText(obj.getNickname());

			// The subtitle is the org, then "|" and the position when the position is neither
			// empty nor the literal "null". For example, "Sales" and "Manager" give
			// "Sales|Manager", while "Sales" with "null" gives "Sales".
			String compstr=obj.getOrg().equals("")?"":obj.getOrg();
			String posstr=obj.getPosition();
			if(posstr.equals(null) || posstr.equals("null")){
				posstr="";
			}
			String pstr=compstr+(posstr.equals("")?"":"|"+obj.getPosition());
			position.setText(pstr);
			if(!item_avatar.equals(null) && !item_avatar.equals("")){
				// The avatar is loaded by Utils_class.Handler_avatar using the SourcePanel's
				// data_path.
				Utils_class.Handler_avatar(context, sp.data_path, item_avatar, obj.getAvatar());
			}
			
			lastobj=obj;
		}
	}

	@Override
	public void HandlerClick(int id) {
		
	}
	
	/**
	 * Selections may have changed on deeper screens, so the count label is refreshed. After the
	 * first resume the search results are dropped and the full list is rebuilt so check marks
	 * match sp.sel_contactlist.
	 */
	@Override
	public void OnResume() {
		super.OnResume();
		if(sellabel!=null)sellabel.setText("已选择:"+sp.sel_contactlist.size()+"个同事");
		if(isinit){
			isinit=false; 
		}else{
			list_search.clear();
			txtview.removeAllViews();
			lastobj=null;
			initcontact(list_contact);
		}
	}
}
