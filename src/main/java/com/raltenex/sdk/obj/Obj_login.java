package com.raltenex.sdk.obj;

import java.io.Serializable;

import org.json.JSONObject;

public class Obj_login implements Serializable {
	public Obj_login(){
		
	}
	/**
	 * Keys are read in order and a missing or mistyped one leaves only its own field at its
	 * default. optBoolean accepts true or false and the strings "true" or "false", and falls
	 * back to the default on anything else.
	 */
	public Obj_login(JSONObject jsonobj){
		try {
			setTime(jsonobj.optString("time", time));
		    setTfMixurl(jsonobj.optString("tfMixUrl", tfMixurl));
		    setTfpcurl(jsonobj.optString("tfPcUrl", tfpcurl));
		    setIspwdupd(jsonobj.optBoolean("isPwdUpd", ispwdupd));
		    setPwdupdtime(jsonobj.optString("pwdUpdTime", pwdupdtime));
		    // The JSON key is compId, but the field is comid.
		    setComid(jsonobj.optString("compId", comid));
		} catch (Exception e) {
			
		}
	}
	private String pwdupdtime="";
	public String getPwdupdtime() {
		return pwdupdtime;
	}
	public void setPwdupdtime(String pwdupdtime) {
		this.pwdupdtime = pwdupdtime;
	}


	private boolean ispwdupd=false;
	public boolean ispwdupd() {
		return ispwdupd;
	}
	public void setIspwdupd(boolean ispwdupd) {
		this.ispwdupd = ispwdupd;
	}
	private String time="";

	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	private String account="";
	/**
	 * Never filled from JSON; set only through setPasswordstr. Being Serializable, it is written
	 * out with the object.
	 */
	private String passwordstr="";
	private String comid="";
	private String tfMixurl="";
	private String tfpcurl="";
	
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPasswordstr() {
		return passwordstr;
	}
	public void setPasswordstr(String passwordstr) {
		this.passwordstr = passwordstr;
	}
	public String getComid() {
		return comid;
	}
	public void setComid(String comid) {
		this.comid = comid;
	}
	public String getTfMixurl() {
		return tfMixurl;
	}
	public void setTfMixurl(String tfMixurl) {
		this.tfMixurl = tfMixurl;
	}
	public String getTfpcurl() {
		return tfpcurl;
	}
	public void setTfpcurl(String tfpcurl) {
		this.tfpcurl = tfpcurl;
	}
	
	
	
}
