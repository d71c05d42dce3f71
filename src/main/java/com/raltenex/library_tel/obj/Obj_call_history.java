/*
 * Holds one call record as plain fields with getters and setters, and the upload code reads and
 * updates it as it moves through two passes. Handler_upload_timer selects records by isupload and
 * uptimes. Handler_upload_record builds a storage key and file name from callid, account, ch_num,
 * ch_type and ch_time_date and uploads the file at record_path. A failed upload raises uptimes
 * before the record is saved again through Handler_sql. Every String field starts as an empty
 * string and every number as zero, so an unset field reads as empty rather than null.
 */
package com.raltenex.library_tel.obj;

public class Obj_call_history {
    private String callid = "";//: '',，电话记录id
    private String account = "";//: '',            //  账号id
    private String ch_name = "";//: '',            //  通话者姓名
    private String ch_num = "";//: '',             // 通话者号码
    private String sipAccount = "";//: '',         // sip 账号
    private String sipPhone = "";//: '',           // sip电话号码
    private int ch_type = 0;//: 1,              //  通话类型 1-呼出  2-呼入
    /**
     * Formatted by Utils.getDateToString, as yyMMdd for the storage folder and as yyyyMMddHHmmss
     * inside the uploaded file name.
     */
    private long ch_time_date = 0L;//: 1234567,     //   通话时间戳
    private int ch_len = 0;//: 19,              //  通话时长
    /**
     * The timer picks records with 0 for the log upload and records with 1 and a recording for the
     * file upload, and sets 2 when a record matched as 1 has no record_path.
     */
    private int isupload = 0;//: 0,             //  上传状态，用于判断逻辑
    /**
     * Only records with uptimes below 5 are picked, so a record whose count goes from 4 to 5 after
     * a failed file upload is no longer retried.
     */
    private int uptimes = 0;//: 0,              // 上传次数
    private boolean isconnect = false;//: 1,          //  是否接通，只用于获取显示信息判断，通话时长不为0即为接通（1-接通，0-未接通） boolean型
    private String record_path = "";//: '',        // 录音路径
    private double addtime = 0.0;

    private String tranBusiId = "";//业务参数
    private String tranCandName = "";//人选
    private String tranDefine1 = "";//机构
    private String tranDefine2 = "";//职级
    private String tranDefine3 = "";//渠道

    public int getCh_len() {
        return ch_len;
    }

    public void setCh_len(int ch_len) {
        this.ch_len = ch_len;
    }

    public int getCh_type() {
        return ch_type;
    }

    public void setCh_type(int ch_type) {
        this.ch_type = ch_type;
    }



    public String getCh_num() {
        return ch_num;
    }

    public void setCh_num(String ch_num) {
        this.ch_num = ch_num;
    }



    public String getCh_name() {
        return ch_name;
    }

    public void setCh_name(String ch_name) {
        this.ch_name = ch_name;
    }



    public long getCh_time_date() {
        return ch_time_date;
    }

    public void setCh_time_date(long ch_time_date) {
        this.ch_time_date = ch_time_date;
    }


    public String getSipAccount() {
        return sipAccount;
    }

    public void setSipAccount(String sipAccount) {
        this.sipAccount = sipAccount;
    }

    public String getSipPhone() {
        return sipPhone;
    }

    public void setSipPhone(String sipPhone) {
        this.sipPhone = sipPhone;
    }


    public String getRecord_path() {
        return record_path;
    }


    public void setRecord_path(String record_path) {
        this.record_path = record_path;
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    /**
     * Returns the int status, not a boolean, despite the is prefix, so callers see 0, 1 or 2 as
     * set by the timer.
     */
    public int isupload() {
        return isupload;
    }

    public void setIsupload(int isupload) {
        this.isupload = isupload;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isconnect() {
        return isconnect;
    }

    public void setIsconnect(boolean isconnect) {
        this.isconnect = isconnect;
    }

    public double getAddtime() {
        return addtime;
    }

    public void setAddtime(double addtime) {
        this.addtime = addtime;
    }

    public int getUptimes() {
        return uptimes;
    }

    public void setUptimes(int uptimes) {
        this.uptimes = uptimes;
    }

    public String getTranBusiId() {
        return tranBusiId;
    }

    public void setTranBusiId(String tranBusiId) {
        this.tranBusiId = tranBusiId;
    }

    public String getTranCandName() {
        return tranCandName;
    }

    public void setTranCandName(String tranCandName) {
        this.tranCandName = tranCandName;
    }

    public String getTranDefine1() {
        return tranDefine1;
    }

    public void setTranDefine1(String tranDefine1) {
        this.tranDefine1 = tranDefine1;
    }

    public String getTranDefine2() {
        return tranDefine2;
    }

    public void setTranDefine2(String tranDefine2) {
        this.tranDefine2 = tranDefine2;
    }

    public String getTranDefine3() {
        return tranDefine3;
    }

    public void setTranDefine3(String tranDefine3) {
        this.tranDefine3 = tranDefine3;
    }
}
