/*
 * Uploads one call's recording file to object storage in the background, then reports the call log
 * through Utils_voip_sdk, and signals the caller through OnHandlerNext when the chain is done or
 * has failed. The constructor starts the task itself, so the listener set afterwards with
 * setonhandlernext is only read later, from the log callback on success or from onPostExecute
 * after a failure. A failed upload increments the record's uptimes and saves it, which is what
 * limits retries in Handler_upload_timer.
 */
package com.raltenex.library_tel.service;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.raltenex.library_tel.common.Handler_sql;
import com.raltenex.library_tel.common.Utils_voip_sdk;
import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.library_tel.obj.Obj_oss;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_entp;
import com.raltenex.sdk.obj.Obj_login;
import com.raltenex.sdk.obj.Obj_system;

import java.util.Map;

import org.json.JSONObject;

public class Handler_upload_record extends AsyncTask<String, Integer, Map<String, Object>> {
    private Obj_login obj_login;
    private Obj_system obj_system;
    private Obj_entp obj_entp;
    private OSS oss;
    private Obj_oss obj_recordinfo;
    private Obj_call_history obj;
    private Context context;
    private OnHandlerNext handlerNext;
    private boolean failed = false;

    @Override
    protected Map<String, Object> doInBackground(String... strings) {

        // The object key joins the call date as yyMMdd, the company id and the call id with
        // slashes, and the file uploaded is the local record_path.
        PutObjectRequest request = new PutObjectRequest(obj_recordinfo.getRecbucket(), Utils.getDateToString(obj.getCh_time_date(), "yyMMdd") + "/" + obj_login.getComid() + "/" + obj.getCallid(), obj.getRecord_path());
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("audio/mpeg");
        // The suggested download name is account_timestamp_number_direction.mp3, where direction
        // is 2 when ch_type is 1 and 1 for any other type.
        metadata.setContentDisposition("attachment;filename=" + obj.getAccount() + "_" + Utils.getDateToString(obj.getCh_time_date(), "yyyyMMddHHmmss") + "_" + obj.getCh_num() + "_" + (obj.getCh_type()==1?2:1) + ".mp3");
        System.out.println("上传：attachment;filename=" + obj.getAccount() + "_" + Utils.getDateToString(obj.getCh_time_date(), "yyyyMMddHHmmss") + "_" + obj.getCh_num() + "_" + (obj.getCh_type()==1?2:1) + ".mp3");
        request.setMetadata(metadata);
        try {
            // putObject blocks this background thread until the upload ends; if it or the log call
            // throws, the catch runs and the log callback never fires.
            oss.putObject(request);
            //上传通话记录
            Utils_voip_sdk.hyx_upload_record_log(context, obj_system, obj, obj_login, obj_entp, obj_recordinfo, new Utils_voip_sdk.Handlerresult() {
                @Override
                public void complate(JSONObject object) {
                    if (handlerNext != null) {
                        handlerNext.handlernext();
                    }
                }
            });
        } catch (Exception ex) {
            obj.setUptimes(obj.getUptimes() + 1);
            Handler_sql.update_record(obj);
            failed = true;
        }
        return null;
    }

    // A failure is reported from the main thread, after the caller has set the listener.
    @Override
    protected void onPostExecute(Map<String, Object> result) {
        if (failed && handlerNext != null) {
            handlerNext.handlernext();
        }
    }


    public void setonhandlernext(OnHandlerNext on) {
        handlerNext = on;
    }


    public Handler_upload_record(Obj_login login, Obj_system obj_system, Obj_entp entp, Obj_oss oss_info, OSS oss, Obj_call_history muobj, Context con, String... p_urls) {
        obj_login = login;
        this.obj_system = obj_system;
        obj_recordinfo = oss_info;
        this.oss = oss;
        context = con;
        this.obj_entp = entp;
        obj = muobj;
        execute();
    }

    public interface OnHandlerNext {
        void handlernext();
    }
}
