/*
 * Builds a list of work messages for the current user inside the given container. The constructor
 * clears the unread count on the shared SourcePanel and requests messages once through
 * Utils_class.handlerdata. Each returned entry is inflated from item_work_msg into a vertical
 * LinearLayout inside a ScrollView, which is created on the first non-empty reply. The entry's
 * type decides its extras: customer messages get call, follow-up and detail buttons, type 2 text
 * is rewritten into HTML with colored labels, and comment messages also show who commented and
 * when. Follow-up and detail buttons put the chosen customer in sp.selcst before starting
 * PublicActivity with a kind extra, while type 4's call button first fetches the customer's
 * contacts through gettoucher.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_customer_list;
import com.dradenor.hyx.obj.Obj_toucher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Work_msg extends BaseView {

	private LinearLayout listview=null;
	private ScrollView scrollView=null;
	/**
	 * neartime and lasttime are sent as the request's time window; the constructor sets both to 0
	 * before the only fetch.
	 */
	private double neartime=0,lasttime=0;
	/**
	 * total counts rows added to listview, and the empty placeholder is added only while it is 0;
	 * loadtype is sent as the request's type field.
	 */
	private int total=0,loadtype=1;
	private SourcePanel sp;
	private LinearLayout v;

	public Work_msg(Context con, SourcePanel so, LinearLayout view) {
		context = con;
		sp = so;
		v = view;
		sp.num_msg=0;//消息已查看，铃铛不再显示未读数
		neartime=0;
		lasttime=0;
		getdata();
	}

	/**
	 * 根据条件获取任务信息
	 */
	private void getdata() {
		// The request is a JSON object whose data field holds the nested parameters as a string,
		// not as an object.
		JSONObject root = new JSONObject();
		try {
			root.put("action", "get_msg");
			JSONObject sub = new JSONObject();
			sub.put("compid", sp.login.getComid());
			sub.put("userid", sp.login.getAccount());
			sub.put("type", loadtype);
			sub.put("neartime", Double.valueOf(neartime));
			sub.put("lasttime", Double.valueOf(lasttime));
			root.put("data", sub.toString());

			Utils_class.handlerdata(this.context, this.sp, root.toString(), "",
					new Utils_class.Handlerresult() {

						@SuppressWarnings("deprecation")
						public void complate(JSONObject json) {
							try {
								// A result of 1 means success, with the message array in data.
								int rst = json.getInt("result");
								if (rst == 1) {
									JSONArray arr = json.getJSONArray("data");
									if (arr.length() > 0) {
										// The scroll container and its inner vertical list are
										// built only once, on the first reply that has messages,
										// so later rows append into the same listview.
										if(scrollView==null){
											scrollView = new ScrollView(context);
											scrollView.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.MATCH_PARENT));
											v.addView(scrollView);
											
											listview=new LinearLayout(context);
											listview.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT));
											listview.setOrientation(LinearLayout.VERTICAL);
											scrollView.addView(listview);
										}
										
										for (int i = 0; i < arr.length(); i++) {
											JSONObject node = arr
													.getJSONObject(i);
											int type = node.getInt("type");
											String title = node
													.getString("title"), info = node
													.getString("info");
											double time_action=node.getDouble("time_action"),pl_time=node.getDouble("pl_time");
											
											// Each message gets its own freshly inflated row; the
											// action buttons start hidden and only types 0 and 4
											// show them.
											View view = View.inflate(context, R.layout.item_work_msg, null);
											TextView item_title=(TextView)view.findViewById(R.id.item_title),
													item_info=(TextView)view.findViewById(R.id.item_info),
													item_time=(TextView)view.findViewById(R.id.item_time),
													item_pl_label=(TextView)view.findViewById(R.id.item_pl_label),
													item_pl_time_label=(TextView)view.findViewById(R.id.item_pl_time_label),
													has_gone =(TextView)view.findViewById(R.id.has_gone);
											
											LinearLayout item_pl=(LinearLayout)view.findViewById(R.id.item_pl),
													item_pl_time=(LinearLayout)view.findViewById(R.id.item_pl_time),
													btn_view=(LinearLayout)view.findViewById(R.id.btn_view);
											btn_view.setVisibility(View.GONE);
											
											
											//没有客户id时,当作普通消息处理
											if(type==0){
												// Demoting to type 1 matches none of the branches
												// below, so such a row shows only title, info and
												// time.
												if(!node.has("customerid")||node.getString("customerid").equals(""))
													type=1;
											}
											
											if(type==0){
												// These finals are captured by the click listeners
												// below, so each row's buttons act on that row's
												// customer.
												final String customerid=node.getString("customerid"),customername=node.getString("customername");
												
												btn_view.setVisibility(View.VISIBLE);
												LinearLayout item_tel=(LinearLayout)view.findViewById(R.id.item_tel),
														item_gjjl=(LinearLayout)view.findViewById(R.id.item_gjjl),
														item_xq=(LinearLayout)view.findViewById(R.id.item_xq);
												
												String num="";
												// The phone number is the text between the first "("
												// and the next ")" after it. For "Call (13800000000) now"
												// that gives 13800000000. A ")" before the "(" is
												// skipped.
												if(info.indexOf("(")!=-1&&info.indexOf(")", info.indexOf("("))!=-1){
													num=info.substring(info.indexOf("(")+1, info.indexOf(")", info.indexOf("(")));
												}
												// The extracted number rides on the view's tag and
												// is read back in onClick; an empty string fails
												// check_callnum and shows a toast instead of
												// calling.
												item_tel.setTag(num);
												item_tel.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														String num=String.valueOf(v.getTag());
														if(Utils.check_callnum(num)){
															Utils_class.handler_call(context, sp, num);
														}else{
															Toast.makeText(context, "号码错误", Toast.LENGTH_LONG).show();
														}
													}
												});
												
												//跟进记录
												item_gjjl.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// Setting sp.selcst before starting PublicActivity
														// is how the next screen learns which customer to
														// show; the kind extra picks the screen.
														sp.selcst=new Obj_customer_list();
														sp.selcst.setCustomerid(customerid);
														sp.selcst.setCs_name(customername);
														Intent intent=new Intent();
														intent.putExtra("kind", "crm_gjjl");
														intent.setClass(context,PublicActivity.class);
														context.startActivity(intent);
													}
												});
												
												//详情
												item_xq.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														sp.selcst=new Obj_customer_list();
														sp.selcst.setCustomerid(customerid);
														sp.selcst.setCs_name(customername);
														Intent intent=new Intent();
														intent.putExtra("kind", "cst_organize_body");
														intent.setClass(context,PublicActivity.class);
														context.startActivity(intent);
													}
												});
												
												
											}else if(type==2){
												has_gone.setVisibility(View.GONE);
												//格式:正文###[项目一][项目二]...,每项只取#@之前的部分,以、连接
												String[] arr_info=info.split("###");
												String info_real=info;
												// Only text split into exactly two pieces by ### is
												// rewritten; otherwise info_real keeps the whole
												// text.
												if(arr_info.length==2){
													info_real=arr_info[0];
													
														// Example: "Done###[A#@1][B]" splits into "Done" and
														// "[A#@1][B]"; "][" becomes the <org> separator and
														// the brackets are stripped, giving parts A#@1 and
														// B, so info_real becomes "DoneA、B".
														String[] parts=arr_info[1].replaceAll("\\]\\[", "<org>")
																.replaceAll("\\[", "")
																.replaceAll("\\]", "")
																.split("<org>");
														for(int j=0;j<parts.length;j++){
															if(j<parts.length-1)
																info_real+=parts[j].split("#@")[0]+"、";
															else
																info_real+=parts[j].split("#@")[0];
														}											
												}
												
												// The paired markers @@<< and >>@@ must be replaced
												// before any lone @, or their @ signs would turn
												// into green-label tags; "@@<<late>>@@" becomes a
												// red label around late.
												info_real=info_real.replaceAll("@@<<", "<label style='color: red;float:none;'>")
														.replaceAll(">>@@", "</label>").replaceAll("@", "</label><label style='color: green;float:none;'>");
												
												info=info_real;
											}else if(type==3){
												
											}else if(type==4){//客户点评
												item_pl.setVisibility(View.VISIBLE);
												item_pl_time.setVisibility(View.VISIBLE);
												// pl_time is read for every row but shown only here,
												// cast to long and formatted like time_action.
												item_pl_label.setText(node.getString("pl_person")+"点评");
												item_pl_time_label.setText(Utils.getDateToString((long)pl_time, "yyyy-MM-dd  HH:mm:ss"));
												
												final String customerid=node.getString("customerid"),customername=node.getString("customername"),touchername=node.getString("touchername");
												btn_view.setVisibility(View.VISIBLE);
												LinearLayout item_tel=(LinearLayout)view.findViewById(R.id.item_tel),
														item_gjjl=(LinearLayout)view.findViewById(R.id.item_gjjl),
														item_xq=(LinearLayout)view.findViewById(R.id.item_xq);
												
												item_tel.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// Unlike type 0, no number is taken from info; the
														// button loads the customer's contacts and passes
														// them to Utils_class.showtoucher.
														gettoucher(customerid);
													}
												});
												//跟进记录
												item_gjjl.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														sp.selcst=new Obj_customer_list();
														sp.selcst.setCustomerid(customerid);
														sp.selcst.setCs_name(customername);
														// This path also records the contact name on
														// sp.selcst, which the type 0 follow-up button does
														// not.
														sp.selcst.setToucher_name(touchername);
														
														Intent intent=new Intent();
														intent.putExtra("kind", "crm_gjjl");
														intent.setClass(context,PublicActivity.class);
														context.startActivity(intent);
													}
												});
												//详情
												item_xq.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														sp.selcst=new Obj_customer_list();
														sp.selcst.setCustomerid(customerid);
														sp.selcst.setCs_name(customername);
														Intent intent=new Intent();
														intent.putExtra("kind", "cst_organize_body");
														intent.setClass(context,PublicActivity.class);
														context.startActivity(intent);
													}
												});
												
											}
											
											
											item_title.setText(title);
											// Every type's info goes through Html.fromHtml, so the
											// label tags built for type 2 render as colored text.
											item_info.setText(Html.fromHtml(info));
											// time_action arrives as a double and is truncated to
											// long before formatting.
											item_time.setText(Utils.getDateToString((long)time_action, "yyyy-MM-dd  HH:mm:ss"));
											listview.addView(view);
											
											
											total++;
										}
									} else {
										// The placeholder is added only when no row has been added
										// yet, so an empty reply after earlier rows leaves the
										// list as it is.
										if(total==0){
											v.addView(Utils.getnull_view(context, R.drawable.work_null, "什么都没有！"));
										}
									}
								} else {
									// A non-1 result shows the server's msg in a notice dialog,
									// falling back to a fixed unknown-error text.
									String msg = "未知错误";
									if(json.has("msg"))
										msg=json.getString("msg");

									Utils_alert.shownoticeview(context, null,
											msg, false, Gravity.LEFT, 10.0f,
											"确定", null, false, null);
								}
							} catch (Exception e) {

							}

						}
					});
		} catch (Exception e) {
		}
	}

	@Override
	public void HandlerClick(int kind) {

	}
	
	/**
	 * 获取联系人信息
	 */
	private void gettoucher(final String customerid) {
		JSONObject root = new JSONObject();

		try {
			root.put("action", "get_toucher");
			JSONObject sub = new JSONObject();
			sub.put("userid", sp.login.getAccount());
			sub.put("compid", sp.login.getComid());
			// Only the first page (page 0) of contacts is requested, with a tip text passed to
			// handlerdata.
			sub.put("page", 0);
			sub.put("customerid", customerid);
			root.put("data", sub.toString());

			Utils_class.handlerdata(this.context, this.sp, root.toString(),
					"正在获取联系人", new Utils_class.Handlerresult() {

						public void complate(JSONObject json) {
							try {
								int rst = json.getInt("result");
								if (rst == 1) {
									JSONArray arr = json.getJSONArray("data");
									// A customer without contacts gets a notice instead of an
									// empty list.
									if (arr.length() == 0) {
										Utils_alert.shownoticeview(context,
												null, "该客户尚未添加联系人",
												false, Gravity.LEFT, 10.0f, "确定", null,
												false, null);
									} else {
										ArrayList<Obj_toucher> list=new ArrayList<Obj_toucher>();
										for (int i = 0; i < arr.length(); i++) {
											JSONObject node=arr.getJSONObject(i);
											Obj_toucher item = new Obj_toucher();
											item.setToucherid(node.getString("toucherid"));
											item.setPostion(node.getString("position"));
											item.setName(node.getString("nickname"));
											// tel may hold two numbers joined by #: "111#222" sets
											// usual to 111 and double to 222, a single number sets
											// only usual, and an empty string leaves both unset.
											String tel=node.getString("tel");
											if(!tel.equals("")){
												String[] tels=tel.split("#");
												item.setTel_usual(tels[0]);
												if(tels.length>1)
													item.setTel_double(tels[1]);
											}
											list.add(item);
										}
										//显示弹窗
										Utils_class.showtoucher(context, sp, list);
									}
								} else {
									String msg = "未知错误";
									if(json.has("msg"))
										msg=json.getString("msg");

									Utils_alert.shownoticeview(context, null,
											msg, false, Gravity.LEFT, 10.0f, "确定", null,
											false, null);
								}
							} catch (Exception e) {
							}

						}
					});
		} catch (Exception e) {
		}
	}

}
