package com.dradenor.hyx.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library.PlayerActivity;
import com.raltenex.library_tel.common.Handler_sql;
import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_File;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for call history rows: contact name, time, masked number, duration and a playback button
 * that opens all recorded calls in the player.
 */
public class Adapter_call_lg extends BaseAdapter {

	private Context context;
	private ArrayList<Obj_call_history> listarr = new ArrayList<Obj_call_history>();
	SourcePanel sp;

	/**
	 * The list is held by reference, so changes made by the caller show after
	 * notifyDataSetChanged.
	 */
	public Adapter_call_lg(Context context, ArrayList<Obj_call_history> list,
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

	/**
	 * Row views are recycled, so every per-row setting below is made again on each call instead of
	 * only at inflation.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_calllog, null);
			holder = new ViewHolder();
			holder.name_txt = (TextView) convertView
					.findViewById(R.id.item_cl_name);
			holder.time_txt = (TextView) convertView
					.findViewById(R.id.item_cl_time);
			holder.phone_txt = (TextView) convertView
					.findViewById(R.id.item_cl_phonenum);
			holder.len_txt = (TextView) convertView.findViewById(R.id.item_cl_len);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_cl_icon);
			holder.logbtn = (LinearLayout) convertView
					.findViewById(R.id.item_cl_playbtn);
			holder.video_icon = (ImageView) convertView
					.findViewById(R.id.item_cl_videoicon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Obj_call_history obj = listarr.get(position);

		// An empty stored name falls back to a lookup by number in the local contacts, then to the
		// "unknown" label.
		if (obj.getCh_name().equals("")) {
			String cons = Handler_sql.getContactName(context, obj.getCh_num());
			if (!TextUtils.isEmpty(cons)) {
				holder.name_txt.setText(cons);
			} else {
				holder.name_txt.setText("未知");
			}
		} else {
			holder.name_txt.setText(obj.getCh_name());
		}
		String ttmp = Utils.getDateToString(obj.getCh_time_date(),
				"yyyy-MM-dd HH:mm:ss");
		holder.time_txt.setText(ttmp);
		// Whether the number is masked follows sp.isHidden at bind time.
		holder.phone_txt.setText(Utils.handler_phonenum_hide(obj.getCh_num(), sp.isHidden));

		// Durations are seconds. Up to 60 they stay as plain seconds, so exactly 60 shows "60秒"
		// rather than one minute. Example: 125 gives 2 minutes 5 seconds via formatAA; 3725 gives
		// 1 hour, 2 minutes, 5 seconds.
		int mm = obj.getCh_len();
		String str=mm+"秒";
		if (mm > 60 && mm < 3600) {// 1小时内
			int tmpmi = mm / 60;
			int tms = mm % 60;

			str = Utils.formatAA(tmpmi)
					+ "分" + Utils.formatAA(tms) + "秒";
			
		} else if (mm >= 3600) {

			// The remainder below one hour is split again into minutes and seconds.
			int htmp_hour = mm / 3600;
			int htmp_min = mm % 3600;
			int tmpmi = htmp_min / 60;
			int tms = htmp_min % 60;

			str = htmp_hour + "时" + Utils.formatAA(tmpmi) + "分"
					+ Utils.formatAA(tms) + "秒";
		}
		
		// Types 0 and 2 are answered incoming and outgoing calls and show the duration; types 1
		// and 3 hide the playback button. The button is clickable only when a recording path is
		// set.
		if (obj.getCh_type() == 0) {
			holder.icon.setBackgroundResource(R.drawable.call_in);
			holder.logbtn.setVisibility(View.VISIBLE);
			holder.len_txt.setText("呼入"+str);
			if (!obj.getRecord_path().equals("")) {
				holder.video_icon.setVisibility(View.VISIBLE);
			} else {
				holder.video_icon.setVisibility(View.GONE);
			}

		} else if (obj.getCh_type() == 1) {
			holder.logbtn.setVisibility(View.GONE);
			holder.icon.setBackgroundResource(R.drawable.call_in_un);
		} else if (obj.getCh_type() == 2) {
			holder.icon.setBackgroundResource(R.drawable.call_out);
			holder.logbtn.setVisibility(View.VISIBLE);
			holder.len_txt.setText("呼出"+str);
			if (!obj.getRecord_path().equals("")) {
				holder.video_icon.setVisibility(View.VISIBLE);
			} else {
				holder.video_icon.setVisibility(View.GONE);
			}
		} else if (obj.getCh_type() == 3) {
			holder.logbtn.setVisibility(View.GONE);
			holder.icon.setBackgroundResource(R.drawable.call_out_un);
		}
		// The listener is replaced on every bind so it captures this row's record, not the one
		// bound earlier to a recycled view.
		holder.logbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Builds the playlist from every row with a recording, in list order, and finds
				// where the tapped call lands in it by callid. Example: recordings at rows 0, 2
				// and 5 with row 5 tapped give selindex 2. If none matches, selindex stays 0.
				List<Obj_File> tmpfls = new ArrayList<Obj_File>();
				int selp = 0;

				for (int i = 0; i < listarr.size(); i++) {
					Obj_call_history obj2 = listarr.get(i);

					if (!obj2.getRecord_path().equals("")) {
						Obj_File fl = new Obj_File();
						fl.setFile_type(2);
						fl.setFile_path(obj2.getRecord_path());
						if (obj.getCallid().equals(obj2.getCallid())) {
							selp = tmpfls.size();
						}
						tmpfls.add(fl);

					}
				}
				
				Intent mapIntent = new Intent();
				// The list is cast to Serializable so it can travel as an Intent extra; ArrayList
				// implements it.
				mapIntent.putExtra("soundarr", (Serializable) tmpfls);
				mapIntent.putExtra("title", "通话录音");
				mapIntent.putExtra("selindex", selp);
				mapIntent.setClass(context, PlayerActivity.class);
				context.startActivity(mapIntent);
			}
		});
		// set after the listener, since setOnClickListener makes the view clickable
		holder.logbtn.setClickable(!obj.getRecord_path().equals(""));
		return convertView;
	}

	public class ViewHolder {
		public TextView name_txt;
		public TextView time_txt;
		public TextView phone_txt;
		public TextView len_txt;
		public ImageView icon;
		public LinearLayout logbtn;
		public ImageView video_icon;

	}
}
