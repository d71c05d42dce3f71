/*
 * Fills one work-notice item view from an Obj_list_work_notice and wires its comment and like
 * buttons. The isinfo flag separates list mode, which clamps the text and shows counts, from
 * detail mode, which refreshes the host view. A completed like toggles the object and copies its
 * like state and count into the matching entries of the shared SourcePanel lists, so other screens
 * show the same value.
 */
package com.dradenor.hyx.mainface.work.adapter_child;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_list_work_notice;

public class Adt_notice {

	public Adt_notice(final Context context, final BaseView baseview,
			final SourcePanel sp, View v, final Obj_list_work_notice selobj,
			final boolean isinfo) {
		ImageView icon = (ImageView) v.findViewById(R.id.item_avatar);
		TextView nickname = (TextView) v.findViewById(R.id.item_nickname);
		TextView time = (TextView) v.findViewById(R.id.item_addtime);
		TextView title = (TextView) v.findViewById(R.id.item_title);
		TextView info = (TextView) v.findViewById(R.id.item_info);
		TextView pllable = (TextView) v.findViewById(R.id.item_pl_label);

		final TextView zan_lb = (TextView) v.findViewById(R.id.item_zan_label);

		LinearLayout pl = (LinearLayout) v.findViewById(R.id.item_pl);
		LinearLayout zan = (LinearLayout) v.findViewById(R.id.item_zan);
		final ImageView zan_icon = (ImageView) v.findViewById(R.id.item_zan_icon);
		// The icon starts from the notice's current like state; the click handler below swaps it
		// after each toggle.
		if (selobj.iszan())
			zan_icon.setBackgroundResource(R.drawable.work_zaned);
		else
			zan_icon.setBackgroundResource(R.drawable.work_zan);
		Utils_class.Handler_avatar(context, sp.data_path, icon,
				selobj.getAvatar());
		nickname.setText(selobj.getNickname());

		// Times later than Utils.getTodayTime() show only HH:mm, and older ones show the full
		// date; both append the source.
		if (selobj.getTime_action() > Utils.getTodayTime())
			time.setText(Utils.getDateToString(selobj.getTime_action(), "HH:mm")
					+ "   来自" + selobj.getComefrom());
		else
			time.setText(Utils.getDateToString(selobj.getTime_action(),
					"yyyy-MM-dd HH:mm") + "   来自" + selobj.getComefrom());

		title.setText(selobj.getTitle());
		// List mode clamps the HTML body to six lines, while detail mode shows it in full.
		if (!isinfo)
			info.setMaxLines(6);
		info.setText(Html.fromHtml(selobj.getInfo()));

		Log.i("notice", selobj.getNum_zan() + "");
		// Counts of zero show as empty labels, and these labels are filled only in list mode.
		if (!isinfo) {
			pllable
					.setText(selobj.getNum_pl() != 0 ? selobj.getNum_pl() + ""
							: "");
			zan_lb.setText(selobj.getNum_zan() != 0 ? selobj.getNum_zan() + ""
					: "");
		}
		pl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In list mode a notice that has comments opens its detail screen showing only
				// comments; otherwise, including every tap in detail mode, a reply screen opens
				// for type 5 with an empty plid.
				if (selobj.getNum_pl() != 0 && !isinfo) {
					sp.obj_list_work_notice = selobj;
					Intent in = new Intent();
					in.putExtra("show_only_pl", true);
					in.putExtra("kind", "work_notice_info");
					in.setClass(context, PublicActivity.class);
					context.startActivity(in);
				} else {
					Intent in = new Intent();
					in.putExtra("type", 5);
					in.putExtra("targetid", selobj.getId());
					in.putExtra("plid", "");
					in.putExtra("kind", "huifu");
					in.setClass(context, PublicActivity.class);
					context.startActivity(in);
				}
			}
		});
		zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Utils_class.Handler_work_zan(context, sp, 5, selobj.getId(),
						new Utils_class.Handler_result() {
							@Override
							public void complate() {
								// The state flips only after Handler_work_zan calls complate; for
								// example a notice with 3 likes that was not liked becomes liked
								// with 4.
								selobj.setIszan(!selobj.iszan());
								if (selobj.iszan()) {
									selobj.setNum_zan(selobj.getNum_zan() + 1);
									zan_icon.setBackgroundResource(R.drawable.work_zaned);
								} else {
									selobj.setNum_zan(selobj.getNum_zan() - 1);
									zan_icon.setBackgroundResource(R.drawable.work_zan);
								}
								if (sp.wk_notice_list.size() != 0) {
									// Every entry in wk_notice_list with the same id is updated,
									// with no early exit.
									for (int i = 0; i < sp.wk_notice_list
											.size(); i++) {
										if (selobj.getId().equals(
												sp.wk_notice_list.get(i)
														.getId())) {
											sp.wk_notice_list.get(i).setIszan(
													selobj.iszan());
											sp.wk_notice_list.get(i)
													.setNum_zan(
															selobj.getNum_zan());
										}
									}
								}

								// Entries without a notice are skipped, and the loop stops at the
								// first id match in wk_all_list.
								for (int i = 0; i < sp.wk_all_list.size(); i++) {
									if (sp.wk_all_list.get(i)
											.getObj_list_work_notice() == null)
										continue;
									if (selobj.getId().equals(
											sp.wk_all_list.get(i)
													.getObj_list_work_notice()
													.getId())) {
										sp.wk_all_list
												.get(i)
												.getObj_list_work_notice()
												.setIszan(selobj.iszan());
										sp.wk_all_list
												.get(i)
												.getObj_list_work_notice()
												.setNum_zan(
														selobj.getNum_zan());
										break;
									}
								}

								// In list mode the label is updated in place; in detail mode the
								// host view is asked to refresh instead, which is skipped when no
								// baseview was passed.
								if (!isinfo)
									zan_lb
											.setText(selobj.getNum_zan() != 0 ? selobj
													.getNum_zan()
													+ ""
													: "");
								else {
									if (baseview != null)
										baseview.OnReflush();
								}
							}
						});
			}
		});
	}

}
