package com.dradenor.hyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_contact;

import java.util.ArrayList;

/**
 * Adapter for the contact list rows: nickname, position and avatar.
 */
public class Adapter_contact extends BaseAdapter {

	private Context context;
	private ArrayList<Obj_contact> list = new ArrayList<Obj_contact>();
	private SourcePanel sp;

	public Adapter_contact(Context context, ArrayList<Obj_contact> list,
			SourcePanel sp) {
		this.context = context;
		this.list = list;
		this.sp=sp;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null and id 0 for every row, so callers must read items from their own list rather
	 * than through the adapter.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_txl, null);
			holder = new ViewHolder();
			holder.index_txt = (TextView) convertView
					.findViewById(R.id.item_index);
			holder.nickname_txt = (TextView) convertView
					.findViewById(R.id.item_nickname);
			holder.position_txt = (TextView) convertView
					.findViewById(R.id.item_position);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.item_avatar);
			holder.phonebtn = (ImageView) convertView
					.findViewById(R.id.item_txl_phonebtn);
			holder.line = (ImageView) convertView.findViewById(R.id.item_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Obj_contact obj = list.get(position);

		holder.nickname_txt.setText(obj.getNickname());

		holder.position_txt.setText(obj.getPosition());

		// Avatar loading goes through Utils_class with the data path from SourcePanel.
		Utils_class.Handler_avatar(context, sp.data_path , holder.avatar, obj.getAvatar());

		// A fresh listener is set on each bind so a recycled row never keeps another contact's
		// handler.
		holder.phonebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	public class ViewHolder {
		public TextView index_txt;
		public ImageView avatar;
		public TextView nickname_txt;
		public TextView position_txt;
		public ImageView phonebtn;
		public ImageView line;
	}
}
