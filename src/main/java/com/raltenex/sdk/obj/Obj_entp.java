/*
 * Wraps one JSON object of enterprise data as eight strings: the constructor copies each key with
 * optString, and every other method only gets or sets a single field, with no checks.
 */
package com.raltenex.sdk.obj;

import org.json.JSONObject;

public class Obj_entp {
	/**
	 * A missing key leaves only its own field at ""; the others are still read. A null json ends
	 * here with all fields empty.
	 */
	public Obj_entp(JSONObject json){
		// optString turns a non-string value into its text, so an entpId sent as the number 42 is
		// stored as "42".
		try {
			entpId = json.optString("entpId");
            entpName = json.optString("entpName");
            qfyEntpAcctId = json.optString("qfyEntpAcctId");
            hyxAcct = json.optString("hyxAcct");
            failDesc = json.optString("failDesc");
            prodContType =json.optString("prodContType");
            hyxUrl = json.optString("hyxUrl");
            tfPcUrl =json.optString("tfPcUrl");
		} catch (Exception e) {
			
		}
	}
	/**
	 * These initializers, including the two placed after the accessors, run before the constructor
	 * body, so the values read from JSON are not overwritten by the "" defaults.
	 */
	private String entpId="";
	private String entpName="";
	private String qfyEntpAcctId="";
	private String hyxAcct="";
	private String failDesc="";
	private String prodContType="";
	
	public String getEntpId() {
		return entpId;
	}
	public void setEntpId(String entpId) {
		this.entpId = entpId;
	}
	public String getEntpName() {
		return entpName;
	}
	public void setEntpName(String entpName) {
		this.entpName = entpName;
	}
	public String getQfyEntpAcctId() {
		return qfyEntpAcctId;
	}
	public void setQfyEntpAcctId(String qfyEntpAcctId) {
		this.qfyEntpAcctId = qfyEntpAcctId;
	}
	public String getHyxAcct() {
		return hyxAcct;
	}
	public void setHyxAcct(String hyxAcct) {
		this.hyxAcct = hyxAcct;
	}
	public String getFailDesc() {
		return failDesc;
	}
	public void setFailDesc(String failDesc) {
		this.failDesc = failDesc;
	}
	public String getProdContType() {
		return prodContType;
	}
	public void setProdContType(String prodContType) {
		this.prodContType = prodContType;
	}
	public String getHyxUrl() {
		return hyxUrl;
	}
	public void setHyxUrl(String hyxUrl) {
		this.hyxUrl = hyxUrl;
	}
	public String getTfPcUrl() {
		return tfPcUrl;
	}
	public void setTfPcUrl(String tfPcUrl) {
		this.tfPcUrl = tfPcUrl;
	}
	private String hyxUrl="";
	private String tfPcUrl="";
	
}
