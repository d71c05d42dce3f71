/*
 * Parses the settings for uploading call recordings to object storage from a JSON object: service
 * code, address, bucket, key id and key secret, each kept as a String with a getter and setter.
 */
package com.raltenex.library_tel.obj;

import org.json.JSONObject;

public class Obj_oss {
    public Obj_oss(JSONObject obj) {
        // getString throws when a key is missing and the exception is swallowed, so keys are read
        // in this order and every field after the first missing one keeps its empty default.
        try {
            setRecservcode(obj.getString("recServCode"));//服务代码，业务类型
            setRecaddr(obj.getString("recAddr"));//OSS 服务地址
            setRecbucket(obj.getString("recBucket"));//录音上传目标bucket
            setReckeyid(obj.getString("recKeyId"));//AccessKeyId
            setReckeysecret(obj.getString("recKeySecret"));//AccessKeySecret
        } catch (Exception ex) {

        }
    }
    private String recservcode = "";
    private String recaddr = "";
    private String recbucket = "";
    private String reckeyid = "";
    private String reckeysecret = "";
    public String getReckeysecret() {
        return reckeysecret;
    }

    public void setReckeysecret(String reckeysecret) {
        this.reckeysecret = reckeysecret;
    }
    public String getReckeyid() {
        return reckeyid;
    }

    public void setReckeyid(String reckeyid) {
        this.reckeyid = reckeyid;
    }
    public String getRecbucket() {
        return recbucket;
    }

    public void setRecbucket(String recbucket) {
        this.recbucket = recbucket;
    }
    public String getRecaddr() {
        return recaddr;
    }

    public void setRecaddr(String recaddr) {
        this.recaddr = recaddr;
    }

    public String getRecservcode() {
        return recservcode;
    }

    public void setRecservcode(String recservcode) {
        this.recservcode = recservcode;
    }


}
