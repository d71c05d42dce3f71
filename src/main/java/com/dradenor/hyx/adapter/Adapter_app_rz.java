package com.dradenor.hyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradenor.hyx.R;

import java.util.ArrayList;

/**
 * Adapter for the list backed by R.layout.item_app_rz; rows are inflated from the layout only and
 * show no per-item data, so the list contents affect just the row count.
 */
public class Adapter_app_rz extends BaseAdapter {

	private Context context;
	private ArrayList<Object> listarr = new ArrayList<Object>();

	public Adapter_app_rz(Context context, ArrayList<Object> list) {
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

	/**
	 * Reuses convertView when the list recycles a row, so each row layout is inflated once and its
	 * holder is kept in the view tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_app_rz, null);
			holder = new ViewHolder();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	public class ViewHolder {
	}
}
