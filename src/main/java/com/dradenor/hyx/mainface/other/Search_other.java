/*
 * Runs a search screen on top of the host PublicActivity's shared search box and shows results in
 * the search_result container. The `from` mode string picks the hint, the empty placeholder, the
 * history category and which request runs. Focus or a tap on the box lists that category's saved
 * keywords from per-account preferences. The IME search key, Enter or the header button calls
 * doSearch, which saves the keyword and calls handler_search_toucher, handler_search or
 * handlerfind_db. Each of these posts JSON through Utils_class.handlerdata and then swaps a
 * placeholder view and a PullToRefreshListView in resultview, with adapters that read the shared
 * db_list or entity lists.
 */
package com.dradenor.hyx.mainface.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.adapter.Adapter_gjjl;
import com.dradenor.hyx.adapter.Adapter_toucher;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.common.Utils_class.Handler_result;
import com.dradenor.hyx.common.Utils_class.Handlerresult;
import com.dradenor.hyx.obj.Obj_crm_customer;
import com.dradenor.hyx.obj.Obj_customer_list;
import com.dradenor.hyx.obj.Obj_gjjl;
import com.dradenor.hyx.obj.Obj_toucher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the context, sp and the inflated layout in its constructor. From then on it is driven only
 * by listeners on the activity's searchtxt and by HandlerClick, so the host must expose searchtxt
 * before construction.
 */
public class Search_other extends BaseView {
	private LinearLayout resultview,historyview;
	private PullToRefreshListView listview;
	/**
	 * Holds the "data" array from the latest successful response. Cst_Adapter, Db_adapter and the
	 * item click listeners index into it by position, so replacing it makes notifyDataSetChanged
	 * show the new rows.
	 */
	private JSONArray db_list;
	/**
	 * Mode string compared by equals all through the class. Values not matched by a branch fall
	 * through to defaults, for example the "cst" search from a history row.
	 */
	String from="";
	private SourcePanel sp;
	/**
	 * Holds the last keyword sent to the server, or "" after the user edits the box. The focus and
	 * click handlers clear the box when its text still equals this, and the retrieve action in
	 * Db_adapter re-runs the find with it.
	 */
	private String oldkey="";
	/**
	 * Refilled in place by each toucher search and handed to Adapter_toucher when that adapter is
	 * first created.
	 */
	private ArrayList<Obj_toucher> toucher_listarr=new ArrayList<Obj_toucher>();
	private Adapter_toucher adapter_toucher=null;
	private Adapter_gjjl adapter_gjjl =null;
	/**
	 * Placeholder currently attached to resultview, or null. It is tracked so each response can
	 * remove the old one before adding a new one.
	 */
	private LinearLayout null_view=null;
	/**
	 * Follow-up record rows built from db_list in "note" mode and given to Adapter_gjjl.
	 */
	ArrayList<Obj_gjjl> listarr=new ArrayList<Obj_gjjl>();
	/**
	 * Finds the result and history containers, then sets the hint and the first placeholder for
	 * the given mode. All box listeners are attached here, so creating a second instance on the
	 * same activity replaces these handlers.
	 */
	public Search_other(Context context,SourcePanel sp,View viewreso,String from) {
		this.context = context;
		this.sp=sp;
		this.from=from;
		resultview=(LinearLayout) viewreso.findViewById(R.id.search_result);
		historyview=(LinearLayout) viewreso.findViewById(R.id.search_history);
		((PublicActivity)context).searchtxt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//为搜索按钮
		if(this.from.equals("organize_selps")){
			((PublicActivity)context).searchtxt.setHint("搜索联系人");
		}else if(this.from.equals("search_customer")){
			((PublicActivity)context).searchtxt.setHint("请输入客户名称");
		}else if(this.from.equals("customer_area")){
			((PublicActivity)context).searchtxt.setHint("搜索客户");
		}else if(this.from.equals("select_cst")||this.from.equals("customer_list")||this.from.equals("customer_near")||this.from.equals("note")){
			// Any other getProdContType value leaves the hint unset for these customer modes.
			if(this.sp.live_entp.getProdContType().equals("1")){//单位
	        	((PublicActivity)context).searchtxt.setHint("输入单位名称或客户姓名");
			}else if(this.sp.live_entp.getProdContType().equals("2")){//个人
				((PublicActivity)context).searchtxt.setHint("请输入客户名称");
			}
			// Assigning null_view in the same expression lets the first search remove this prompt
			// before showing results.
			resultview.addView(null_view=Utils.getnull_view(context, R.drawable.customer_search_null, "输入搜索内容"));
		}else if(this.from.equals("toucher")){
			((PublicActivity)context).searchtxt.setHint("请输入联系人");
			resultview.addView(null_view=Utils.getnull_view(context, R.drawable.customer_search_null, "输入搜索内容"));
		}else if(this.from.equals("sel_toucher")){
			((PublicActivity)context).searchtxt.setHint("请输入联系人");
			resultview.addView(null_view=Utils.getnull_view(context, R.drawable.customer_search_null, "输入搜索内容"));
		}else if(this.from.equals("find_db")){
			((PublicActivity)context).searchtxt.setHint("请输入客户名称/联系电话");
			resultview.addView(null_view=Utils.getnull_view(context, R.drawable.customer_search_null, "输入查询值查询客户是否已存在"));
		}
	    
		((PublicActivity)context).searchtxt.setOnFocusChangeListener(new OnFocusChangeListener(){
			// Clears a stale searched keyword and shows history when the box gains focus. Losing
			// focus only hides history.
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					String keys=((PublicActivity)context).searchtxt.getText().toString();
					// Text equal to oldkey means the box still shows the last submitted search, so
					// focusing starts a fresh query. With both empty the setText("") has no
					// visible effect.
					if(oldkey.equals(keys)){
						((PublicActivity)context).searchtxt.setText("");
						oldkey="";
					}
					// Only these modes have a history category. find_db and the other modes show
					// no history list.
					if(from.equals("customer_list")||from.equals("select_cst")||from.equals("customer_near")){
						handler_history("keyword_cst");
					}else if(from.equals("toucher")||from.equals("sel_toucher")){
						handler_history("keyword_toucher");
					}else if(from.equals("note")){
						handler_history("keyword_note");
					}
				}else{
					historyview.setVisibility(View.GONE);
				}
			}
		});
		((PublicActivity)context).searchtxt.setOnClickListener(new OnClickListener(){
			// Mirrors the focus handler for taps on a box that already has focus, because
			// onFocusChange does not fire again then.
			@Override
			public void onClick(View v) {
				String keys=((PublicActivity)context).searchtxt.getText().toString();
				if(oldkey.equals(keys)){
					((PublicActivity)context).searchtxt.setText("");
					oldkey="";
				}
				if(from.equals("customer_list")||from.equals("select_cst")||from.equals("customer_near")){
					handler_history("keyword_cst");
				}else if(from.equals("toucher")||from.equals("sel_toucher")){
					handler_history("keyword_toucher");
				}else if(from.equals("note")){
					handler_history("keyword_note");
				}
			}
		});
		((PublicActivity)context).searchtxt.addTextChangedListener(new TextWatcher(){
			// Forgets oldkey as soon as the text differs from it. A later focus then keeps the
			// user's edited text instead of clearing it.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Returns early because with oldkey empty there is no searched keyword to compare
				// against.
				if (oldkey.equals("")) {
					return;
				} else {
					String keys = ((PublicActivity)context).searchtxt.getText().toString();
					if (!oldkey.equals(keys)) {
						oldkey = "";
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		((PublicActivity)context).searchtxt.setOnEditorActionListener(new OnEditorActionListener(){
			// Returns true only for the search action or an Enter key event, which consumes it.
			// Other actions return false and keep their default handling.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Hardware Enter arrives with a non-null KeyEvent, while the IME action can arrive
	            // with a null event, so both are checked.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH
	                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	            	doSearch();
	                return true;
	            }
	            return false;
	        }
		});
	}

	@Override
	public void HandlerClick(int id) {
		// The header's right button runs the same search as the keyboard action.
		if (id == R.id.head_rightbtn) {//搜索
			doSearch();
		}
	}
	
	/**
	 * Rejects an empty box with a toast. For find_db it runs the existence check without saving
	 * history. Other modes push the keyword onto the category's history and then pick the toucher
	 * search or the typed search.
	 */
	private void doSearch(){
		String keys = ((PublicActivity)context).searchtxt.getText().toString();
		if (keys.equals("")) {
			Toast.makeText(context, "搜索内容不能为空", Toast.LENGTH_LONG).show();
		}else{
			if(from.equals("find_db")){
				handlerfind_db(keys);
			}else{
				// htkey names the preference category and kind the server search type. An empty
				// kind sends the search to handler_search_toucher instead of handler_search.
				String htkey = "";
				String kind = "";
				// Every customer-picking mode shares the "keyword_cst" history and the "cst"
				// server type.
				if(from.equals("customer_list")||from.equals("select_cst")||from.equals("customer_near")){
					htkey="keyword_cst";
					kind="cst";
				}else if(from.equals("toucher")||from.equals("sel_toucher")){
					htkey="keyword_toucher";
					kind="";
				}else if(from.equals("note")){
					htkey="keyword_note";
					kind="gjjl";
				}
				// The key is the account plus the category suffix, so each logged-in account keeps
				// its own history. A missing key reads as "".
				String str = sp.appinfo.getString(sp.login.getAccount() + htkey, "");
				String[] oldarr = str.split("#");
				String newstr = "";
				// Keeps at most the first ten stored entries and drops any that equal the new
				// keyword, so the saved list holds at most eleven. For example, stored "a#b#c"
				// with keys "b" builds newstr "a", skips "b", then "a#c".
				for (int i = 0; i < oldarr.length; i++) {
					if (i > 9) {
						break;
					} else {
						String value = oldarr[i];
						if (!value.equals(keys)) {
							if (i == 0) {
								newstr = value;
							} else {
								newstr = newstr + "#" + value;
							}
						}
					}
				}
				// Puts the new keyword first. Continuing the example, the saved string becomes
				// "b#a#c", so the most recent search is listed first.
				if (newstr.equals("")) {
					str = keys;
				} else {
					str = keys + "#" + newstr;
				}
				SharedPreferences.Editor editor = sp.appinfo.edit();
				editor.putString(sp.login.getAccount() + htkey, str);
				// commit writes synchronously, so handler_history sees the new list the next time
				// it reads.
				editor.commit();
				// With kind still empty (the toucher modes, or any mode not matched above), the
				// toucher search runs.
				if(kind.equals("")){
					handler_search_toucher(keys);
				}else{
					handler_search(keys,kind);
				}
			}
			// Hides the keyboard after every non-empty search, find_db included, so the results
			// are not covered.
			InputMethodManager imm = (InputMethodManager) ((PublicActivity)context).getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((PublicActivity)context).searchtxt.getWindowToken(), 0);
		}
	}
	
	/**
	 * Rebuilds historyview from the "#"-joined preference value for type. Each keyword row fills
	 * the box and reruns its search, and a trailing row deletes this category and redraws the
	 * list.
	 */
	private void handler_history(String type) {
		String keystr = sp.appinfo.getString(sp.login.getAccount() + type, "");
		final String htkey = type;
		// Splitting "" yields one empty element, so the length check below passes even with no
		// history. The blank entry is then skipped, leaving only the clear row.
		final String[] oldarr = keystr.split("#");
		// Clears old rows first so repeated focus events do not stack duplicate entries.
		historyview.removeAllViews();
		if (oldarr.length > 0) {
			historyview.setVisibility(View.VISIBLE);
			for (int i = 0; i < oldarr.length; i++) {
				final String selkey=oldarr[i];
				// Blank elements are skipped and get neither a row nor a divider.
				if(!selkey.equals("")){
					LinearLayout keyview = new LinearLayout(context);
					LinearLayout.LayoutParams ll0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 30));
					keyview.setLayoutParams(ll0);
					keyview.setOrientation(LinearLayout.HORIZONTAL);
					keyview.setGravity(Gravity.CENTER_VERTICAL);
					keyview.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
					keyview.setBackgroundResource(R.color.color_blackf0);
					// Each row is a 30dp horizontal strip with a clock icon and the keyword,
					// followed by a 1dp divider added straight to historyview.
					historyview.addView(keyview);
					ImageView iconview=new ImageView(context);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(Utils.dp2px(context, 15),Utils.dp2px(context, 15));
					iconview.setLayoutParams(ll);
					iconview.setBackgroundResource(R.drawable.work_qd_time);
					keyview.addView(iconview);
					TextView txtview = new TextView(context);
					ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					txtview.setLayoutParams(ll);
					txtview.setTextColor(0xff808080);
					txtview.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
					txtview.setText(selkey);
					keyview.addView(txtview);
					ImageView lineview2 = new ImageView(context);
					ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dp2px(context, 1));
					lineview2.setLayoutParams(ll);
					lineview2.setBackgroundColor(0xffe6e6e6);
					historyview.addView(lineview2);
					keyview.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							((PublicActivity)context).searchtxt.setText(selkey);
							// Picks the search by mode, not by type. Every mode other than the
							// toucher modes and "note" runs the "cst" search.
							if(from.equals("toucher")||from.equals("sel_toucher")){
								handler_search_toucher(selkey);
							}else if(from.equals("note")){
								handler_search(selkey,"gjjl");
							}else{
								handler_search(selkey,"cst");
							}
						}
					});
				}
			}
			// The clear row is appended after every row and is present whenever historyview is
			// shown.
			TextView clearview = new TextView(context);
			LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 30));
			clearview.setLayoutParams(ll2);
			clearview.setBackgroundResource(R.color.color_blackf0);
			clearview.setTextColor(0xff333333);
			clearview.setGravity(Gravity.CENTER);
			clearview.setText("清空搜索记录");
			historyview.addView(clearview);
			clearview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the key that matches the mode. Calling handler_history with htkey
					// afterwards redraws the list, which then holds only the clear row.
					SharedPreferences.Editor editor = sp.appinfo.edit();
					if(from.equals("toucher")||from.equals("sel_toucher")){
						editor.remove(sp.login.getAccount() + "keyword_toucher");
					}else if(from.equals("note")){
						editor.remove(sp.login.getAccount() + "keyword_note");
					}else{
						editor.remove(sp.login.getAccount() + "keyword_cst");
					}
					editor.commit();
					handler_history(htkey);
				}
			});
		} else {
			historyview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends a "toucher" search and maps each result to an Obj_toucher in toucher_listarr. The
	 * result area shows an empty placeholder, a list, a message placeholder or an alert, depending
	 * on the "result" code.
	 */
	private void handler_search_toucher(String keys){
		// Saving the keyword before the request makes the box text match oldkey. A later focus
		// then clears it for a new query.
		oldkey = keys;
		historyview.setVisibility(View.GONE);
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("action", "handler_search");
			JSONObject json = new JSONObject();
			json.put("compid", sp.login.getComid());
			json.put("userid", sp.login.getAccount());
			json.put("type", "toucher");
			json.put("keyword", oldkey);
			// The inner object is sent as a JSON string inside "data", not as a nested object.
			jsondata.put("data", json.toString());
			Utils_class.handlerdata(context, sp, jsondata.toString(), "正在搜索", new Handlerresult() {
				@Override
				public void complate(JSONObject result) {

					try {
						// Code 1 is success with a "data" array, code 2 is a message shown in
						// place of results, and any other code shows the message in a dialog. A
						// missing "msg" falls back to the default text.
						int res = result.getInt("result");
						if (res == 1) {
							// Emptied before parsing so rows from the previous search do not
							// remain when the list is reused.
							toucher_listarr.clear();
							db_list = result.getJSONArray("data");
							if (db_list.length() == 0) {
								// An empty result drops the list and both adapters that may have
								// been attached to it. The next non-empty search then builds a new
								// list and adapter instead of notifying a detached one.
								if (listview != null) {
									resultview.removeView(listview);
									listview = null;
									if (cst_adapter != null) {
										cst_adapter = null;
									}
									if (adapter_toucher != null) {
										adapter_toucher = null;
									}
								}
								if(null_view!=null){
									resultview.removeView(null_view);
									null_view=null;
								}
								// Removing the old placeholder first keeps only one placeholder in
								// resultview.
								null_view = Utils.getnull_view(context, R.drawable.work_null, "呃！啥也没搜到");
								resultview.addView(null_view);
							} else {
								JSONArray data1 = result.getJSONArray("data");
								for (int i = 0; i < data1.length(); i++) {
									JSONObject db = data1.getJSONObject(i);
									Obj_toucher ob = new Obj_toucher();
									ob.setToucherid(db.getString("toucherid"));
									ob.setPostion(db.getString("position"));
									ob.setName(db.getString("nickname"));
									ob.setCst_name(db.getString("cst_name"));
									ob.setCst_id(db.getString("cst_id"));
									// "tel" holds one or two numbers joined by "#". For example
									// "111#222" gives usual "111" and double "222", and an empty
									// string leaves both unset.
									String strtel=db.getString("tel");
									if (!strtel.equals("")) {
										String[] telarr = strtel.split("#");
										ob.setTel_usual(telarr[0]);
										if (telarr.length > 1) {
											ob.setTel_double(telarr[1]);
										}
									}
									toucher_listarr.add(ob);
								}
								// Any placeholder is removed before the list is shown.
								if(null_view!=null){
									resultview.removeView(null_view);
									null_view=null;
								}
								// The list is created once and reused for later non-empty results
								// until an empty result removes it.
								if (listview == null) {
									listview = new PullToRefreshListView(context);
									listview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
									resultview.addView(listview);
									listview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
								}
								// 单击条目
								listview.setOnItemClickListener(new OnItemClickListener(){
									// Attached again after each successful search. Position
									// indexes toucher_listarr, which holds exactly the rows just
									// parsed.
									@SuppressWarnings("unused")
									@Override
									public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
										// "toucher" opens the contact details page with the chosen
										// Obj_toucher as an extra.
										if(from.equals("toucher")){
											Intent intent=new Intent();
											intent.putExtra("kind", "toucher_info");
											intent.putExtra("objToucher", toucher_listarr.get(position));
											intent.setClass(context, PublicActivity.class);
											context.startActivity(intent);
										}else if(from.equals("sel_toucher")){
											// Finishes the activity two below the top and this
											// activity, then hands the contact to the new top
											// activity's currentface. This needs at least three
											// entries in sp.activityarr, with this context last.
											Activity ac1=sp.activityarr.get(sp.activityarr.size()-2);
											if(ac1!=null){
												ac1.finish();
												sp.activityarr.remove(ac1);
											}
											Activity ac2=(PublicActivity)context;
											if(ac2!=null){
												ac2.finish();
												sp.activityarr.remove(ac2);
											}
											PublicActivity ac3=sp.activityarr.get(sp.activityarr.size()-1);
											if(ac3!=null){
												Obj_toucher objToucher=toucher_listarr.get(position);
												ac3.currentface.OnResumeObj("sel_toucher", objToucher);
											}
										}
									}
								});
								// The existing adapter is only notified, since toucher_listarr has
								// been refilled in place.
								if (adapter_toucher == null) {
									adapter_toucher = new Adapter_toucher(context, sp,toucher_listarr,from);
									listview.setAdapter(adapter_toucher);
								} else {
									adapter_toucher.notifyDataSetChanged();
								}
							}
						} else if (res == 2) {
							// Code 2 shows the server message as the placeholder, but a list shown
							// by an earlier search stays attached.
							String msg = "未知错误";
							if (result.has("msg")) {
								msg = result.getString("msg");
							}
							if(null_view!=null){
								resultview.removeView(null_view);
								null_view=null;
							}
							null_view = Utils.getnull_view(context, R.drawable.work_null, msg);
							resultview.addView(null_view);
						} else {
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
	
	/**
	 * Sends a search of the given type ("cst" or "gjjl") and shows db_list rows through
	 * Cst_Adapter, or through Obj_gjjl records and Adapter_gjjl in "note" mode. The item click
	 * depends on the mode.
	 */
	private void handler_search(String keys, final String type) {
		// Set before the request for the same reason as in handler_search_toucher, so refocusing
		// clears the submitted text.
		oldkey = keys;
		historyview.setVisibility(View.GONE);
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("action", "handler_search");
			JSONObject json = new JSONObject();
			json.put("compid", sp.login.getComid());
			json.put("userid", sp.login.getAccount());
			// The type string goes to the server unchanged, so the history row's choice of "gjjl"
			// or "cst" decides what comes back.
			json.put("type", type);
			json.put("keyword", oldkey);
			jsondata.put("data", json.toString());
			Utils_class.handlerdata(context, sp, jsondata.toString(), "正在搜索", new Handlerresult() {
				@Override
				public void complate(JSONObject result) {

					try {
						int res = result.getInt("result");
						if (res == 1) {
							db_list = result.getJSONArray("data");
							// An empty array drops the list together with both adapters it may
							// have used, then shows the "nothing found" placeholder.
							if (db_list.length() == 0) {
								if (listview != null) {
									resultview.removeView(listview);
									listview = null;
									if (cst_adapter != null) {
										cst_adapter = null;
									}
									if (adapter_gjjl != null) {
										adapter_gjjl = null;
									}
								}
								if(null_view!=null){
									resultview.removeView(null_view);
									null_view=null;
								}
								null_view = Utils.getnull_view(context, R.drawable.work_null, "呃！啥也没搜到");
								resultview.addView(null_view);
							} else {
								// Any placeholder is removed before the list is shown.
								if(null_view!=null){
									resultview.removeView(null_view);
									null_view=null;
								}
								// The list is created once and reused for later non-empty results
								// until an empty result removes it.
								if (listview == null) {
									listview = new PullToRefreshListView(context);
									listview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
									resultview.addView(listview);
									listview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
								}
								// 单击条目
								listview.setOnItemClickListener(new OnItemClickListener(){
									// Reads the clicked row straight from db_list, which matches
									// the adapter rows because both come from the same array.
									@SuppressWarnings("unused")
									@Override
									public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
										// Builds an Obj_crm_customer from the row. toucher_name,
										// lat and lon are optional keys, while a missing
										// customerid, cs_name or address throws and the click does
										// nothing.
										if(from.equals("select_cst")){
											try {
												JSONObject db = db_list.getJSONObject(position);
												Obj_crm_customer objcst = new Obj_crm_customer();
												objcst.setId(db.getString("customerid"));
												objcst.setCs_name(db.getString("cs_name"));
												if (db.has("toucher_name")) {
													objcst.setToucher_name(db.getString("toucher_name"));
												}
												objcst.setAddress(db.getString("address"));
												if (db.has("lat")) {
													objcst.setLat(db.getDouble("lat"));
												}
												if (db.has("lon")) {
													objcst.setLon(db.getDouble("lon"));
												}
												// Finishing the two top activities and delivering to
												// the one below needs more than two entries in
												// sp.activityarr. With two or fewer, the click has
												// no effect.
												if(sp.activityarr.size()>2){
													Activity ac1=sp.activityarr.get(sp.activityarr.size()-2);
													if(ac1!=null){
														ac1.finish();
														sp.activityarr.remove(ac1);
													}
													Activity ac2=(PublicActivity)context;
													if(ac2!=null){
														ac2.finish();
														sp.activityarr.remove(ac2);
													}
													PublicActivity ac3=sp.activityarr.get(sp.activityarr.size()-1);
													if(ac3!=null){
														ac3.currentface.OnResumeObj("select_cst", objcst);
													}
												}
											} catch (Exception e) {
											}
										}else
										if(from.equals("customer_list")||from.equals("customer_near")){
											// Stores the chosen customer in sp.selcst before
											// starting the customer organisation page, which the
											// new page can read there.
											try {
												JSONObject db = db_list.getJSONObject(position);
												sp.selcst = new Obj_customer_list();
												sp.selcst.setCustomerid(db.getString("customerid"));
												sp.selcst.setCs_name(db.getString("cs_name"));
												Intent intent=new Intent();
												intent.putExtra("kind", "cst_organize_body");
												intent.setClass(context, PublicActivity.class);
												context.startActivity(intent);
											} catch (Exception e) {
											}
										}else if(from.equals("note")){
											// Opens the follow-up record details, passing only the
											// record "id" as gjjlid.
											try {
												JSONObject db = db_list.getJSONObject(position);
												Intent intent=new Intent();
												intent.putExtra("kind", "crm_gjjl_info");
												intent.putExtra("gjjlid", db.getString("id"));
												intent.setClass(context, PublicActivity.class);
												context.startActivity(intent);
											} catch (Exception e) {
											}
										}
									}
								});
								
								// "note" results become Obj_gjjl records, and every other mode
								// binds db_list through Cst_Adapter.
								if (from.equals("note")) {
									listarr.clear();
									for (int i = 0; i < db_list.length(); i++) {
										// Each record is parsed in its own try, so a record
										// missing a field is skipped and the rest still load.
										try {
											JSONObject obj=db_list.getJSONObject(i);
											Obj_gjjl curobj=new Obj_gjjl();
											curobj.setCst_id(obj.getString("cst_id"));
											curobj.setCst_name(obj.getString("cst_name"));
											curobj.setId(obj.getString("id"));
											curobj.setNickname(obj.getString("nickname"));
											curobj.setInfo(obj.getString("info"));
											curobj.setTime(obj.getDouble("time"));
											listarr.add(curobj);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
					    			
					    			// listarr is a field initialised at declaration, so this check
					    			// always passes.
					    			if(listarr!=null){
					    				Log.i("khc---note", "1");
					    				if (adapter_gjjl == null) {
											adapter_gjjl = new Adapter_gjjl(context, sp,listarr);
											listview.setAdapter(adapter_gjjl);
										} else {
											adapter_gjjl.notifyDataSetChanged();
										}
					    			}
								}else
								if (cst_adapter == null) {
									cst_adapter = new Cst_Adapter();
									listview.setAdapter(cst_adapter);
								} else {
									cst_adapter.notifyDataSetChanged();
								}
							}
						} else if (res == 2) {
							// Code 2 shows the message as the placeholder.
							String msg = "未知错误";
							if (result.has("msg")) {
								msg = result.getString("msg");
							}
							if(null_view!=null){
								resultview.removeView(null_view);
								null_view=null;
							}
							null_view = Utils.getnull_view(context, R.drawable.work_null, msg);
							resultview.addView(null_view);
						} else {
							// Any other code logs the message and shows it in a dialog.
							String msg = "未知错误";
							if (result.has("msg")) {
								msg = result.getString("msg");
							}
							Log.i("khc---result3", msg);
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
						}
					} catch (Exception e) {

					}

				}
			});
		} catch (Exception e) {

		}

	}
	
	/**
	 * Sends the "handler_find" existence check for the keyword and shows matches through
	 * Db_adapter. The refresh in Db_adapter calls it again with oldkey after a record is
	 * retrieved.
	 */
	private void handlerfind_db(String keys) {
		// Stores the keyword so Db_adapter's retrieve callback can repeat this exact query.
		oldkey = keys;
		JSONObject jsondata = new JSONObject();
		try {
			// Unlike handler_search, no "type" field is sent and historyview is not hidden here.
			jsondata.put("action", "handler_find");
			JSONObject json = new JSONObject();
			json.put("compid", sp.login.getComid());
			json.put("userid", sp.login.getAccount());
			json.put("keyword", keys);
			jsondata.put("data", json.toString());
			Utils_class.handlerdata(context, sp, jsondata.toString(), "正在查询", new Handlerresult() {
				@Override
				public void complate(JSONObject result) {
					try {
						int res = result.getInt("result");
						if (res == 1) {
							// Replacing db_list before notifying is what lets Db_adapter.getCount
							// and getView show the new matches.
							db_list = result.getJSONArray("data");
							if (db_list.length() == 0) {
								// An empty result drops the list and db_adapter, so the next match
								// builds both again.
								if (listview != null) {
									resultview.removeView(listview);
									listview = null;
									if (db_adapter != null) {
										db_adapter = null;
									}
								}
								if(null_view!=null){
									resultview.removeView(null_view);
									null_view=null;
								}
								null_view = Utils.getnull_view(context, R.drawable.work_null, "呃！啥也没搜到");
								resultview.addView(null_view);
							} else {
								if(null_view!=null){
									resultview.removeView(null_view);
									null_view=null;
								}
								// The list is created once and reused for later non-empty results
								// until an empty result removes it.
								if (listview == null) {
									listview = new PullToRefreshListView(context);
									resultview.addView(listview);
									listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
								}
								// Creates db_adapter on the first non-empty result and only
								// notifies it after that.
								if (db_adapter == null) {
									db_adapter = new Db_adapter();
									listview.setAdapter(db_adapter);
								} else {
									db_adapter.notifyDataSetChanged();
								}
							}
						} else if (res == 2) {
							String msg = "未知错误";
							if (result.has("msg")) {
								msg = result.getString("msg");
							}
							if(null_view!=null){
								resultview.removeView(null_view);
								null_view=null;
							}
							null_view = Utils.getnull_view(context, R.drawable.work_null, msg);
							resultview.addView(null_view);
						} else {
							String msg = "未知错误";
							if (result.has("msg")) {
								msg = result.getString("msg");
							}
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
						}
					} catch (Exception e) {
						// Parse failures in the response are only logged, and the result area is
						// left as it was.
						Utils.println("---------error------------_");
					}

				}
			});
		} catch (Exception e) {
			// Errors while building the request are only logged, and no request is sent.
			Utils.println("---------error------------_");
		}

	}

	/**
	 * Indexed by the numeric "status" of find results, so the order of entries must follow status
	 * values 0 through 6.
	 */
	private String[] cst_status=new String[]{
			"待分配资源","个人资源","意向客户","签约客户","沉默客户","流失客户","公海客户"
	};
	
	/**
	 * Null until the first non-empty "cst" search, and reset to null whenever an empty result
	 * removes the list.
	 */
	private Cst_Adapter cst_adapter=null;
	/**
	 * Shows db_list rows for customer searches as a name line and a smaller address line. getItem
	 * and getItemId are not used, so clicks read db_list by position.
	 */
	public class Cst_Adapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// Counts straight from db_list, so it must only be attached after a successful
			// response has set it.
			return db_list.length();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Builds the two-line row once and caches its TextViews in a ViewHolder tag, so
			// recycled rows only have their text reset.
			if (convertView == null) {
				view = new LinearLayout(context);
				((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
				// 客户名字,地址栏
				TextView txtview1 = new TextView(context);
				txtview1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				txtview1.setTextColor(0xff333333);
				txtview1.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 15), 0, 0);
				((LinearLayout) view).addView(txtview1);
				TextView txtview2 = new TextView(context);
				txtview2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				txtview2.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), 0,Utils.dp2px(context, 15));
				txtview2.setTextColor(0xff808080);
				txtview2.setTextSize(10);
				((LinearLayout) view).addView(txtview2);
				holder = new ViewHolder();
				holder.name_txt = txtview1;
				holder.address_txt = txtview2;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// A row missing any of the three keys throws before either setText, so a recycled view
			// keeps its previous text.
			try {
				JSONObject obj = db_list.getJSONObject(position);
				String cs_name=obj.getString("cs_name");
				String toucher_name=obj.getString("toucher_name");
				String address=obj.getString("address");
				// Falls back to the contact name when the customer name is empty, and shows "未设置"
				// for an empty address.
				holder.name_txt.setText(cs_name.equals("")?toucher_name:cs_name);
				holder.address_txt.setText(address.equals("")?"未设置":address);
			}catch (Exception e) {
				
			}
			return view;
		}

		/**
		 * Holds the two TextViews of a row, stored as the row's tag.
		 */
		public class ViewHolder {
			public TextView name_txt, address_txt;
		}

	}

	/**
	 * Caches the views of one Db_adapter row: the name and retrieve label, the four value cells,
	 * and the divider and spacer that are hidden on the last row.
	 */
	public class ViewHolder_db {
		public TextView name_txt, status_txt, owner_txt, hdstatus_txt,thread_txt, time_txt;
		public ImageView line_end;
		public LinearLayout space;
	}

	/**
	 * Null until the first non-empty find result, and cleared when an empty result removes the
	 * list.
	 */
	private Db_adapter db_adapter=null;
	/**
	 * Shows find results as cards: a name line with an optional retrieve action, four labelled
	 * rows, then a divider and a 10dp gap.
	 */
	public class Db_adapter extends BaseAdapter {
		/**
		 * Label order fixes which value cell each index fills in getView: 0 owner, 1 status, 2
		 * sales stage, 3 creation time.
		 */
		String[] labelarr = new String[] { "所有者", "客户状态", "销售进程", "创建时间" };

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// Counts straight from db_list, which handlerfind_db replaces on each successful
			// response.
			return db_list.length();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_db holder;
			View view;
			// Builds the whole card only when there is no view to recycle, and caches its views in
			// a ViewHolder_db tag.
			if (convertView == null) {
				view = new LinearLayout(context);
				view.setBackgroundResource(R.color.color_blackfa);
				((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
				holder = new ViewHolder_db();
				LinearLayout llayout1 = new LinearLayout(context);
				llayout1.setOrientation(LinearLayout.HORIZONTAL);
				((LinearLayout) view).addView(llayout1);
				TextView txtview_name = new TextView(context);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.weight = 1;
				txtview_name.setLayoutParams(ll);
				txtview_name.setTextColor(0xff333333);
				txtview_name.setPadding(Utils.dp2px(context, 10),Utils.dp2px(context, 15), 0, Utils.dp2px(context, 5));
				llayout1.addView(txtview_name);
				holder.name_txt = txtview_name;

				TextView txtview_hdstatus = new TextView(context);
				ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				txtview_hdstatus.setLayoutParams(ll);
				txtview_hdstatus.setTextColor(0xff2191f9);
				txtview_hdstatus.setTextSize(10);
				txtview_hdstatus.setPadding(Utils.dp2px(context, 10),Utils.dp2px(context, 15), Utils.dp2px(context, 10), Utils.dp2px(context, 5));
				llayout1.addView(txtview_hdstatus);
				holder.hdstatus_txt = txtview_hdstatus;

				// 具体的信息
				for (int i = 0; i < labelarr.length; i++) {
					// Each label row is 30dp high with a 100dp label column, so the values line up
					// across rows.
					LinearLayout newlayout = new LinearLayout(context);
					newlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 30)));
					newlayout.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
					newlayout.setOrientation(LinearLayout.HORIZONTAL);
					newlayout.setGravity(Gravity.CENTER_VERTICAL);
					((LinearLayout) view).addView(newlayout);
					TextView txtview_label = new TextView(context);
					txtview_label.setLayoutParams(new LinearLayout.LayoutParams(Utils.dp2px(context, 100), LinearLayout.LayoutParams.WRAP_CONTENT));
					txtview_label.setTextColor(0xff808080);
					txtview_label.setText(labelarr[i]);
					newlayout.addView(txtview_label);

					TextView txtview_value = new TextView(context);
					txtview_value.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					txtview_value.setTextColor(0xff333333);
					// Maps the loop index to its holder field, matching the labelarr order.
					if (i == 0) {
						holder.owner_txt = txtview_value;
					} else if (i == 1) {
						holder.status_txt = txtview_value;
					} else if (i == 2) {
						holder.thread_txt = txtview_value;
					} else if (i == 3) {
						holder.time_txt = txtview_value;
					}
					newlayout.addView(txtview_value);
				}

				// 底部分割线
				ImageView imageview_end = new ImageView(context);
				// The divider and the spacer below it are kept in the holder so the last row can
				// hide them.
				imageview_end.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 1)));
				imageview_end.setBackgroundColor(0xffe6e6e6);
				((LinearLayout) view).addView(imageview_end);
				holder.line_end = imageview_end;

				LinearLayout llayout2 = new LinearLayout(context);
				LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 10));
				llayout2.setLayoutParams(ll2);
				((LinearLayout) view).addView(llayout2);
				holder.space = llayout2;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder_db) view.getTag();
			}
			// 最后条目隐藏间距
			if (position == db_list.length() - 1) {
				// Uses the current db_list length, so the last card drops its divider and gap. A
				// recycled view gets both back when it shows an earlier position.
				holder.space.setVisibility(View.GONE);
				holder.line_end.setVisibility(View.GONE);
			} else {
				holder.space.setVisibility(View.VISIBLE);
				holder.line_end.setVisibility(View.VISIBLE);
			}
			// Any missing field or a status outside 0 to 6 ends the try early, so fields after
			// that point in the row are not updated.
			try {
				JSONObject data = db_list.getJSONObject(position);
				final String cst_id=data.getString("customerid");
				holder.name_txt.setText(data.getString("cs_name"));
				holder.owner_txt.setText(data.getString("ownername"));
				int status = data.getInt("status");// 客户状态: 0-待分配资源， 1-个人资源， 2-意向客户， 3-签约客户， 4-沉默客户， 5-流失客户， 6-公海客户
				holder.status_txt.setText(cst_status[status]);
				// Status 6 shows "取回", which calls Utils_class.Handler_ghqh for this customerid.
				// Its callback reruns the last find, so the row comes back with its new status.
				if(status==6){//公海客户有恢复功能
					holder.hdstatus_txt.setText("取回");
					holder.hdstatus_txt.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View arg0) {
							Utils_class.Handler_ghqh(context, sp, cst_id, new Handler_result(){
								@Override
								public void complate() {
									handlerfind_db(oldkey);
								}
							});
						}
					});
				}else{
					// Other statuses show an empty action label.
					holder.hdstatus_txt.setText("");
				}
				holder.thread_txt.setText(data.getString("level_sale"));
				// creattime is read as a long and formatted with the "yyyy-MM-dd HH:mm" pattern
				// through Utils.getDateToString.
				holder.time_txt.setText(Utils.getDateToString(data.getLong("creattime"), "yyyy-MM-dd HH:mm"));
			} catch (Exception e) {

			}

			return view;
		}

	}

	/**
	 * Counts rows from db_list in the same way as Cst_Adapter.
	 */
	public class Txt_Adapter extends BaseAdapter {
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return db_list.length();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}

}
