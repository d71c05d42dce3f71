/*
 * Fills one already-inflated schedule item view from an Obj_list_work_rc and wires its comment,
 * like, share and delete buttons; the constructor does all the work and keeps no fields. The
 * isinfo flag switches between list mode (info capped at six lines, comment and like counts shown,
 * comment tap opens the detail screen) and detail mode (like changes refresh the host BaseView).
 * Like and delete first call a Utils_class server handler and only change local state in its
 * complate callback. That callback copies the change into SourcePanel's wk_rc_list and
 * wk_all_list; like also updates the static Work_rc.mwk_rc_list, so other screens reading those
 * lists stay in step.
 */
package com.dradenor.hyx.mainface.work.adapter_child;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.work.Work_rc;
import com.dradenor.hyx.obj.Obj_list_work_rc;
import com.dradenor.hyx.obj.Obj_work_all;

/**
 * Used only for its constructor's side effects on the given view; creating an instance is how a
 * row or detail header gets bound.
 */
public class Adt_rc {
    /**
     * baseView_ must already contain every id looked up below, because each findViewById result is
     * used without a null check; baseView is the screen to refresh after a change.
     */
    public Adt_rc(final Context context, final BaseView baseView, final SourcePanel sp, View baseView_, final Obj_list_work_rc selobj, final boolean isinfo) {

        ImageView item_avatar = (ImageView) baseView_.findViewById(R.id.item_avatar);
        TextView item_nickname = (TextView) baseView_.findViewById(R.id.item_nickname);
        TextView item_addtime = (TextView) baseView_.findViewById(R.id.item_addtime);
        TextView item_title = (TextView) baseView_.findViewById(R.id.item_title);
        TextView item_info = (TextView) baseView_.findViewById(R.id.item_info);

        TextView item_joiner = (TextView) baseView_.findViewById(R.id.item_joiner);
        TextView item_notice = (TextView) baseView_.findViewById(R.id.item_notice);
        TextView item_time_rc = (TextView) baseView_.findViewById(R.id.item_time_rc);

        final TextView pl_lb = (TextView) baseView_.findViewById(R.id.item_pl_label);
        final TextView zan_lb = (TextView) baseView_.findViewById(R.id.item_zan_label);

        LinearLayout item_join_view = (LinearLayout) baseView_.findViewById(R.id.item_join_view);
        LinearLayout item_pl = (LinearLayout) baseView_.findViewById(R.id.item_pl);
        LinearLayout item_zan = (LinearLayout) baseView_.findViewById(R.id.item_zan);
        LinearLayout item_share = (LinearLayout) baseView_.findViewById(R.id.item_share);
        LinearLayout item_del = (LinearLayout) baseView_.findViewById(R.id.item_del);

        final ImageView zan_icon = (ImageView) baseView_.findViewById(R.id.item_zan_icon);

        // The like icon reflects the server-side liked flag at bind time; the like click handler
        // below swaps it again after a successful toggle.
        if (selobj.iszan()) {
            zan_icon.setBackgroundResource(R.drawable.work_zaned);
        } else {
            zan_icon.setBackgroundResource(R.drawable.work_zan);
        }


        Utils_class.Handler_avatar(context, sp.data_path, item_avatar, selobj.getAvatar());
        item_nickname.setText(selobj.getNickname());

        //添加时间
        if (selobj.getTime_action() > Utils.getTodayTime()) {
            item_addtime.setText(Utils.getDateToString((long) selobj.getTime_action(), "HH:mm") + "   来自" + selobj.getComefrom());
        } else {
            item_addtime.setText(Utils.getDateToString((long) selobj.getTime_action(), "yyyy-MM-dd HH:mm") + "   来自" + selobj.getComefrom());
        }
        //标题
        item_title.setText(selobj.getTitle());
        //信息
        if (!isinfo) {
            item_info.setMaxLines(6);
        }
        item_info.setText(selobj.getInfo());
        //参与人数
        if (selobj.getPerson_num() == 0) {
            item_join_view.setVisibility(View.GONE);
        } else {
            item_join_view.setVisibility(View.VISIBLE);
            item_joiner.setText(selobj.getPerson_num() + "人参与");
        }
        // Default reminder label; if none of the offset checks further down matches exactly, this
        // value stays.
        item_notice.setText("不提醒");
        // A reminder time inside the 86400000 ms (one day) window after getTodayTime() is tagged
        // as today; otherwise the weekday name is used.
        if (selobj.getTime_rc() > Utils.getTodayTime() && selobj.getTime_rc() < Utils.getTodayTime() + 86400000L) {
            item_time_rc.setText(Utils.getDateToString((long) selobj.getTime_rc(), "yyyy-MM-dd HH:mm") + "(今天)");
        } else {
            // Slot 0 is empty so that Utils.getWeek results 1 to 7 index Sunday through Saturday
            // directly.
            String[] strs = {"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            item_time_rc.setText(Utils.getDateToString((long) selobj.getTime_rc(), "yyyy-MM-dd HH:mm") + "(" + strs[Utils.getWeek((long) selobj.getTime_rc())] + ")");
        }
        Utils.println(selobj.getTime_notice() + "====================" + (Utils.getStringToDate((Utils.getDateToString((long) selobj.getTime_notice(), "yyyy-MM-dd") + " 09:00"), "yyyy-MM-dd HH:mm") + 86400000L));
        if (!isinfo) {
            // Zero counts render as an empty label instead of "0".
            pl_lb.setText(selobj.getNum_pl() == 0 ? "" : selobj.getNum_pl() + "");
            zan_lb.setText(selobj.getNum_zan() == 0 ? "" : selobj.getNum_zan() + "");
        }
        Utils.println("selobj.getTime_notice()=" + selobj.getTime_notice() + "<><>selobj.getTime_rc()=" + selobj.getTime_rc());
        // Reminder labels come from the exact gap between time_notice and time_rc in milliseconds.
        // For example, rc at 10:00 and notice at 09:45 differs by 15*60*1000, so the 15-minute
        // label is chosen. A gap matching none of the listed values keeps the default label.
        if (selobj.getTime_notice() > selobj.getTime_rc()) {
            item_notice.setText("不提醒");
        } else if (selobj.getTime_notice() == selobj.getTime_rc()) {
            item_notice.setText("事件发生时");
        } else if (selobj.getTime_notice() + 5 * 60 * 1000 == selobj.getTime_rc()) {
            item_notice.setText("提前5分钟");
        } else if (selobj.getTime_notice() + 15 * 60 * 1000 == selobj.getTime_rc()) {
            item_notice.setText("提前15分钟");
        } else if (selobj.getTime_notice() + 30 * 60 * 1000 == selobj.getTime_rc()) {
            item_notice.setText("提前30分钟");
        } else if (selobj.getTime_notice() + 60 * 60 * 1000 == selobj.getTime_rc()) {
            item_notice.setText("提前1小时");
        } else if (selobj.getTime_notice() + 2 * 60 * 60 * 1000 == selobj.getTime_rc()) {
            item_notice.setText("提前2小时");
        } else if (Utils.getStringToDate((Utils.getDateToString((long) selobj.getTime_rc(), "yyyy-MM-dd") + " 09:00"), "yyyy-MM-dd HH:mm") - 86400000L == selobj.getTime_notice()) {
            item_notice.setText("提前一天");
        } else if (Utils.getStringToDate((Utils.getDateToString((long) selobj.getTime_rc(), "yyyy-MM-dd") + " 09:00"), "yyyy-MM-dd HH:mm") - 86400000L * 2 == selobj.getTime_notice()) {
            item_notice.setText("提前两天");
        }


        //---评论
        item_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With existing comments in list mode, the entry is placed in sp.obj_list_work_rc
                // for the detail screen to read and opened showing comments only. Otherwise a
                // reply screen opens with an empty plid, so the reply targets the entry itself.
                if (selobj.getNum_pl() != 0 && !isinfo) {
                    sp.obj_list_work_rc = selobj;
                    Intent intent = new Intent();
                    intent.putExtra("show_only_pl", true);
                    intent.putExtra("kind", "work_rc_info");
                    intent.setClass(context, PublicActivity.class);
                    context.startActivity(intent);
                } else {
                    final Intent intent = new Intent();
                    intent.putExtra("type", 3);
                    intent.putExtra("targetid", selobj.getId());
                    intent.putExtra("plid", "");
                    intent.putExtra("kind", "huifu");
                    intent.setClass(context, PublicActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        //---赞
        item_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value 3 is the same one passed to the delete and share calls for schedule
                // entries; nothing changes locally until complate runs.
                Utils_class.Handler_work_zan(context, sp, 3, selobj.getId(), new Utils_class.Handler_result() {
                    @Override
                    public void complate() {
                        //更新
                        selobj.setIszan(!selobj.iszan());
                        if (selobj.iszan()) {
                            selobj.setNum_zan(selobj.getNum_zan() + 1);
                            zan_icon.setBackgroundResource(R.drawable.work_zaned);
                        } else {
                            selobj.setNum_zan(selobj.getNum_zan() - 1);
                            zan_icon.setBackgroundResource(R.drawable.work_zan);
                        }
                        // Each list holds separate objects for the same entry, so the new flag and
                        // count are copied by id. The break assumes at most one match per list.
                        if (sp.wk_rc_list.size() != 0) {
                            for (int i = 0; i < sp.wk_rc_list.size(); i++) {
                                if (selobj.getId().equals(sp.wk_rc_list.get(i).getId())) {
                                    sp.wk_rc_list.get(i).setIszan(selobj.iszan());
                                    sp.wk_rc_list.get(i).setNum_zan(selobj.getNum_zan());
                                    break;
                                }
                            }
                        }
                        if (Work_rc.mwk_rc_list.size() != 0) {
                            for (int i = 0; i < Work_rc.mwk_rc_list.size(); i++) {
                                if (selobj.getId().equals(Work_rc.mwk_rc_list.get(i).getId())) {
                                    Work_rc.mwk_rc_list.get(i).setIszan(selobj.iszan());
                                    Work_rc.mwk_rc_list.get(i).setNum_zan(selobj.getNum_zan());
                                    break;
                                }
                            }
                        }
                        // wk_all_list mixes kinds of work items; entries without a schedule object
                        // are skipped by the null check.
                        for (int i = 0; i < sp.wk_all_list.size(); i++) {
                            if (sp.wk_all_list.get(i).getObj_list_work_rc() != null && selobj.getId().equals(sp.wk_all_list.get(i).getObj_list_work_rc().getId())) {
                                sp.wk_all_list.get(i).getObj_list_work_rc().setIszan(selobj.iszan());
                                sp.wk_all_list.get(i).getObj_list_work_rc().setNum_zan(selobj.getNum_zan());
                                break;
                            }
                        }
                        // List mode updates the count label in place; detail mode asks the host
                        // view to redraw instead.
                        if (!isinfo) {
                            zan_lb.setText(selobj.getNum_zan() == 0 ? "" : selobj.getNum_zan() + "");
                        } else {
                            if (baseView != null) {
                                baseView.OnReflush();
                            }
                        }
                    }
                });
            }
        });
        //---分享
        item_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selections from an earlier share are cleared so the contact picker starts empty.
                sp.selactivityarr.clear();
                sp.sel_contactlist.clear();

                Intent intent = new Intent();
                intent.putExtra("kind", "select_txl");
                intent.putExtra("title", sp.userinfo.getNickname() + "分享了一条日程给你");
                intent.putExtra("content", selobj.getTitle());
                intent.putExtra("targetid", selobj.getId());
                intent.putExtra("type", 3);
                intent.setClass(context, PublicActivity.class);
                context.startActivity(intent);
            }
        });
        //---删除
        if (selobj.getUserid().equals(sp.login.getAccount())) {
            if (selobj.getTime_action() > Utils.getTodayTime()) {
                item_del.setVisibility(View.VISIBLE);
            } else {
                item_del.setVisibility(View.GONE);
            }
            item_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils_alert.shownoticeview(context, null, "删除后不可恢复，是否确认删除?", false, Gravity.CENTER, 10, "删除", "取消", true, new OnAlertClickListener() {
                        @Override
                        public void OnClick(String btnmemo) {
                            // The dialog reports the tapped button's text, so this comparison must
                            // match the confirm label passed to shownoticeview exactly; any other
                            // button does nothing.
                            if (btnmemo.equals("删除")) {

                                Utils_class.Handler_work_del(context, sp, 3, selobj.getId(), new Utils_class.Handler_result() {
                                    @Override
                                    public void complate() {
                                        //删除
                                        for (int i = 0; i < sp.wk_rc_list.size(); i++) {
                                            Obj_list_work_rc obj = sp.wk_rc_list.get(i);
                                            if (obj.getId().equals(selobj.getId())) {
                                                sp.wk_rc_list.remove(obj);
                                                break;
                                            }
                                        }
                                        // The mixed list is searched separately, skipping entries
                                        // that hold no schedule object, before the host view
                                        // refreshes to drop the row.
                                        for (int i = 0; i < sp.wk_all_list.size(); i++) {
                                            Obj_work_all obj = sp.wk_all_list.get(i);
                                            if (obj.getObj_list_work_rc() == null) {
                                                continue;
                                            }
                                            Obj_list_work_rc sel = obj.getObj_list_work_rc();
                                            if (sel.getId().equals(selobj.getId())) {
                                                sp.wk_all_list.remove(obj);
                                                break;
                                            }
                                        }
                                        baseView.OnReflush();
                                    }
                                });

                            }
                        }
                    });
                }
            });
        } else {
            item_del.setVisibility(View.GONE);
        }
    }
}
