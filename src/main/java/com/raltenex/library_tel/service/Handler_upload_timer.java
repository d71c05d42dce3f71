/*
 * Drives the periodic upload of unsent call data on a Handler. Ten seconds after construction,
 * timeRun calls check_cl, which sends pending call logs one at a time, starting each next send
 * from the previous callback, and hands over to check_rl once none are left. check_rl then uploads
 * recordings one at a time through Handler_upload_record, and when nothing is left or a condition
 * blocks it, it posts timeRun again after 30 seconds, so the cycle restarts with check_cl. Both
 * methods remove a pending timeRun before starting asynchronous work, so the timer does not start
 * a second pass alongside the callback chain. listarr is shared and cleared at the start of each
 * query.
 */
package com.raltenex.library_tel.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.alibaba.sdk.android.oss.OSS;
import com.raltenex.library_tel.common.Handler_sql;
import com.raltenex.library_tel.common.Utils_pjsip;
import com.raltenex.library_tel.common.Utils_voip_sdk;
import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.library_tel.obj.Obj_oss;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_entp;
import com.raltenex.sdk.obj.Obj_login;
import com.raltenex.sdk.obj.Obj_system;

import java.util.ArrayList;

import org.json.JSONObject;

public class Handler_upload_timer {
    private Obj_login obj_login;
    private Obj_oss obj_oss;
    private Obj_entp obj_entp;
    private Obj_system obj_system;
    private OSS oss;
    private Context context;
    private SharedPreferences appinfo;
    private QF_service.autouploadrd autouploadrd;
    private ArrayList<Obj_call_history> listarr = new ArrayList<>();
    private Handler mHandler = new Handler();
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            check_cl();
        }
    };

    public Handler_upload_timer(QF_service.autouploadrd autouploadrd, Obj_login login, Obj_entp entp, Obj_system system, Obj_oss oss_info, OSS oss, Context con) {
        obj_login = login;
        obj_oss = oss_info;
        obj_entp = entp;
        obj_system = system;
        this.autouploadrd = autouploadrd;
        this.oss = oss;
        context = con;
        mHandler.postDelayed(timeRun, 10 * 1000);
    }

    /*
    检查并上传录音文件
     */
    private void check_rl() {
        if (obj_login == null) {
            mHandler.postDelayed(timeRun, 30 * 1000);
            return;
        }
        // Nothing is uploaded while Utils_pjsip.currentCall is set; the check is retried every 30
        // seconds.
        if (Utils_pjsip.currentCall != null) {
            mHandler.postDelayed(timeRun, 30 * 1000);
            return;
        }
        if (autouploadrd.equals("not_upload")) {
            mHandler.postDelayed(timeRun, 30 * 1000);
            return;
        }
        if (Utils.isNetworkConnected(context)) {
            // On a connection that is not WIFI, the at_net setting defers the recording upload to
            // a later check.
            if (!Utils.GetNetworkType(context).equals("WIFI")) {
                if (autouploadrd.equals("at_net")) {
                    mHandler.postDelayed(timeRun, 30 * 1000);
                    return;
                }
            }
            listarr.clear();
            listarr.addAll(Handler_sql.getrecord("select * from " + Handler_sql.table_record + " where isupload=1 and uptimes<5 and account=? and ch_len>0 and record_path!=''", new String[]{obj_login.getAccount()}));
            if (listarr.size() > 0) {
                Obj_call_history obj_call_his = listarr.get(0);
                // Marking the record 2 takes it out of the isupload=1 query, so the recursive call
                // moves on to the next record instead of picking the same one again.
                if (obj_call_his.getRecord_path().equals("")) {
                    obj_call_his.setIsupload(2);
                    Handler_sql.update_record(obj_call_his);
                    check_rl();
                } else {
                    mHandler.removeCallbacks(timeRun);
                    // The task starts in its constructor, and its callback calls check_rl again,
                    // after a failure too, because each failure raises uptimes until the record
                    // drops out at 5.
                    new Handler_upload_record(obj_login, obj_system, obj_entp, obj_oss, oss, obj_call_his, context).setonhandlernext(new Handler_upload_record.OnHandlerNext() {
                        @Override
                        public void handlernext() {
                            check_rl();
                        }
                    });
                }
            } else {
                mHandler.postDelayed(timeRun, 30 * 1000);
            }
        } else {
            mHandler.postDelayed(timeRun, 30 * 1000);
        }
    }

    /*
    检查并上传记录
     */
    public void check_cl() {
        if (obj_login == null) {
            mHandler.postDelayed(timeRun, 30 * 1000);
            return;
        }
        if (Utils_pjsip.currentCall != null) {
            mHandler.postDelayed(timeRun, 30 * 1000);
            return;
        }
        listarr.clear();
        listarr.addAll(Handler_sql.getrecord("select * from " + Handler_sql.table_record + " where isupload=0 and uptimes<5 and account=?", new String[]{obj_login.getAccount()}));
        if (listarr.size() > 0) {
            mHandler.removeCallbacks(timeRun);
            final Obj_call_history obj = listarr.get(0);
            Utils_voip_sdk.find_hyx_cst(context, obj_system.getCheck_p_url(), obj_login, obj, new Utils_voip_sdk.Handlerresult() {
                @Override
                public void complate(JSONObject object) {
                    String recid = "";
                    // With no response or no data field, recid stays empty and the record is still
                    // uploaded with it.
                    if (object != null) {
                        try {
                            recid = object.getString("data");
                        } catch (Exception ex) {
                        }
                    }
                    // The completion of this upload, whatever its result, starts the next check_cl
                    // pass.
                    Utils_voip_sdk.hyx_upload_record(context, obj_system, obj_login, obj_entp, obj, recid, new Utils_voip_sdk.Handlerresult() {
                        @Override
                        public void complate(JSONObject object) {
                            check_cl();
                        }
                    });
                }
            });

        } else {
            check_rl();
        }
    }

    /**
     * Only removes a pending timeRun; a pass already waiting on an upload callback still
     * continues.
     */
    public void handlerclean() {
        mHandler.removeCallbacks(timeRun);
    }
}
