/*
 * Holds a SIP server and account configuration, built either empty or from a JSON object, and is
 * Serializable so it can be passed whole. Required keys are read with getString in a fixed order,
 * while optional keys are read only when has reports them, leaving the field defaults otherwise.
 * check_p_url is never read from the JSON and is set only through its setter.
 */
package com.raltenex.library_tel.obj;

import java.io.Serializable;

import org.json.JSONObject;

public class Obj_sip implements Serializable {
    private String sipSvrCode = "";//  服务代码
    private String sipSvrAddr = "";//  SIP服务器地址
    /**
     * Used when the JSON has no sipSvrPort key or parsing stops before it.
     */
    private int sipSvrPort = 3333;
    private String sipPhone = "";//: "",       //内部使用，正常情况获取不到
    private String sipAccount = "";//  sip账号
    private String sipPassword = "";// sip密码
    private boolean isBill = false;//: 1,       //  是否计费  1-是  0-否
    private String extraData = "";//: ""     //预留扩展
    private String check_p_url = "";//查询服务地址
    private String isHarass = "";//: 1,       //  2-自检，0-不自检
    private int prodCode = -1;//  产品代码

    public Obj_sip(){}
    public Obj_sip(JSONObject obj) {
        // Any exception ends parsing silently and keeps only the fields already set: if sipSvrPort
        // is "abc", Integer.parseInt throws and sipPhone, sipAccount, sipPassword and all optional
        // fields keep their defaults.
        try {
            setSipSvrCode(obj.getString("sipSvrCode"));//代码
            setSipSvrAddr(obj.getString("sipSvrAddr"));//地址
            if(obj.has("sipSvrPort")){
                // The port is read as a string and then parsed, so "5060" gives 5060.
                setSipSvrPort(Integer.parseInt(obj.getString("sipSvrPort")));//服务端口
            }
            setSipPhone(obj.getString("sipPhone"));//电话
            setSipAccount(obj.getString("sipAccount"));
            setSipPassword(obj.getString("sipPassword"));
            if(obj.has("isBill")){
                // Only the exact string "1" turns billing on; "0", "true" or any other value gives
                // false.
                setBill(obj.getString("isBill").equals("1"));
            }
            if(obj.has("extraData")){
                setExtraData(obj.getString("extraData"));
            }
            if(obj.has("isHarass")){
                setIsHarass(obj.getString("isHarass"));
            }
            if(obj.has("prodCode")){
                // Read with getInt, unlike the port; without the key prodCode stays -1.
                setProdCode(obj.getInt("prodCode"));
            }
        } catch (Exception ex) {

        }
    }

    public String getSipSvrCode() {
        return sipSvrCode;
    }

    public void setSipSvrCode(String sipSvrCode) {
        this.sipSvrCode = sipSvrCode;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getSipSvrAddr() {
        return sipSvrAddr;
    }

    public void setSipSvrAddr(String sipSvrAddr) {
        this.sipSvrAddr = sipSvrAddr;
    }

    public int getSipSvrPort() {
        return sipSvrPort;
    }

    public void setSipSvrPort(int sipSvrPort) {
        this.sipSvrPort = sipSvrPort;
    }

    public String getSipPhone() {
        return sipPhone;
    }

    public void setSipPhone(String sipPhone) {
        this.sipPhone = sipPhone;
    }

    public String getSipAccount() {
        return sipAccount;
    }

    public void setSipAccount(String sipAccount) {
        this.sipAccount = sipAccount;
    }

    public String getSipPassword() {
        return sipPassword;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public boolean isBill() {
        return isBill;
    }

    public void setBill(boolean bill) {
        isBill = bill;
    }

    public String getCheck_p_url() {
        return check_p_url;
    }

    public void setCheck_p_url(String check_p_url) {
        this.check_p_url = check_p_url;
    }

    public String getIsHarass() {
        return isHarass;
    }

    public void setIsHarass(String isHarass) {
        this.isHarass = isHarass;
    }

    public int getProdCode() {
        return prodCode;
    }

    public void setProdCode(int prodCode) {
        this.prodCode = prodCode;
    }
}
