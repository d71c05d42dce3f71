/*
 * Sends call records and recording logs for an Obj_call_history to the enterprise server, and runs
 * two GET queries: a customer lookup and a check on whether a number may be called. The two
 * uploads build a JSON string, post it through HandlerNet_FQ, then store the item's retry count
 * (uptimes) and upload state (isupload) with Handler_sql.update_record. The two queries URL-encode
 * their values with enc and send them through HandlerNet_QF. Every request answers later through a
 * Handlerresult, which receives a parsed JSONObject or null.
 */
package com.raltenex.library_tel.common;

import android.content.Context;

import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.library_tel.obj.Obj_oss;
import com.raltenex.sdk.common.HandlerNet_FQ;
import com.raltenex.sdk.common.HandlerNet_QF;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_entp;
import com.raltenex.sdk.obj.Obj_login;
import com.raltenex.sdk.obj.Obj_system;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * sdk接口调用
 */
public class Utils_voip_sdk {


    /**
     * Asynchronous result hook for the methods below; complate receives the parsed server object,
     * or null when the network reports an error or the response cannot be parsed.
     */
    public interface Handlerresult {
        public void complate(JSONObject result);
    }

    /**
     * String.valueOf turns a null into the text "null" before form encoding, and UTF-8 encoding
     * maps "a b&c" to "a+b%26c", so values cannot break the query string.
     */
    private static String enc(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    //上传通话记录
    public static void hyx_upload_record(Context context, Obj_system system_obj, Obj_login login_obj, Obj_entp loginentp, final  Obj_call_history item, String record_url, final Handlerresult callback){

        // With either object missing the method returns before any request, and the callback is
        // never invoked.
        if (loginentp == null || login_obj == null) {
           return;
        }

        String time = Utils.getDateToString(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
        // Field values are concatenated into the JSON without escaping; callType maps ch_type 2 to
        // 1 and every other type to 2, so an item with ch_type 1 is sent as "2", while callLen
        // goes out as a bare number.
        String data="{\"callList\": " +
                "{\"timestamp\": " +
                "\""+time+"\"," +
                "\"entpId\": \""+loginentp.getEntpId()+"\"," +
                "\"qfyEntpAcctId\": \""+loginentp.getQfyEntpAcctId()+"\"," +
                "\"hyxAcct\": \""+loginentp.getHyxAcct()+"\"," +
                "\"callId\": \""+item.getCallid()+"\"," +
                "\"callType\": \""+ (item.getCh_type()==2?1:2)+"\"," +
                "\"sipAccount\": \""+item.getSipAccount()+"\"," +
                "\"sipPhone\": \""+item.getSipPhone()+"\"," +
                "\"outPhone\": \""+item.getCh_num()+"\"," + //客户号码
                "\"startTime\": \""+Utils.getDateToString(item.getCh_time_date(),"yyyy-MM-dd HH:mm:ss")+"\"," +
                "\"callLen\": "+item.getCh_len()+"," +
                "\"attachData\": \""+record_url+"\"," +
                "}}";

        System.out.println("上传通话记录====="+data);

        // Posts data to the enterprise's TfPcUrl, signed with the system's server key under the
        // "callList" tag; the outcome arrives in either complate or handlererror.
        new HandlerNet_FQ(loginentp.getTfPcUrl(), context, "", new HandlerNet_FQ.OnComPlate() {
            @Override
            public void complate(Object map) {

                try {
                    // The network layer delivers a map whose "result" entry is the body text; if
                    // nextValue yields anything other than a JSONObject, the cast throws and
                    // control goes to the catch below.
                    Map result_map = (Map<String, Object>) map;
                    System.out.println("result_map-===============" + result_map);
                    String backvalue = (String) result_map.get("result");
                    System.out.println(backvalue);

                    JSONTokener jsonParse = new JSONTokener(backvalue.toString());
                    JSONObject callobj = (JSONObject) jsonParse.nextValue();

                    // A "_SUCCESS" code resets the retry counter and marks the record uploaded
                    // (isupload 1); any other code counts as a failed attempt, so uptimes 2
                    // becomes 3 with isupload 0.
                    if (callobj.getString("code").equals("_SUCCESS")) {
                        //成功
                        item.setUptimes(0);
                        item.setIsupload(1);

                    } else {
                        item.setUptimes(item.getUptimes() + 1);
                        item.setIsupload(0);
                    }

                    //修改到数据库
                    Handler_sql.update_record(item);

                    // The caller gets the full response object on both success and server-side
                    // rejection, so it must inspect code itself.
                    if (callback!= null) {
                        callback.complate(callobj);
                    }

                } catch (Exception e) {
                    // A missing body, a non-object body or a missing code field is counted as a
                    // failed attempt, just like a rejected upload.
                    item.setUptimes(item.getUptimes() + 1);
                    item.setIsupload(0);
                    //修改到数据库
                    Handler_sql.update_record(item);

                    if (callback!= null){
                        callback.complate(null);
                    }
                }


            }

            @Override
            public void handlererror() {
                // On a network error the item's counters are neither changed nor saved; only the
                // callback is told with null.
                if (callback!= null){
                    callback.complate(null);
                }
            }
        }, data,system_obj.getQfy_server_key(),"callList");

    }

    //查找客户信息
    public static void find_hyx_cst(Context view,String url,Obj_login login, final Obj_call_history callhis, final Handlerresult callback){
        // Builds a GET URL for a lookup by phone number, scoped to the logged-in account and its
        // company id.
        try {


            // Query values are URL encoded before being appended.
            String cstinfo = url + "/clientQuery?act=queryCustByTelPhone" +
                    "&telPhone="+enc(callhis.getCh_num()) +
                    "&account="+ enc(login.getAccount()) +
                    "&orgId="+ enc(login.getComid()) +
                    "&source=1";

            // The response body is expected to be a JSON array of matching customers.
            new HandlerNet_QF(cstinfo,view,"",null,"get").setcomlistener(new HandlerNet_QF.OnComPlate() {
                @Override
                public void complate(Object obj) {
                    try {
                        Map result_map = (Map<String,Object>)obj;
                        String backvalue= (String) result_map.get("result");

                        JSONTokener jsonParse = new JSONTokener(backvalue.toString());
                        JSONArray balist = (JSONArray) jsonParse.nextValue();
                        // Only the first match is passed on; an empty array gives the callback
                        // null.
                        if (balist != null && balist.length()>0){
                            JSONObject cstobj =balist.getJSONObject(0);
                            if (callback != null) {
                                callback.complate(cstobj);
                            }
                        }else{
                            if (callback != null){
                                callback.complate(null);
                            }
                        }


                    }catch (Exception e){
                        if (callback != null){
                            callback.complate(null);
                        }
                    }
                }
                @Override
                public void handlererror() {
                    if (callback != null){
                        callback.complate(null);
                    }
                }
            });
        }catch (Exception e){
        }
    }

    //查找号码是否能外呼
    public static void check_can_call(Context view,String url,String orgId,String account,String isHarass,String phone, final Handlerresult callback){
        try {
            // The same clientQuery endpoint with act=queryAnnoy, passing the harassment flag
            // through as given and fixing isPc to 1.
            String checkurl = url + "/clientQuery?act=queryAnnoy" +
                    "&telPhone="+enc(phone) +
                    "&account="+ enc(account) +
                    "&orgId="+ enc(orgId) +
                    "&IsHarass="+enc(isHarass)+
                    "&isPc=1";

            new HandlerNet_QF(checkurl,view,"",null,"get").setcomlistener(new HandlerNet_QF.OnComPlate() {
                @Override
                public void complate(Object obj) {
                    try {
                        Map result_map = (Map<String,Object>)obj;
                        String backvalue= (String) result_map.get("result");

                        JSONTokener jsonParse = new JSONTokener(backvalue.toString());
                        JSONObject cstobj = (JSONObject)jsonParse.nextValue();

                        // The whole response object goes to the caller, which must read the
                        // verdict from it; a body that is not a JSON object fails the cast and
                        // yields null.
                        if (cstobj != null){

                            if (callback != null) {
                                callback.complate(cstobj);
                            }
                        }else{

                            if (callback != null){
                                callback.complate(null);
                            }
                        }

                    }catch (Exception e){
                        if (callback != null){
                            callback.complate(null);
                        }
                    }
                }
                @Override
                public void handlererror() {

                    if (callback != null){
                        callback.complate(null);
                    }
                }
            });
        }catch (Exception e){
        }


    }



    //上传录音日志
    public static void hyx_upload_record_log(Context context, Obj_system system_obj, final  Obj_call_history item, Obj_login login_obj, Obj_entp phone_entp, Obj_oss oss_obj, Handlerresult callback){

        String time = Utils.getDateToString(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");

        // File.length returns 0 for a path that does not exist, so a missing recording is reported
        // with fileSize 0 instead of failing.
        File file = new File(item.getRecord_path());
        long size= file.length();

        // recDate uses the call's start date in yyMMdd form, while timestamp is the upload time.
        String data="{\"recordList\": " +
                "{\"timestamp\": " +
                "\""+time+"\"," +
                "\"recServCode\": \""+oss_obj.getRecservcode()+"\"," +
                "\"recDate\": \""+Utils.getDateToString(item.getCh_time_date(),"yyMMdd")+"\"," +
                "\"entpId\": \""+phone_entp.getEntpId()+"\"," +
                "\"qfyEntpAcctId\": \""+phone_entp.getQfyEntpAcctId()+"\"," +
                "\"callId\": \""+item.getCallid()+"\"," +
                "\"fileSize\": \""+size+"\"," +
                "\"callLen\": "+item.getCh_len()+"," +
                "}}";

        System.out.println("上传通话记录====="+data);

        new HandlerNet_FQ(phone_entp.getTfPcUrl(),context,"",new HandlerNet_FQ.OnComPlate(){
            @Override
            public void complate(Object obj) {
                 try {
                    Map result_map = (Map<String,Object>)obj;
                    String backvalue= (String) result_map.get("result");
                    JSONTokener jsonParse = new JSONTokener(backvalue.toString());
                    JSONObject callobj = (JSONObject) jsonParse.nextValue();
                    // Success sets isupload to 2, past the 1 set by hyx_upload_record, and resets
                    // uptimes; a rejection only increments uptimes and leaves isupload unchanged.
                    if (callobj.getString("code").equals("_SUCCESS")){
                        //成功
                        item.setUptimes(0);
                        item.setIsupload(2);

                    }else{
                        item.setUptimes(item.getUptimes()+1);
                    }
                }catch (Exception e){
                    // Parse failures count as failed attempts; the finally block then saves the
                    // item on every path through complate.
                    item.setUptimes(item.getUptimes() + 1);
                }finally {
                     //修改到数据库
                     Handler_sql.update_record(item);
                 }

                 // The callback always receives null here, so callers learn only that the attempt
                 // finished, not whether it succeeded.
                 if (callback != null){
                    callback.complate(null);
                }
            }

            @Override
            public void handlererror() {
                if (callback != null){
                    callback.complate(null);
                }

            }
        },data,system_obj.getQfy_server_key(),"recordList");



    }


}
