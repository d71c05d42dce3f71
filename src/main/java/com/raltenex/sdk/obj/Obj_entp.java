package com.raltenex.sdk.obj;

import org.json.JSONObject;

public class Obj_entp {
	/**
	 * Fields are read in order and any failure ends the whole block quietly, so a missing or
	 * non-string key leaves that field and every later one at "". A null json also ends here with
	 * all fields empty.
	 */
	public Obj_entp(JSONObject json){
		try {
			entpId = json.getString("entpId");
            entpName = json.getString("entpName");
            qfyEntpAcctId = json.getString("qfyEntpAcctId");
            hyxAcct = json.getString("hyxAcct");
            // getString throws on a missing key, so a response must carry failDesc and
            // prodContType for hyxUrl and tfPcUrl to be filled.
            failDesc = json.getString("failDesc");
            prodContType =json.getString("prodContType");
            hyxUrl = json.getString("hyxUrl");
            tfPcUrl =json.getString("tfPcUrl");
		} catch (Exception e) {
			
		}
	}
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
	/**
	 * Declared after the getters but still set up before the constructor body runs, so the values
	 * read from json are not overwritten by these defaults.
	 */
	private String hyxUrl="";
	private String tfPcUrl="";
	
}
