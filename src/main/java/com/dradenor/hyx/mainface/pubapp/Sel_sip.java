/*
 * Fills a caller-supplied LinearLayout with the SIP lines kept in the SourcePanel: the selected
 * line first, marked with its line icon, then every other line with a tappable status label, then
 * a fixed footer note. Tapping a non-selected line finishes each activity listed in
 * sp.selactivityarr and hands that line to the face of the topmost remaining activity in
 * sp.activityarr under the key "select_sip". The whole list is built once, from the constructor.
 */
package com.dradenor.hyx.mainface.pubapp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library_tel.obj.Obj_sip;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

public class Sel_sip extends BaseView {
	private SourcePanel sp = null;
	private LinearLayout v = null;

	public Sel_sip(Context context,SourcePanel sp,LinearLayout ll_main) {
		this.context=context;
		this.sp=sp;
		this.v=ll_main;
		init_view();
	}

	private void init_view() {
		// Clearing first means the layout holds only this list, even if it was filled before.
		v.removeAllViews();
		if (sp.sel_sip!=null) {
			View bview = View.inflate(context, R.layout.item_sip, null);
			((TextView)bview.findViewById(R.id.item_sip_phone)).setText(sp.sel_sip.getSipPhone());
			TextView statustxt = (TextView) bview.findViewById(R.id.item_status_change);
			statustxt.setVisibility(View.GONE);
			((ImageView)bview.findViewById(R.id.item_sip_line)).setVisibility(View.VISIBLE);
			v.addView(bview);
		}
		for(Obj_sip obj_sip:sp.list_sip){
			// Lines are matched by SIP account, not by object identity; with no selection every
			// line gets a row.
			if (sp.sel_sip==null || !obj_sip.getSipAccount().equals(sp.sel_sip.getSipAccount())) {
				View bview = View.inflate(context, R.layout.item_sip, null);
				((TextView)bview.findViewById(R.id.item_sip_phone)).setText(obj_sip.getSipPhone());
				TextView statustxt = (TextView) bview.findViewById(R.id.item_status_change);
				((TextView) bview.findViewById(R.id.item_status_live)).setVisibility(View.GONE);
				((ImageView)bview.findViewById(R.id.item_sip_icon)).setVisibility(View.GONE);
				statustxt.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View arg0) {
						// Index 0 is taken and removed on each pass until the list is empty; each
						// activity leaves activityarr before it is finished, so the last entry
						// read afterwards is one that stays open.
						while (sp.selactivityarr.size()>0) {
							PublicActivity pactivity = sp.selactivityarr.get(0);
							sp.activityarr.remove(pactivity);
							sp.selactivityarr.remove(0);
							pactivity.finish();
						}
						if (sp.activityarr.size()>0) {
							sp.activityarr.get(sp.activityarr.size()-1).currentface.OnResumeObj("select_sip", obj_sip);
						}
					}
				});
				v.addView(bview);
			}
		}
		TextView txt=new TextView(context);
		txt.setText("APP内使用网络电话呼叫时，系统将以\"正在使用\"的固话作为您的主叫号码");
		txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		txt.setTextColor(0xff808080);
		txt.setBackgroundColor(0xfff2f2f2);
		txt.setPadding(Utils.dp2px(context, 30), Utils.dp2px(context, 10), Utils.dp2px(context, 30), 0);
		v.addView(txt);
	}
}
