/*
 * Binds one work-log entry (selobj) into the row or detail view convertView: author, times,
 * today/tomorrow text, attachments, picture thumbnails, voice clip, counts, and the follow, like,
 * comment, share and delete buttons. All work happens in init, which the constructors call once
 * all fields are set. Clicks hand data to other screens partly through the intent and partly
 * through lists kept on the shared SourcePanel sp (listarr, selpicarr, obj_list_work_rz,
 * selactivityarr, sel_contactlist). Server calls go through Utils_class handlers, whose complate
 * callbacks update selobj, keep sp's cached lists and Work_rz.mwk_rz_list in step, and then ask
 * the owning view to refresh.
 */
package com.dradenor.hyx.mainface.work.adapter_child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library.PlayerActivity;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Base64;
import com.raltenex.sdk.common.FQReceiveThread_new;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.module.WrapView;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.work.Work_rz;
import com.dradenor.hyx.mainface.work.Work_rz_info;
import com.dradenor.hyx.obj.Obj_list_work_rz;
import com.dradenor.hyx.obj.Obj_work_all;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:工作-日志-消息
 */
public class Adt_rz {

    /**
     * Used for view lookups, dp conversion and starting activities; the picture click also casts
     * it to Activity, so picture entries need an Activity here.
     */
    private Context context;
    /**
     * Set only by the first constructor and left null by the second; refresh code checks
     * work_rz_view first and falls back to this.
     */
    private BaseView baseView;
    //工作－日志－详情
    private Work_rz_info work_rz_view = null;
    /**
     * Side length in pixels of each square thumbnail; used for the layout params, the placeholder
     * scaling and the scaled downloaded bitmap.
     */
    private int pic_w;
    /**
     * Shared state read and written by the click handlers: login account, friend list, cached work
     * lists, image cache, data path and the lists passed to other screens.
     */
    private SourcePanel sp;
    /**
     * Caller-owned list that each picture tap clears and refills with every picture of this entry
     * before it is passed in the intent.
     */
    private List<Obj_File> selpicarr;
    /**
     * Root view whose children are looked up by id and filled; init expects all the ids used below
     * to exist in it.
     */
    private View convertView;
    /**
     * The log entry being shown; the like and follow callbacks change its flags and counts in
     * place.
     */
    private Obj_list_work_rz selobj;
    /**
     * True for the detail screen: text is not capped at 6 lines, counts are not written here, and
     * a like refreshes the owning view instead of just the label.
     */
    private boolean isinfo ;

    //构造方法
    public Adt_rz(Context context, BaseView baseView, SourcePanel sp, int pic_w, List<Obj_File> selpicarr, View convertView, Obj_list_work_rz selobj, boolean isinfo) {
        // Builds the binding for a list owned by a BaseView; work_rz_view stays null, so refreshes
        // go to baseView.
        this.context = context;
        this.baseView = baseView;
        this.sp = sp;
        this.pic_w = pic_w;
        this.selpicarr = selpicarr;
        this.convertView = convertView;
        this.selobj = selobj;
        this.isinfo = isinfo;
        init();
    }

    //构造方法
    public Adt_rz(Context context, Work_rz_info work_rz_view, SourcePanel sp, int pic_w, List<Obj_File> selpicarr, View convertView, Obj_list_work_rz selobj, boolean isinfo) {
        // Builds the binding for the detail view Work_rz_info; baseView stays null, so refreshes
        // go to work_rz_view.
        this.context = context;
        this.work_rz_view = work_rz_view;
        this.sp = sp;
        this.pic_w = pic_w;
        this.selpicarr = selpicarr;
        this.convertView = convertView;
        this.selobj = selobj;
        this.isinfo = isinfo;
        init();
    }

    //控件设置
    public void init() {
        //头像 昵称 时间
        ImageView item_avatar = (ImageView) convertView.findViewById(R.id.item_avatar);
        // All child views are looked up on each call, so the binding follows whatever convertView
        // is passed in.
        TextView item_nickname = (TextView) convertView.findViewById(R.id.item_nickname);
        TextView item_addtime = (TextView) convertView.findViewById(R.id.item_addtime);

        //关注
        LinearLayout item_gz_btn = (LinearLayout) convertView.findViewById(R.id.item_gz_btn);
        final ImageView item_gz_icon = (ImageView) convertView.findViewById(R.id.item_gz_icon);
        final TextView item_gz_label = (TextView) convertView.findViewById(R.id.item_gz_label);

        //今日内容
        TextView item_today_time = (TextView) convertView.findViewById(R.id.item_today_time);


        TextView item_today_txt = (TextView) convertView.findViewById(R.id.item_today_txt);

        //明日计划
        TextView item_tomorrow_txt = (TextView) convertView.findViewById(R.id.item_tomorrow_txt);
        TextView item_tomorrow_title = (TextView) convertView.findViewById(R.id.item_tomorrow_title);

        //附件
        LinearLayout item_fj = (LinearLayout) convertView.findViewById(R.id.item_fj);
        TextView item_fj_label = (TextView) convertView.findViewById(R.id.item_fj_label);
        //图片区域 设置间距
        WrapView item_pic_view = (WrapView) convertView.findViewById(R.id.item_pic_view);
        // Sets 10 dp gaps between thumbnails in both directions, then clears the picture area so
        // thumbnails from an earlier bind of this view do not pile up, since the loop below adds
        // new ones each time.
        item_pic_view.space_hor = Utils.dip2px(context, 10);
        item_pic_view.space_ver = Utils.dip2px(context, 10);
        item_pic_view.removeAllViews();

        //录音长度
        final TextView item_sound_len = (TextView) convertView.findViewById(R.id.item_sound_len);
        final LinearLayout item_sound_view = (LinearLayout) convertView.findViewById(R.id.item_sound_view);
        final LinearLayout item_sound_btn = (LinearLayout) convertView.findViewById(R.id.item_sound_btn);

        //点赞 评论
        final TextView item_pl_label = (TextView) convertView.findViewById(R.id.item_pl_label);
        final TextView item_zan_label = (TextView) convertView.findViewById(R.id.item_zan_label);

        LinearLayout item_pl_layout = (LinearLayout) convertView.findViewById(R.id.item_pl);
        LinearLayout item_zan_layout = (LinearLayout) convertView.findViewById(R.id.item_zan);
        LinearLayout item_share_layout = (LinearLayout) convertView.findViewById(R.id.item_share);
        LinearLayout item_del_layout = (LinearLayout) convertView.findViewById(R.id.item_del);

        //加载头像
        Utils_class.Handler_avatar(context, sp.data_path, item_avatar, selobj.getAvatar());

        item_nickname.setText(selobj.getNickname());
        // Action time later than Utils.getTodayTime() shows only the clock, e.g. "09:30   来自" plus
        // the source; otherwise the full date is shown, e.g. "2020-01-02 09:30" in the same form.
        if (selobj.getTime_action() > Utils.getTodayTime()) {
            item_addtime.setText(Utils.getDateToString(selobj.getTime_action(), "HH:mm") + "   来自" + selobj.getComefrom());

        } else {
            item_addtime.setText(Utils.getDateToString(selobj.getTime_action(), "yyyy-MM-dd HH:mm") + "   来自" + selobj.getComefrom());
        }
        //日期
        item_today_time.setText(Utils.getDateToString(selobj.getTime_rz(), "MM" + "月" + "dd" + "日") + "日报");

        // In list mode the today text is capped at 6 lines; on the detail screen it keeps its full
        // length.
        if (!isinfo) {
            item_today_txt.setMaxLines(6);
        }
        item_today_txt.setText(Utils.getssb_text(item_today_txt, selobj.getInfo_today(), context));
        // An empty tomorrow plan hides both its title and its text; the text is still set below in
        // either case.
        if (selobj.getInfo_tomorroy().equals("")) {
            item_tomorrow_title.setVisibility(View.GONE);
            item_tomorrow_txt.setVisibility(View.GONE);
        } else {
            item_tomorrow_title.setVisibility(View.VISIBLE);
            item_tomorrow_txt.setVisibility(View.VISIBLE);
        }
        if (!isinfo) {
            item_tomorrow_txt.setMaxLines(6);
        }
        item_tomorrow_txt.setText(Utils.getssb_text(item_tomorrow_txt, selobj.getInfo_tomorroy(), context));

        //赞－－
        final ImageView item_zan_icon = (ImageView) convertView.findViewById(R.id.item_zan_icon);
        // The like icon reflects the current iszan flag; the like callback below swaps it again
        // after each toggle.
        if (selobj.iszan()) {
            item_zan_icon.setBackgroundResource(R.drawable.work_zaned);
        } else {
            item_zan_icon.setBackgroundResource(R.drawable.work_zan);
        }
        //附件(显示个数+总大小)
        if (selobj.getFile().equals("")) {
            item_fj.setVisibility(View.GONE);
        } else {
            item_fj.setVisibility(View.VISIBLE);


            // Tapping the row parses every entry into sp.listarr and opens PublicActivity with
            // kind "fujian"; the intent itself carries no list, only kind and type.
            item_fj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared first so entries from an earlier tap or another log don't stay in
                    // the shared list.
                    sp.listarr.clear();
                    String[] ss = selobj.getFile().split("#");
                    for (int i = 0; i < ss.length; i++) {
                        String ks = ss[i];
                        if (ks != null && !ks.equals(null) && !ks.equals("")) {
                            // An entry without the "<_>" separator is treated as Base64 and
                            // decoded first; one that already has it is used as is.
                            String str = ks.indexOf("<_>") == -1 ? new String(Base64.decode(ks)) : ks;
                            //类型_文件地址_文件大小_文件名
                            String[] ms = str.split("<_>");
                            // Fields follow type<_>address<_>size<_>name; e.g. "0<_>a.doc<_>2048"
                            // gives type 0, size 2048 and, having only three parts, the name
                            // "未命名".
                            Obj_File mdy = new Obj_File();
                            mdy.setFile_type(Integer.parseInt(ms[0]));
                            mdy.setFile_net(ms[1]);
                            mdy.setFile_size(Double.parseDouble(ms[2]));
                            if (ms.length > 3) {
                                mdy.setFilename(ms[3]);
                            } else {
                                mdy.setFilename("未命名");
                            }
                            sp.listarr.add(mdy);
                        }
                    }

                    //在公共界面打开附件列表
                    Intent intent = new Intent();
                    intent.putExtra("kind", "fujian");
                    intent.putExtra("type", "net");
                    intent.setClass(context, PublicActivity.class);
                    context.startActivity(intent);
                }
            });
            // Adds up the size field of every entry to build the label; entries that are empty or
            // "(null)" are skipped, and entries with fewer than three parts add nothing.
            String[] ss = selobj.getFile().split("#");
            double sall = 0;
            for (int i = 0; i < ss.length; i++) {
                String fstr = ss[i];
                if (fstr == null || fstr.equals(null) || fstr.equals("") || fstr.equals("(null)")) {
                    continue;
                }
                Utils.println(fstr);
                if(fstr.indexOf("<_>")==-1){
                	 fstr = new String(Base64.decode(fstr));
                }             
                //类型_文件地址_文件大小_文件名
                String[] ms = fstr.split("<_>");
                if (ms.length >= 3) {
                    Obj_File mdy = new Obj_File();
                    mdy.setFile_size(Double.parseDouble(ms[2]));
                    sall = sall + mdy.getFile_size();
                }
            }
            // The count is the number of '#'-split parts; the total picks k or M: a total of 2048
            // is below 1024*1024 and shows 2048/1024 = 2 as k, while 3145728 shows
            // 3145728/1024/1024 = 3 as M, each rounded to one decimal by Utils.round.
            String ss_show = "附件" + ss.length + "个总共(";
            if (sall < 1024 * 1024) {
                ss_show = ss_show + Utils.round(sall / 1024, 1) + "k";
            } else {
                ss_show = ss_show + Utils.round(sall / 1024 / 1024, 1) + "M";
            }
            ss_show = ss_show + ")";

            item_fj_label.setText(ss_show);
        }

        //循环添加图片 点击后全屏显示
        if (!selobj.getPic().equals("")) {
            // Padding of 10 dp is added only when there are pictures, so an entry without pictures
            // takes no extra space.
            item_pic_view.setPadding(Utils.dip2px(context, 10), Utils.dip2px(context, 10), Utils.dip2px(context, 10), Utils.dip2px(context, 10));
            //分拆数组
            String[] ss = selobj.getPic().split("#");
            for (int i = 0; i < ss.length; i++) {
                String iph = ss[i];
                if (iph == null || iph.equals("")) {
                    continue;
                }
                // Each non-empty path gets a pic_w by pic_w ImageView showing a scaled placeholder
                // until a real thumbnail is found in the cache or downloaded.
                final ImageView img = new ImageView(context);
                img.setLayoutParams(new LinearLayout.LayoutParams(pic_w, pic_w));
                Bitmap bm_temp = Utils_Image.getbitmapfromdraw(context, R.drawable.pic_null);
                img.setImageBitmap(Utils_Image.zoomImage(bm_temp, pic_w, pic_w));
                img.setBackgroundResource(R.drawable.pic_null);
                // The tag is the index in the '#'-split array, which the click handler reads back
                // as the start index.
                img.setTag(i);
                item_pic_view.addView(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On tap, selpicarr is rebuilt from all non-empty picture paths as type 0
                        // network files, so the viewer gets this entry's full set.
                        selpicarr.clear();
                        String[] ss = selobj.getPic().split("#");
                        for (int i = 0; i < ss.length; i++) {
                            String fstr = ss[i];
                            if (fstr == null || fstr.equals("")) {
                                continue;
                            }
                            Obj_File mdy = new Obj_File();
                            mdy.setFile_net(fstr);
                            mdy.setFile_type(0);
                            selpicarr.add(mdy);
                        }
                        // The tag holds a boxed Integer, whose hashCode is its own value, so tag 2
                        // gives selindex 2.
                        int pos = v.getTag().hashCode();
                        Intent intent = new Intent();
                        intent.putExtra("kind", "net_bigimg");
                        intent.putExtra("selindex", pos);
                        intent.putExtra("sourcelist", (Serializable) selpicarr);
                        intent.setClass(context, PublicActivity.class);
                        context.startActivity(intent);
                        //使用淡入淡出动画
                        ((Activity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                });
                // Thumbnails are cached in sp.handlerImgSql under "thumb_" plus the picture path;
                // a non-empty hit is decoded and shown without a download.
                byte[] bt = sp.handlerImgSql.getimg("thumb_" + iph);
                if (bt != null && bt.length > 0) {
                    Bitmap bm = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                    if (bm != null) {
                        img.setImageBitmap(bm);
                        img.destroyDrawingCache();
                    }
                } else {
                    // The loop variable is copied into a final local so the anonymous Handler can
                    // use it as the cache key later.
                    final String path = iph;
                    // new Handler() binds to the Looper of the thread running init, so
                    // handleMessage runs there and can update img; only what == 1 with non-empty
                    // bytes is used.
                    FQReceiveThread_new mrft = new FQReceiveThread_new(iph, sp.data_path, 0, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                byte[] bs = (byte[]) msg.obj;
                                if(bs==null||bs.length==0){
                                	return;
                                }
                                Bitmap bm = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                                if (bm == null) {
                                    return;
                                }
                                if (img == null) {
                                    bm.recycle();
                                    bm = null;
                                }
                                // The downloaded bitmap is cut to a rectangle by toRectPic, then
                                // scaled to pic_w by pic_w before it is shown.
                                bm = Utils_Image.toRectPic(bm);
                                Bitmap bmbt = Utils_Image.zoomImage(bm, pic_w, pic_w);
                                img.setImageBitmap(bmbt);
                                img.destroyDrawingCache();
                                //缩略图缓存
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bmbt.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                bs = baos.toByteArray();
                                sp.handlerImgSql.setimg("thumb_" + path, bs);
                            }
                        }
                    });
                    // The thread is started right away; nothing here waits for it or cancels it.
                    mrft.start();
                }

            }
        }
        //根据描述 播放录音/ 隐藏
        item_sound_len.setText(selobj.getRecordtime() + "\"");
        if (selobj.getRecordpath().equals("")) {
            item_sound_view.setVisibility(View.GONE);
        } else {
            item_sound_view.setVisibility(View.VISIBLE);
            // The player gets a one-item list holding the recording as a type 2 file with its
            // length, starting at index 0.
            item_sound_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Obj_File mdy = new Obj_File();
                    mdy.setFile_net(selobj.getRecordpath());
                    mdy.setFile_len(selobj.getRecordtime());
                    mdy.setFile_type(2);
                    List<Obj_File> selsoundarr = new ArrayList<Obj_File>();
                    selsoundarr.add(mdy);
                    Intent intent = new Intent();
                    intent.putExtra("soundarr", (Serializable) selsoundarr);
                    intent.putExtra("title", "录音");
                    intent.putExtra("selindex", 0);
                    intent.setClass(context, PlayerActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        //评论个数 点赞个数
        if (!isinfo) {
            // Only in list mode: a count of 0 shows an empty label, 7 shows "7".
            item_pl_label.setText((selobj.getNum_pl() == 0 ? "" : "" + selobj.getNum_pl()));
            item_zan_label.setText((selobj.getNum_zan() == 0 ? "" : "" + selobj.getNum_zan()));
        }

        //关注-------
        if (selobj.getUserid().equals(sp.login.getAccount())) {
            item_gz_btn.setVisibility(View.GONE);
        } else {
            item_gz_btn.setVisibility(View.VISIBLE);

            // Followed shows grey "已关注" with no icon; not followed shows blue "关注" with the icon.
            if (sp.friendarr.indexOf(selobj.getUserid()) != -1) {
                item_gz_icon.setVisibility(View.GONE);
                item_gz_label.setText("已关注");
                item_gz_label.setTextColor(0xffa6a6a6);
            } else {
                item_gz_icon.setVisibility(View.VISIBLE);
                item_gz_label.setText("关注");
                item_gz_label.setTextColor(0xff2191f9);
            }
        }
        // Final copies of the views so the nested callbacks can change them.
        final ImageView gz_icon_view = item_gz_icon;
        final TextView gz_label_view = item_gz_label;
        //关注--
        item_gz_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置监听 调用关注方法
                Utils_class.Handler_work_gz(context, sp, selobj.getUserid(), new Utils_class.Handler_result() {
                    @Override
                    public void complate() {
                        //设置关注状态
                        selobj.setIsgz(!selobj.isgz());
                        if (selobj.isgz()) {
                            gz_icon_view.setVisibility(View.GONE);
                            gz_label_view.setText("已关注");
                            gz_label_view.setTextColor(0xffa6a6a6);
                        } else {
                            gz_icon_view.setVisibility(View.VISIBLE);
                            gz_label_view.setText("关注");
                            gz_label_view.setTextColor(0xff2191f9);
                        }
                        if (work_rz_view != null) {
                            work_rz_view.OnReflush();
                        } else {
                            baseView.OnReflush();
                        }
                    }
                });
            }
        });

        //评论事件: 跳转到评论
        item_pl_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //回复
                if (selobj.getNum_pl() == 0 || isinfo) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    intent.putExtra("targetid", selobj.getId());
                    intent.putExtra("plid", "");
                    intent.putExtra("kind", "huifu");
                    intent.setClass(context, PublicActivity.class);
                    context.startActivity(intent);
                } else {
                    //跳转详情页 只显示评论
                	sp.obj_list_work_rz = selobj;
                    Intent intent = new Intent();
                    intent.putExtra("show_only_pl", true);
                    intent.putExtra("kind", "work_rz_info");
                    intent.setClass(context, PublicActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        //赞事件
        final TextView zan_lb = item_zan_label;
        item_zan_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The server call uses type 2 and the log id; only after complate does the local
                // state change.
                Utils_class.Handler_work_zan(context, sp, 2, selobj.getId(), new Utils_class.Handler_result() {
                    @Override
                    public void complate() {
                        //已赞/未赞 分别相加 相减 状态
                        selobj.setIszan(!selobj.iszan());
                        if (selobj.iszan()) {
                            selobj.setNum_zan(selobj.getNum_zan() + 1);
                            item_zan_icon.setBackgroundResource(R.drawable.work_zaned);
                        } else {
                            selobj.setNum_zan(selobj.getNum_zan() - 1);
                            item_zan_icon.setBackgroundResource(R.drawable.work_zan);
                        }
                        //处理内存数据
                        if (sp.wk_rz_list.size() != 0) {
                            for (int i = 0; i < sp.wk_rz_list.size(); i++) {
                                if (selobj.getId().equals(sp.wk_rz_list.get(i).getId())) {
                                    sp.wk_rz_list.get(i).setIszan(selobj.iszan());
                                    sp.wk_rz_list.get(i).setNum_zan(selobj.getNum_zan());
                                    break;
                                }
                            }
                        }
                        // The same sync is done for the static list Work_rz.mwk_rz_list.
                        if (Work_rz.mwk_rz_list.size()!= 0) {
                            for (int i = 0; i < Work_rz.mwk_rz_list.size(); i++) {
                            	if (selobj.getId().equals(Work_rz.mwk_rz_list.get(i).getId())) {
                            		Work_rz.mwk_rz_list.get(i).setIszan(selobj.iszan());
                            		Work_rz.mwk_rz_list.get(i).setNum_zan(selobj.getNum_zan());
                                    break;
                                }
                            }
                        }
                        // In sp.wk_all_list only items holding a work-log object are compared;
                        // others are skipped.
                        for (int i = 0; i < sp.wk_all_list.size(); i++) {
                            if (sp.wk_all_list.get(i).getObj_list_work_rz() == null) {
                                continue;
                            }
                            if (selobj.getId().equals(sp.wk_all_list.get(i).getObj_list_work_rz().getId())) {
                                sp.wk_all_list.get(i).getObj_list_work_rz().setIszan(selobj.iszan());
                                sp.wk_all_list.get(i).getObj_list_work_rz().setNum_zan(selobj.getNum_zan());
                                break;
                            }
                        }

                        //刷新赞内容 根据赞标识 显示内容
                        if (!isinfo) {
                            zan_lb.setText((selobj.getNum_zan() == 0 ? "" : "" + selobj.getNum_zan()));
                        } else {
                            if (work_rz_view != null) {
                                work_rz_view.OnReflush();
                            }
                            if (baseView != null) {
                                baseView.OnReflush();
                            }
                        }
                    }
                });
            }
        });

        //分享事件 选择通讯录发送 type:2
        item_share_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared selection lists are cleared before the contact picker opens, so no
                // earlier selection carries over.
                sp.selactivityarr.clear();
                sp.sel_contactlist.clear();

                //在公共界面打开通讯录选择
                Intent intent = new Intent();
                intent.putExtra("kind", "select_txl");

                //传递消息内容 标题 日志内容
                intent.putExtra("title", sp.userinfo.getNickname() + "分享了一条日志给你");
                // The shared content is the first 100 characters of today's text; e.g. a
                // 250-character text is cut to characters 0 to 99.
                String info = selobj.getInfo_today();
                if (info.length() > 100) {
                    info = info.substring(0, 100);
                }
                intent.putExtra("content", info);
                //日志id 日志类型
                intent.putExtra("targetid", selobj.getId());
                intent.putExtra("type", 2);

                intent.setClass(context, PublicActivity.class);
                context.startActivity(intent);

            }
        });

        //只有自己创建的日志才显示删除事件
        if (selobj.getUserid().equals(sp.login.getAccount())) {
            if (selobj.getTime_action() > Utils.getTodayTime()) {
                item_del_layout.setVisibility(View.VISIBLE);
            } else {
                item_del_layout.setVisibility(View.GONE);
            }
            //删除事件
            item_del_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //发出删除请求 1 从内存中把该对象删除 2 刷新
                    //是否删除当前项
                    Utils_alert.shownoticeview(context, null, "删除后不可恢复，是否确认删除?", false, Gravity.CENTER, 10f, "删除", "取消", true, new OnAlertClickListener() {
                        @Override
                        public void OnClick(String txt) {
                            if (txt.equals("删除")) {
                                // After the server delete completes, the first entry with this id
                                // is removed from sp.wk_rz_list and from sp.wk_all_list, then the
                                // owning view refreshes.
                                Utils_class.Handler_work_del(context, sp, 2, selobj.getId(), new Utils_class.Handler_result() {
                                    @Override
                                    public void complate() {
                                        //内存删除
                                        int i;
                                        Obj_list_work_rz mdy;
                                        for (i = 0; i < sp.wk_rz_list.size(); i++) {
                                            mdy = sp.wk_rz_list.get(i);
                                            if (mdy.getId().equals(selobj.getId())) {
                                                // remove(Object) is followed by break, so the loop
                                                // stops before it can skip an index.
                                                sp.wk_rz_list.remove(mdy);
                                                break;
                                            }
                                        }
                                        for (i = 0; i < sp.wk_all_list.size(); i++) {
                                            Obj_work_all mdyall = sp.wk_all_list.get(i);
                                            // Items without a work-log object are skipped by the
                                            // null check before their id is compared.
                                            if (mdyall.getObj_list_work_rz() != null && mdyall.getObj_list_work_rz().getId().equals(selobj.getId())) {
                                                sp.wk_all_list.remove(mdyall);
                                                break;
                                            }
                                        }
                                        if (work_rz_view != null) {
                                            work_rz_view.OnReflush();
                                        } else {
                                            baseView.OnReflush();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });

        } else {
            // Other users' entries never show a delete button, and no listener is attached.
            item_del_layout.setVisibility(View.GONE);
        }
    }

}
