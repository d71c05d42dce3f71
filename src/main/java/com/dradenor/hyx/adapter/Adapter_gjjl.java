/*
 * Binds a list of Obj_gjjl records to item_gjjl rows, reusing recycled row views through a
 * ViewHolder stored in each view's tag. Each row shows an optional nickname joined to the record
 * time, the record text and, when the record has a customer id, a tappable customer row. Tapping
 * that row writes a new customer into the shared SourcePanel's selcst field and then starts
 * PublicActivity with the kind extra set to cst_organize_body. The constructor keeps the caller's
 * list by reference, so changes to it show up after notifyDataSetChanged.
 */
package com.dradenor.hyx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.sdk.common.Utils;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.obj.Obj_customer_list;
import com.dradenor.hyx.obj.Obj_gjjl;

import java.util.ArrayList;

public class Adapter_gjjl extends BaseAdapter {
	// 实例化ArrayList对象
	private ArrayList<Obj_gjjl> listarr = new ArrayList<Obj_gjjl>();
	private Context context;
	private SourcePanel sp;

	public Adapter_gjjl(Context context,SourcePanel mSourcePanel,ArrayList<Obj_gjjl> arr) {
		this.listarr = arr;
		this.context = context;
		this.sp = mSourcePanel;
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
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with a null parent leaves the layout root's own layout parameters unused;
			// the holder caches the four child views so findViewById runs once per row view.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gjjl, null);
			viewHolder = this.new ViewHolder();
			viewHolder.name_txt = (TextView) convertView.findViewById(R.id.item_gjjl_name);
			viewHolder.info_txt = (TextView) convertView.findViewById(R.id.item_gjjl_info);
			viewHolder.cst_view = (LinearLayout) convertView.findViewById(R.id.item_cst);
			viewHolder.cst_name = (TextView) convertView.findViewById(R.id.item_cst_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Obj_gjjl obj_gjjl = listarr.get(position);
		String NickName = obj_gjjl.getNickname();
		// Only a real nickname gets a separator: nickname A gives A| followed by the time in
		// yyyy-MM-dd HH:mm form, and an empty nickname leaves the time alone.
		if (NickName != null && !NickName.equals("") &&!NickName.equals(null) && !NickName.equals("null")){
			NickName = NickName + "|";
		}
		viewHolder.name_txt.setText(NickName + Utils.getDateToString(obj_gjjl.getTime(), "yyyy-MM-dd HH:mm"));
		viewHolder.info_txt.setText(obj_gjjl.getInfo());
		// The customer row is shown for records with a customer and hidden otherwise; a null
		// customer id throws.
		if (obj_gjjl.getCst_id().length() > 0){
			viewHolder.cst_view.setVisibility(View.VISIBLE);
			if (!obj_gjjl.getCst_name().equals("")) {
				viewHolder.cst_name.setText(obj_gjjl.getCst_name());
			}else{
				// A record with a customer id but an empty name still shows the row, with this
				// placeholder text.
				viewHolder.cst_name.setText("未填写");
			}
			viewHolder.cst_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each tap builds a fresh Obj_customer_list from the record's id and name,
					// replacing any selection the shared panel held.
					sp.selcst = new Obj_customer_list();
					sp.selcst.setCustomerid(obj_gjjl.getCst_id());
					sp.selcst.setCs_name(obj_gjjl.getCst_name());
					Intent intent = new Intent();
					intent.putExtra("kind","cst_organize_body");//客户的详细信息
					intent.setClass(context,PublicActivity.class);
					context.startActivity(intent);
				}
			});
		} else {
			viewHolder.cst_view.setVisibility(View.GONE);
			// Rows are recycled, so the listener is cleared here; otherwise a view that last
			// showed a record with a customer would still open that customer.
			viewHolder.cst_view.setOnClickListener(null);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView name_txt,info_txt,cst_name;
		public LinearLayout cst_view;
	}
}
