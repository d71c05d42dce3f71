package com.dradenor.hyx.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_customer_list;
import com.dradenor.hyx.obj.Obj_toucher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for the customer list. Its phone button shows contact people, read either from the
 * customer row or from the server, depending on the enterprise's product contact type.
 */
public class Adapter_customer extends BaseAdapter {
	/************************** 声明变量 ****************************************************/

	private Context context;

	private SourcePanel sp;

	// 业务处理
	private ArrayList<Obj_customer_list> listarr = new ArrayList<Obj_customer_list>();

	public Adapter_customer(Context context, ArrayList<Obj_customer_list> list,
			SourcePanel sp) {
		this.listarr = list;
		this.context = context;

		this.sp = sp;

	}

	// 这里来控制enabled属性。如果是true就是可以点击
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		return listarr.size();
	}

	@Override
	public Object getItem(int position) {
		return listarr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_customer, null);
			holder = new ViewHolder();
			holder.name_txt = (TextView) convertView
					.findViewById(R.id.item_ctm_name);
			holder.area_txt = (TextView) convertView
					.findViewById(R.id.item_ctm_area);

			holder.phone = (ImageView) convertView
					.findViewById(R.id.item_cst_phonebtn);
			holder.status_txt = (TextView) convertView
					.findViewById(R.id.item_ctm_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Obj_customer_list objCustomerList = listarr.get(position);

		Utils.println("objCustomerList.getCs_name()========="+objCustomerList.getCs_name());
		holder.name_txt.setText(objCustomerList.getCs_name());
		//主管的客户名字显示owner
		if(sp.userinfo.getRoleType()== 0)
		{
			if(objCustomerList.getCs_name().equals(""))
			{
				holder.name_txt.setText( objCustomerList.getOwner());
			}
		}
		
		if (objCustomerList.getAddress().equals("")) {
			holder.area_txt.setText("未填写");
		} else {
			holder.area_txt.setText(objCustomerList.getAddress());
		}

		// Sale status "1" and "2" show a coloured tag; any other value hides it, which also clears
		// a tag left on a recycled row.
		if (objCustomerList.getSale_status().equals("1")) {
			holder.status_txt.setVisibility(View.VISIBLE);
			holder.status_txt.setText("意向");
			holder.status_txt.setTextColor(0xff0dcfc6);
			holder.status_txt.setBackgroundResource(R.drawable.cr_line_yx);
		} else if (objCustomerList.getSale_status().equals("2")) {
			holder.status_txt.setVisibility(View.VISIBLE);
			holder.status_txt.setText("签约");
			holder.status_txt.setTextColor(0xffff7e82);
			holder.status_txt.setBackgroundResource(R.drawable.cr_line_qy);
		} else {
			holder.status_txt.setVisibility(View.GONE);
		}

		holder.phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Type "1" builds a single contact from the customer's own numbers. It is added
				// only when the main number is set, so a customer with only a second number still
				// counts as having no contact.
				if(sp.live_entp.getProdContType().equals("1"))
				{
					String tel=objCustomerList.getTel();
					String tels=objCustomerList.getTels();
					
					ArrayList<Obj_toucher> toucherlist=new ArrayList<Obj_toucher>();
					
					Obj_toucher toucher=new Obj_toucher();
					toucher.setToucherid("");
					toucher.setPostion("");
					toucher.setName(objCustomerList.getOwner());
					
					if(!tel.equals(""))
					{
						toucher.setTel_usual(tel);
						if(!tels.equals(""))
						{
							toucher.setTel_double(tels);
						}
						toucherlist.add(toucher);
					}
					
					if(toucherlist.isEmpty())
					{
						Utils_alert.shownoticeview(context, null, "该客户尚未添加联系方式", false, Gravity.LEFT, 10,
								"确定", null, false,null);
					}
					else
					{
						Utils_class.showtoucher(context,sp,toucherlist);	
					}
				}
				else if(sp.live_entp.getProdContType().equals("2"))
				{
					if(objCustomerList.getToucherlist().size()>0)
					{
						Utils_class.showtoucher(context,sp,objCustomerList.getToucherlist());
					}
					else
					{
						gettoucher(objCustomerList.getCustomerid());
					}
				}
				
				
			}
		});
		// The separator is hidden on the last row.
		ImageView line_head = (ImageView) convertView
				.findViewById(R.id.line_head);
		if (position == (listarr.size() - 1)) {
			line_head.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	
	/************************ 取出客户的联系人列表********************************************************/
	// 取出客户的联系人列表
	private void gettoucher(final String customerid) {
		JSONObject object = new JSONObject();
		try {
			object.put("action", "get_toucher");
			JSONObject body = new JSONObject();

			body.put("userid", sp.login.getAccount());
			body.put("compid", sp.login.getComid());
			body.put("page", 0);
			body.put("customerid", customerid);

			// The body is sent as a JSON string nested in the "data" field, not as an object.
			object.put("data", body.toString());

			Utils_class.handlerdata(context, sp, object.toString(), "正在获取联系人",
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject object) {

							try {
								int result = object.getInt("result");

								if (result == 1) {
									JSONArray array = object.getJSONArray("data");
									if (array.length() == 0) {
										Utils_alert.shownoticeview(context, null,
												"该客户尚未添加联系人", false, Gravity.LEFT, 10,
												"确定", null, false,null);

									} else {
										
										ArrayList<Obj_toucher> toucherlist = new ArrayList<Obj_toucher>();
										
										for (int i = 0; i < array.length(); i++) {

											JSONObject obj2 = array.getJSONObject(i);
											
											Obj_toucher toucher=new Obj_toucher();
											toucher.setToucherid(obj2.getString("toucherid"));
											toucher.setPostion(obj2.getString("position"));
											toucher.setName(obj2.getString("nickname"));
											
											String tell=obj2.getString("tel");
											if(!tell.equals(""))
											{
												// The server packs up to two numbers in "tel"
												// separated by '#'. Example: "111#222" sets 111 as
												// the usual number and 222 as the second. Any
												// numbers after the second are dropped.
												String arr[]=tell.split("#");
												toucher.setTel_usual(arr[0]);
												if(arr.length>1)
												{
													toucher.setTel_double(arr[1]);
												}	
											}
											
											toucherlist.add(toucher);
										}
										

										Utils_class.showtoucher(context,sp,toucherlist);

									}

								} else {
									String msg = "未知错误";
									if (object.has("msg")) {
										msg = object.getString("msg");
									}

									Utils_alert.shownoticeview(context, null, msg,
											false, Gravity.LEFT, 10, "确定", null, false,null);

								}

							} catch (Exception e) {

							}

						}
					});

		} catch (Exception e) {
		}

	}
	

	public class ViewHolder {
		public TextView area_txt;
		public TextView name_txt;
		public ImageView phone;
		public TextView status_txt;

	}
}
