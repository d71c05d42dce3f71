/*
 * Backs a list with item_product rows: getView only inflates the layout or reuses a recycled view.
 * The ViewHolder tagged onto each view has no fields, so no item data is bound to any row. Count
 * and items come straight from the list given to the constructor, which is kept by reference.
 */
package com.dradenor.hyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradenor.hyx.R;

import java.util.ArrayList;

public class Adapter_product extends BaseAdapter {
	// 实例化ArrayList对象
	private ArrayList<Object> listarr = new ArrayList<Object>();
	private Context context;
	
	public Adapter_product(Context context, ArrayList<Object> arr){
		this.listarr = arr;
		this.context = context;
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
		ViewHolder viewHolder=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product, null);
			viewHolder = this.new ViewHolder();
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			
		return convertView;
	}
	
	public class ViewHolder {
	}
}
