/*
 * Builds a form for adding or editing one contact linked to a customer, then sends it to the
 * server. The map holds twelve label/value pairs keyed 0 to 11, and initview turns each pair into
 * a row. Rows 0, 4, 5 and 6 are chosen from pickers, and the other rows are typed. txtarr and
 * inputarr run parallel to the map keys, with null where a row has no widget of that kind. An
 * intent extra selects edit mode: the constructor first fills the rows from that object, and
 * getdata then fetches fresh details and rebuilds them. OnResumeObj receives the picked customer,
 * and HandlerClick checks the fields and submits edit_toucher.
 */
package com.dradenor.hyx.mainface.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.module.MyEditText_un_emoji;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.sdk.publicview.Int_itemselect;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_crm_customer;
import com.dradenor.hyx.obj.Obj_toucher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Crm_toucher_add extends BaseView {
	/**
	 * Row key to {label, shown value}. initview loops i from 0 to size-1, so the keys must stay
	 * contiguous from 0.
	 */
	private Map<Integer,String[]> map = new HashMap<Integer,String[]>();
	private LinearLayout contentview;
	private SourcePanel sp;
	/**
	 * Holds the value TextView of each picker row, indexed like the map. Typed rows hold null, so
	 * get(4) is always the birthday text.
	 */
	private List<TextView> txtarr = new ArrayList<TextView>();
	/**
	 * Holds the EditText of each typed row, indexed like the map, with null for picker rows.
	 * HandlerClick reads keys 1, 2, 3, 7, 8, 9, 10 and 11.
	 */
	private List<EditText> inputarr=new ArrayList<EditText>();
	private Obj_toucher objToucher=null;
	/**
	 * tel/tels keep the stored phone numbers, and mTel/mTels keep the same numbers as displayed
	 * after Utils.handler_phonenum_hide. Together they let an untouched masked value be matched
	 * and swapped back on save.
	 */
	private String tel="",mTel="",tels = "",mTels = "";
	private Obj_crm_customer sel_cst=null;//选中的客户
	/**
	 * Customer id sent on save. If it is still empty, the save is refused.
	 */
	private String cstid="";
	/**
	 * Birthday as a millisecond value in string form, for example from String.valueOf(double). An
	 * empty string means none is set.
	 */
	private String birthday = "";
	/**
	 * gender: 0 not set, 1 male, 2 female. ismaintoucher: 0 no, 1 yes.
	 */
	private int gender = 0,ismaintoucher = 0;
	String tel_us="",tel_db="";

	public Crm_toucher_add(Context cxt,SourcePanel msp,LinearLayout bodyview){
		this.context=cxt;
		this.sp=msp;
		ScrollView sc=new ScrollView(context);
		sc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		sc.setFillViewport(true);
		bodyview.addView(sc);
		contentview=new LinearLayout(context);
		contentview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		contentview.setOrientation(LinearLayout.VERTICAL);
		sc.addView(contentview);

		Intent in=((Activity)context).getIntent();
		// Whether the extra is present decides the mode. With it, objToucher is non-null and the
		// form edits that contact. Without it, the form adds a new one.
		if(in.hasExtra("objToucher"))
			objToucher=(Obj_toucher) ((Activity)context).getIntent().getSerializableExtra("objToucher");
		////联系人数据填充
		if(objToucher == null){
			// In add mode, a customer already selected in the panel pre-fills row 0 and cstid.
			// Without one, row 0 starts empty and must be picked.
			if(sp.selcst!=null){
				if(!sp.selcst.equals("")){
					map.put(0, new String[]{"客户名称", sp.selcst.getCs_name()});
					sel_cst =  new Obj_crm_customer();
					sel_cst.setId(sp.selcst.getCustomerid());
					sel_cst.setCs_name(sp.selcst.getCs_name());
					cstid = sel_cst.getId();
				}else{
					map.put(0, new String[]{"客户名称", ""});
				}
			}else{
				map.put(0, new String[]{"客户名称", ""});
			}
			map.put(1, new String[]{"姓名", ""});
			map.put(2, new String[]{"所在部门", ""});
			map.put(3, new String[]{"职务", ""});
			map.put(4, new String[]{"出生日期", ""});
			map.put(5, new String[]{"性别", "未设置"});
			map.put(6, new String[]{"主要联系人", "否"});
			map.put(7, new String[]{"常用电话", ""});
			map.put(8, new String[]{"备用电话", ""});
			map.put(9, new String[]{"QQ", ""});
			map.put(10, new String[]{"邮箱", ""});
			map.put(11, new String[]{"旺旺", ""});
		}else{
			// In edit mode, these fields are copied straight away, so a save made before getdata
			// replies still sends the existing customer, birthday, gender and main flag.
			cstid = objToucher.getCst_id();
			birthday = objToucher.getBirthday();
			gender = objToucher.getGender();
			ismaintoucher = objToucher.getIsmaintoucher();
			map.put(0, new String[]{"客户名称", ""});
			map.put(1, new String[]{"姓名", objToucher==null?"":objToucher.getName()});
			map.put(2, new String[]{"所在部门",objToucher==null?"":objToucher.getOrganize()});
			map.put(3, new String[]{"职务",objToucher==null?"":objToucher.getPostion()});
			// The stored birthday string is parsed as a double and cast to long millis, then shown
			// as yyyy-MM-dd. An empty string stays empty.
			map.put(4, new String[]{"出生日期",objToucher==null?"":objToucher.getBirthday().equals("")?"":Utils.getDateToString((long)Double.parseDouble(objToucher.getBirthday()),"yyyy-MM-dd")});
			map.put(5, new String[]{"性别", objToucher==null?"":objToucher.getGender()==0?"未设置":objToucher.getGender()==1?"男":"女"});
			map.put(6, new String[]{"主要联系人", objToucher==null?"否":objToucher.getIsmaintoucher()==0?"否":"是"});
			map.put(7, new String[]{"常用电话",objToucher==null?"":objToucher.getTel_usual()});
			map.put(8, new String[]{"备用电话",objToucher==null?"":objToucher.getTel_double()});
			map.put(9, new String[]{"QQ",objToucher==null?"":objToucher.getQq()});
			map.put(10, new String[]{"邮箱",objToucher==null?"":objToucher.getMail()});
			map.put(11, new String[]{"旺旺",objToucher==null?"":objToucher.getWangwang()});
		}
		// Builds the rows first. In edit mode, getdata then replaces them with server data once
		// its reply arrives.
		initview();
		////查询联系人详细信息
		if(objToucher!=null)
		getdata();
		
	}
	
	
	/**
	 * Sends get_toucher_info for the contact id. On result 1 it overwrites objToucher, birthday,
	 * gender and ismaintoucher, then rebuilds the map and the rows. Any other result shows the
	 * server msg, or 未知错误.
	 */
	private void getdata() {
		JSONObject jsonreq= new JSONObject();
		try {
			jsonreq.put("action","get_toucher_info" );
			JSONObject jo=new JSONObject();
			jo.put("compid",sp.login.getComid());
			jo.put("userid",sp.login.getAccount());
			jo.put("toucherid",objToucher.getToucherid());
			jsonreq.put("data", jo.toString());
			Utils_class.handlerdata(context, sp, jsonreq.toString(),  "正在获取信息",new Utils_class.Handlerresult() {
				
				@Override
				public void complate(JSONObject jo) {
					try {
						if(jo.getInt("result")==1){
							JSONObject ja=jo.getJSONObject("data");
							objToucher.setName(Utils_class.getStrByJson(ja, "toucher_name"));
							objToucher.setOrganize(Utils_class.getStrByJson(ja, "organize"));
							objToucher.setPostion(Utils_class.getStrByJson(ja, "position"));
							////解决出生日期空的问题
							Object or = ja.get("birthday");
							// A blank, JSON null (JSONObject.NULL equals null) or the text "null"
							// birthday becomes "". Otherwise it is read as a double.
							if(or.equals("")||or.equals(null)||or.equals("null")){
								birthday = "";
							}else
								birthday = String.valueOf(ja.getDouble("birthday"));
							objToucher.setBirthday(birthday);
							objToucher.setIsmaintoucher(ja.getInt("toucher_main"));
							objToucher.setGender(ja.getInt("gender"));
							objToucher.setTel_usual(Utils_class.getStrByJson(ja, "tel_usual"));
							objToucher.setTel_double(Utils_class.getStrByJson(ja, "tel_double"));
							objToucher.setQq(Utils_class.getStrByJson(ja, "qq"));
							objToucher.setMail(Utils_class.getStrByJson(ja, "mail"));
							objToucher.setWangwang(Utils_class.getStrByJson(ja, "wangwang"));
							gender = objToucher.getGender();
							ismaintoucher = objToucher.getIsmaintoucher();
							//--------------数据填充
							map.clear();txtarr.clear();inputarr.clear();
							map.put(0, new String[]{"客户名称", ""});
							map.put(1, new String[]{"姓名", objToucher==null?"":objToucher.getName()});
							map.put(2, new String[]{"所在部门",objToucher==null?"":objToucher.getOrganize()});
							map.put(3, new String[]{"职务",objToucher==null?"":objToucher.getPostion()});
							map.put(4, new String[]{"出生日期",objToucher == null?"":objToucher.getBirthday().equals("")?"":Utils.getDateToString((long)Double.parseDouble(objToucher.getBirthday()),"yyyy-MM-dd")});
							map.put(5, new String[]{"性别", objToucher==null?"":objToucher.getGender()==0?"未设置":objToucher.getGender()==1?"男":"女"});
							map.put(6, new String[]{"主要联系人", objToucher==null?"否":objToucher.getIsmaintoucher()==0?"否":"是"});
							map.put(7, new String[]{"常用电话",objToucher==null?"":objToucher.getTel_usual()});
							map.put(8, new String[]{"备用电话",objToucher==null?"":objToucher.getTel_double()});
							map.put(9, new String[]{"QQ",objToucher==null?"":objToucher.getQq()});
							map.put(10, new String[]{"邮箱",objToucher==null?"":objToucher.getMail()});
							map.put(11, new String[]{"旺旺",objToucher==null?"":objToucher.getWangwang()});
							initview();
						}else{
							String msg="未知错误";
							if(jo.has("msg"))
								msg=jo.getString("msg");
							Utils_alert.shownoticeview(context,null, msg, false, Gravity.LEFT,10f,"确定",null,false, null);
						}
					} catch (Exception e) {
					}

				}
			});
		} catch (Exception e) {
		}
	}

	private void initview() {
		contentview.removeAllViews();
		// Inflates one row per map entry in key order. Each pass adds exactly one element to both
		// txtarr and inputarr, which keeps them aligned with the keys.
		for (int i = 0; i < map.size(); i++) {
			View view=View.inflate(context, R.layout.item_listedit, null);
			LinearLayout type_text=(LinearLayout)view.findViewById(R.id.type_text);
			LinearLayout type_select=(LinearLayout)view.findViewById(R.id.type_select);
			if(i==0||i==4||i==5||i==6){
				TextView ts_lb=(TextView) type_select.findViewById(R.id.ts_lb);
				TextView ts_info=(TextView) type_select.findViewById(R.id.ts_info);
				if(i==0){
					if(objToucher == null){
						type_select.setVisibility(View.VISIBLE);
						txtarr.add(ts_info);inputarr.add(null);
					}
					else{
						// In edit mode the customer row is hidden, but null placeholders are still
						// added so that later indices do not shift.
						view.setVisibility(View.GONE);txtarr.add(null);inputarr.add(null);
					}
				}
				else{
					type_select.setVisibility(View.VISIBLE);txtarr.add(ts_info);inputarr.add(null);
				}
				ts_lb.setText(map.get(i)[0]);
				// An empty value shows the grey 请选择 placeholder instead of blank text.
				if (map.get(i)[1].equals("")) {
					ts_info.setText("请选择");
					ts_info.setTextColor(0xff999999);
				} else {
					ts_info.setText(map.get(i)[1]);
					ts_info.setTextColor(0xff333333);
				}
				// The tag carries the row key so the single click listener can branch on it.
				type_select.setTag(i);
				type_select.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						int tag=(Integer) arg0.getTag();
						switch (tag) {
						// Opens the customer picker. The chosen customer comes back through
						// OnResumeObj with kind select_cst.
						case 0:{////客户名称
							Intent in=new Intent();
							in.putExtra("kind","select_cst");
							in.setClass(context,PublicActivity.class);
							((Activity) context).startActivity(in);
						}
						break;
						case 4:{////出生日期
							// The picker opens on the current birthday, or on 0.0 when none is
							// set.
							Utils_alert.showalerttime(context, true, false, birthday.equals("")?0.0:Double.parseDouble(birthday), new Utils_alert.OnTimeModuleClick() {
								@Override
								public void OnResult(int year,int month,int day,int f,int g) {
									// The month is shifted by one before formatting, so a callback
									// month of 0 is written as 01.
									month = month + 1;
									double d = Utils.getStringToDate(year+"-"+Utils.formatAA(month)+"-"+Utils.formatAA(day),"yyyy-MM-dd");
									// A date after now is rejected with a toast, and birthday and
									// the label stay as they were.
									if(d>System.currentTimeMillis()){
										Toast.makeText(context, "出生日期必须早于当前时间", Toast.LENGTH_LONG).show();
										return;
									}
									txtarr.get(4).setText(year+"-"+Utils.formatAA(month)+"-"+Utils.formatAA(day));
									txtarr.get(4).setTextColor(0xff333333);
									birthday = String.valueOf(d);
								}
							});
						}
						break;
						case 5:{////性别
							final String[] genderarr = {"男","女"};
							View vl_gender = Utils_alert.getdialoglistview(context,genderarr,false,null,0,new Int_itemselect() {
								@Override
								public void itemselect(int index) {
									Utils_alert.hidealert();
									// List position 0 (男) stores gender 1 and position 1 (女)
									// stores 2, so 0 remains free to mean not set.
									gender = index + 1;
									txtarr.get(5).setText(genderarr[index]);
									txtarr.get(5).setTextColor(0xff333333);
								}
							});
							Utils_alert.showdialogview(context, vl_gender, Gravity.BOTTOM);
						}
						break;
						case 6:{//// 是否主要联系人
							final String[] ipttr = {"否","是"};
							View vl_ismain = Utils_alert.getdialoglistview(context,ipttr,false,null,0,new Int_itemselect() {
								@Override
								public void itemselect(int index) {
									Utils_alert.hidealert();
									// The position is stored directly: 0 is 否 and 1 is 是.
									ismaintoucher = index;
									txtarr.get(6).setText(ipttr[index]);
									txtarr.get(6).setTextColor(0xff333333);
								}
							});
							Utils_alert.showdialogview(context, vl_ismain, Gravity.BOTTOM);
						}
						break;

						default:
							break;
						}
					}
				});
			}else {type_text.setVisibility(View.VISIBLE);	
				TextView tt_lb=(TextView) type_text.findViewById(R.id.tt_lb);
				MyEditText_un_emoji mlib_input=(MyEditText_un_emoji) type_text.findViewById(R.id.tt_input);
				EditText tt_input_phone=(EditText) type_text.findViewById(R.id.tt_input_phone);
				// Phone rows use a separate EditText, and the emoji-filtering input is hidden for
				// them.
				if(map.get(i)[0].equals("常用电话")||map.get(i)[0].equals("备用电话")){
					mlib_input.setVisibility(View.GONE);tt_input_phone.setVisibility(View.VISIBLE);
				}else{
					mlib_input.setVisibility(View.VISIBLE);tt_input_phone.setVisibility(View.GONE);
				}
				tt_lb.setText(map.get(i)[0]);
				if(map.get(i)[0].equals("常用电话")||map.get(i)[0].equals("备用电话")){
					// The raw and masked forms are saved per phone row, because the field itself
					// only ever shows the masked form.
					if(i==7){
						tel = map.get(i)[1];
						mTel = Utils.handler_phonenum_hide(map.get(i)[1], sp.isHidden);
					}else if(i==8){
						tels = map.get(i)[1];
						mTels = Utils.handler_phonenum_hide(map.get(i)[1], sp.isHidden);
					}
					tt_input_phone.setText(Utils.handler_phonenum_hide(map.get(i)[1], sp.isHidden));
					final int finalI = i;
					tt_input_phone.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}
						@Override
						public void afterTextChanged(Editable s) {
							String ed_s = tt_input_phone.getText().toString();
							// If a text containing * no longer equals the masked original, the
							// field is emptied so the number must be retyped in full. The emptying
							// fires this watcher again, but the empty text has no * so it stops
							// there.
							if(ed_s.indexOf("*")!=-1){
								if((map.get(finalI)[0].equals("常用电话") && !ed_s.equals(mTel)) || (map.get(finalI)[0].equals("备用电话")  && !ed_s.equals(mTels))){
									tt_input_phone.setText("");
								}
							}
						}
					});
					tt_input_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View arg0, boolean arg1) {
							// Trims spaces when the field loses focus.
							if(!arg1){
								String str = tt_input_phone.getText().toString();
								tt_input_phone.setText(str.trim());
							}
						}
					});
					txtarr.add(null);inputarr.add(tt_input_phone);
				}
				else{
					mlib_input.setText(map.get(i)[1]);txtarr.add(null);inputarr.add(mlib_input);
				}
			}
			// The last row hides its divider.
			if(i==map.size()-1){
				view.findViewById(R.id.line_size).setVisibility(View.GONE);
			}
			contentview.addView(view);
		}
	}

	@Override
	public void OnResumeObj(String kind, Object Obj) {
		super.OnResumeObj(kind, Obj);
		// With no returned object, a toast is shown and nothing changes.
		if (Obj == null) {Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();return;}
		try {
			if(kind.equals("select_cst") ){////客户名称
				// Sets the customer id used on save and shows the customer name in row 0.
				sel_cst=(Obj_crm_customer) Obj; cstid = sel_cst.getId();
				txtarr.get(0).setText(sel_cst.getCs_name());txtarr.get(0).setTextColor(0xff333333);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void HandlerClick(int id) {
		if(id==R.id.head_leftbtn){///返回
			((PublicActivity)context).finish();
		}else if(id==R.id.head_rightbtn){////保存
			////验证字段是不是空
			if(Utils.TextIsNull(inputarr.get(1))){
				Toast.makeText(context, "请输入联系人姓名", Toast.LENGTH_LONG).show();return;
			}
			if(cstid.equals("")){
				Toast.makeText(context, "关联客户不能为空", Toast.LENGTH_LONG).show();return;
			}
			tel_us = inputarr.get(7).getText().toString();//常用电话
			tel_db = inputarr.get(8).getText().toString();//备用电话
			String email = inputarr.get(10).getText().toString();//邮箱
			if(email.length()>0){
				if(!Utils.isemail(email)){
					Toast.makeText(context, "邮箱格式不正确", Toast.LENGTH_LONG).show();return;
				}
			}
			////验证电话号是否正确
			if(!tel_us.equals("")){
				if(!Utils.check_callnum(tel_us)){
					if(tel_us.indexOf("*")==-1){
						Toast.makeText(context, "常用电话不正确", Toast.LENGTH_LONG).show();return;
					}else{///如果虚拟号和记录值相同就用记录值，否则提示错误
						if(tel_us.equals(mTel)){
							tel_us = tel;
						}else{
							Toast.makeText(context, "常用电话不正确", Toast.LENGTH_LONG).show();return;
						}
					}
				}
			}
			if(!tel_db.equals("")){
				if(!Utils.check_callnum(tel_db)){
					if(tel_db.indexOf("*")==-1){
						Toast.makeText(context, "备用电话不正确", Toast.LENGTH_LONG).show();return;
					}else{///如果虚拟号和记录值相同就用记录值，否则提示错误
						if(tel_db.equals(mTels)){
							tel_db = tels;
						}else{
							Toast.makeText(context, "备用电话不正确", Toast.LENGTH_LONG).show();return;
						}
					}
				}
			}
			////提交联系人编辑/新增
			JSONObject jsonreq=new JSONObject();
			try {
				jsonreq.put("action", "edit_toucher");
				JSONObject jo = new JSONObject();
				jo.put("compid", sp.login.getComid());
				jo.put("userid", sp.login.getAccount());
				jo.put("customerid", cstid);//所属客户id
				// A toucher_id of 0 tells the server to add a new contact. Any other id edits that
				// contact.
				jo.put("toucher_id",objToucher == null ? 0 : objToucher.getToucherid());//0添加，非0编辑
				jo.put("toucher_name", inputarr.get(1).getText().toString());//姓名
				jo.put("organize",inputarr.get(2).getText().toString());//部门
				jo.put("position",inputarr.get(3).getText().toString());//职位
				// The birthday is sent as a number when set, otherwise as an empty string.
				jo.put("birthday", birthday.length()>0?Double.parseDouble(birthday):"");//生日
				jo.put("gender",gender);
				jo.put("toucher_main", ismaintoucher);
				jo.put("tel_usual", tel_us);
				jo.put("tel_double", tel_db);
				jo.put("qq", inputarr.get(9).getText().toString());
				jo.put("mail",email);
				jo.put("wangwang", inputarr.get(11).getText().toString());
				jsonreq.put("data", jo.toString());
				Utils_class.handlerdata(context, sp, jsonreq.toString(),  "", new Utils_class.Handlerresult() {
					@Override
					public void complate(JSONObject jo) {
						try {
							Utils.println(jo);
							// On success, shows the server msg or 操作成功, then calls
							// handlerback(true).
							if(jo.getInt("result") == 1){
								String msg = "操作成功";
								if(jo.has("msg")){msg = jo.getString("msg");}
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
								((PublicActivity)context).handlerback(true);
							}else{
								String msg="未知错误";
								if(jo.has("msg"))
									msg=jo.getString("msg");
								Utils_alert.shownoticeview(context,null, msg, false, Gravity.LEFT,10f,"确定",null,false, null);
							}
						} catch (Exception e) {
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}

	public void onResume() {
	}

}
