/*
 * Shows the detail of one gjjl record. The constructor looks up the row containers in the given
 * view and reads the gjjlid extra from the hosting Activity's Intent. It calls getinfo only when
 * that extra is present and non-empty. getinfo sends a get_gjjl_info request through
 * Utils_class.handlerdata, and its callback fills the text views from the returned data. In the
 * callback, each optional row is hidden when its value is empty or the text "null", and labels are
 * added to a WrapView as separate chips.
 */
package com.dradenor.hyx.mainface.crm;

import android.app.Activity;
import android.view.Gravity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.module.WrapView;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import org.json.JSONObject;

public class Crm_gjjl_info extends BaseView
{
	private SourcePanel sp = null;
	private View v = null;
	private String gjjlid = "";
	/**
	 * Row containers looked up once here so the callback can hide a whole row with GONE when its
	 * field has no value.
	 */
	private LinearLayout v_cst, v_pro, v_ct, v_toucher, v_thread, v_ntime, v_mark;
	
	public Crm_gjjl_info (Context mcontext, SourcePanel msp, View mv)
	{
		context = mcontext;
		sp = msp;
		v = mv;		
		
		v_cst = (LinearLayout)v.findViewById(R.id.gjjl_cst);
		v_pro = (LinearLayout)v.findViewById(R.id.gjjl_pro);
		v_ct = (LinearLayout)v.findViewById(R.id.gjjl_ct);  	      
        v_toucher = (LinearLayout)v.findViewById(R.id.gjjl_toucher);
        v_thread = (LinearLayout)v.findViewById(R.id.gjjl_thread);
        v_ntime = (LinearLayout)v.findViewById(R.id.gjjl_ntime);
        v_mark = (LinearLayout)v.findViewById(R.id.gjjl_mark);
		
		// The assignment inside the condition stores the extra into gjjlid before it is compared.
		// The cast requires the Context to be an Activity. With no extra, or an empty one, no
		// request is sent and the layout keeps its defaults.
		if (((Activity)context).getIntent().hasExtra("gjjlid") && !(gjjlid = ((Activity)context).getIntent().getExtras().getString("gjjlid")).equals(""))
			getinfo();
	}
	
	private void getinfo()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("action", "get_gjjl_info");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("gjjlid", gjjlid);
			// The inner object is sent as a JSON string value, not as a nested object.
			json.put("data", data.toString());
			
			Utils_class.handlerdata(context, sp, json.toString(), "正在获取数据", new Utils_class.Handlerresult()
			{				
				@Override
				public void complate(JSONObject mjson)
				{
					// A missing key or a parse error ends the fill at that point without a
					// message; views set before it keep their values.
					try
					{
						// A result of 1 means success. Any other value shows the server's msg, or
						// a default text when msg is absent.
						if (mjson.getInt("result") == 1)
						{
							JSONObject data = mjson.getJSONObject("data");
							TextView item_gjjl_name = (TextView)v.findViewById(R.id.item_gjjl_name);
							TextView item_gjjl_info = (TextView)v.findViewById(R.id.item_gjjl_info);
							TextView item_gjjl_cst = (TextView)v.findViewById(R.id.item_gjjl_cst);
							TextView item_gjjl_pro = (TextView)v.findViewById(R.id.item_gjjl_pro);
							TextView item_gjjl_ct = (TextView)v.findViewById(R.id.item_gjjl_ct);
							TextView item_gjjl_toucher = (TextView)v.findViewById(R.id.item_gjjl_toucher);
							TextView item_gjjl_thread = (TextView)v.findViewById(R.id.item_gjjl_thread);
							TextView item_gjjl_ntime = (TextView)v.findViewById(R.id.item_gjjl_timen);
							WrapView item_gjjl_mark = (WrapView)v.findViewById(R.id.item_gjjl_mark);
							// When time is absent, the header is formatted from 0.
							double time = 0;
							if (data.has("time"))
								time = data.getDouble("time");
							item_gjjl_name.setText(data.getString("username") + "|" + Utils.getDateToString((long)time, "yyyy-MM-dd HH:mm"));
							
							String info = data.getString("info");
							// A JSON null read with getString comes back as the text "null", so
							// that text counts as empty. Unlike the rows below, the info row is
							// never hidden.
							if (info != null && !info.equals("") && !info.equals(null) && !info.equals("null"))
								item_gjjl_info.setText(info);
							
							String customer = data.getString("customer");
							if (customer != null && !customer.equals("") && !customer.equals(null) && !customer.equals("null"))
								item_gjjl_cst.setText("关联客户：" + customer);
							else
								v_cst.setVisibility(View.GONE);
							
							// product is optional. When the key is missing, the product row stays
							// visible with its layout default. A trailing '#' is cut and the
							// remaining '#' separators become '、', so "A#B#" becomes "A#B" and
							// then "A、B".
							if (data.has("product"))
							{
								String productname = data.getString("product");
								if (productname.endsWith("#"))
									productname = productname.substring(0, productname.length() - 1);
								if (productname != null && !productname.equals("") && !productname.equals(null) && !productname.equals("null"))
									item_gjjl_pro.setText("关联产品：" + productname.replaceAll("#", "、"));
								else
									v_pro.setVisibility(View.GONE);
							}
							
							String type_cs = data.getString("type_cs");
							if (type_cs != null && !type_cs.equals("") && !type_cs.equals(null) && !type_cs.equals("null"))
								item_gjjl_ct.setText("客户类型：" + type_cs);
							else
								v_ct.setVisibility(View.GONE);
							
							String toucher = data.getString("toucher");
							if (toucher != null && !toucher.equals("") && !toucher.equals(null) && !toucher.equals("null"))
								item_gjjl_toucher.setText("联系人：" + toucher);
							else
								v_toucher.setVisibility(View.GONE);
							
							String thread = data.getString("thread");
							if (thread != null && !thread.equals("") && !thread.equals(null) && !thread.equals("null"))
								item_gjjl_thread.setText("销售进程：" + thread);
							else
								v_thread.setVisibility(View.GONE);
							
							// An ntime of 0 means no next contact is set; any other value is
							// formatted with the same pattern as the header time.
							double ntime = data.getDouble("ntime");
							if (ntime == 0)
								item_gjjl_ntime.setText("下次联系：未设置");
							else
								item_gjjl_ntime.setText("下次联系：" + Utils.getDateToString((long)ntime, "yyyy-MM-dd HH:mm"));
							
							String lbs = data.getString("lbs");
							// lbs is '#'-separated. "vip#new#" splits to two items because split
							// drops trailing empty strings, while "#vip" yields a leading "" that
							// the check below skips.
							String[] labss = lbs.split("#");
							for (int i = 0; i < labss.length; i++)
							{
								if (!labss[i].equals("") && labss[i] != null && !labss[i].equals(null) && !labss[i].equals("null"))
								{
									// One LayoutParams instance is shared by the wrapper and its
									// chip. The wrapper's right and bottom padding spaces the
									// chips apart inside the WrapView.
									LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                                        LinearLayout.LayoutParams.WRAP_CONTENT);
									LinearLayout lin = new LinearLayout(context);
									lin.setLayoutParams(LP);									
									lin.setPadding(0, 0, Utils.dip2px(context, 10), Utils.dip2px(context, 10));
									item_gjjl_mark.addView(lin);
									TextView mark = new TextView(context);
									mark.setLayoutParams(LP);
									mark.setPadding(Utils.dp2px(context, 6), Utils.dp2px(context, 3), Utils.dp2px(context, 6), Utils.dp2px(context, 3));
									mark.setBackgroundColor(0xccf0f0f0);
									mark.setTextColor(0xff333333);
				        			mark.setText(labss[i]);
									lin.addView(mark);
								}
							}
							// When no label produced a chip, the whole mark row is hidden.
							if (item_gjjl_mark.getChildCount() == 0)
								v_mark.setVisibility(View.GONE);							
						}
						else
						{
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
	
	/**
	 * Does nothing for any kind.
	 */
	@Override
	public void HandlerClick(int kind)
	{
		
	}
}
