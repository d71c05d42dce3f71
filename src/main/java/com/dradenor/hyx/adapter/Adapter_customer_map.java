package com.dradenor.hyx.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.sdk.common.Utils;
import com.dradenor.hyx.R;
import com.dradenor.hyx.obj.Obj_crm_customer;

import java.util.ArrayList;

/**
 * Adapter for the customer map list; each row has a button that opens navigation to the customer's
 * coordinates.
 */
public class Adapter_customer_map extends BaseAdapter {
	/************************** 声明变量 ****************************************************/

	private Context context;

	// 业务处理
	private ArrayList<Obj_crm_customer> listarr = new ArrayList<Obj_crm_customer>();

	public Adapter_customer_map(Context context, ArrayList<Obj_crm_customer> list) {
		this.listarr = list;
		this.context = context;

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
					R.layout.item_customer_map, null);
			holder = new ViewHolder();
			holder.name_txt = (TextView) convertView
					.findViewById(R.id.item_ctm_name);
			holder.area_txt = (TextView) convertView
					.findViewById(R.id.item_ctm_area);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows with no address show "未填写" instead of an empty field.
		final Obj_crm_customer objCustomerList = listarr.get(position);

		holder.name_txt.setText(objCustomerList.getCs_name());
		if (objCustomerList.getAddress().equals("")) {
			holder.area_txt.setText("未填写");
		} else {
			holder.area_txt.setText(objCustomerList.getAddress());
		}

		LinearLayout btn = (LinearLayout) convertView
				.findViewById(R.id.item_ctm_map);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 优先用高德地图导航，其次百度地图
				if (Utils.isInstallApp("com.autonavi.minimap")) {

					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.addCategory("android.intent.category.DEFAULT");
					intent.setData(Uri
							.parse("androidamap://navi?sourceApplication="
									+ "慧营销" + "&poiname=fangheng&lat="
									+ objCustomerList.getLat() + "&lon="
									+ objCustomerList.getLon() + "&dev=1"
									+ "&style=2"));

					context.startActivity(intent);

				} else if (Utils.isInstallApp("com.baidu.BaiduMap")) {

					Intent intent = new Intent();
					intent.setData(Uri.parse("baidumap://map/geocoder?"
							+ "location=" + objCustomerList.getLat() + ","
							+ objCustomerList.getLon()));
					context.startActivity(intent);

				} else {
					Toast.makeText(context,
							"您没有安装任何地图应用或者不支持的地图应用", Toast.LENGTH_LONG)
							.show();
				}

			}
		});

		ImageView line_head = (ImageView) convertView
				.findViewById(R.id.line_head);
		// Only the first row shows the top separator. Both branches set it, so a recycled view
		// always gets the right state.
		if (position == 0) {
			line_head.setVisibility(View.VISIBLE);
		} else {
			line_head.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView area_txt;
		public TextView name_txt;

	}
}
