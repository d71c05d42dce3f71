/*
 * Carries device, app and server settings as strings and ints plus a string-to-string netmap, each
 * with a plain getter and setter and no validation. Each field reads back its last stored value,
 * or "" or 0 if never set. Declaration order does not matter: all field initializers, including
 * those placed after their accessors, run when the object is built.
 */
package com.raltenex.sdk.obj;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Obj_system  implements Serializable{
	private String imei="";
	private String app="";
	private String version="";
	private String wx_version="";
	/**
	 * Both int version codes start at 0, so a read before any setter gives 0 rather than a missing
	 * marker.
	 */
	private int wx_version_code=0;
	private int versioncode=0;
	private String hardware="";
	private String phone="";
	private String check_p_url="";
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getApp() {
		return app;
	}
	public void setApp(String app) {
		this.app = app;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}

	private String source_service_url="";
	private String service_url="";
	private String signstr="";
	private String p_par="";
	public String getSource_service_url() {
		return source_service_url;
	}
	public void setSource_service_url(String source_service_url) {
		this.source_service_url = source_service_url;
	}
	public String getService_url() {
		return service_url;
	}
	public void setService_url(String service_url) {
		this.service_url = service_url;
	}
	public String getSignstr() {
		return signstr;
	}
	public void setSignstr(String signstr) {
		this.signstr = signstr;
	}
	public String getP_par() {
		return p_par;
	}
	public void setP_par(String p_par) {
		this.p_par = p_par;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	private String key="";
	/**
	 * netmap starts as an empty HashMap, so getNetmap returns a map even if setNetmap is never
	 * called. getNetmap hands out the stored map itself, so a caller's put changes this object.
	 * setNetmap keeps the given reference, so passing null makes getNetmap return null.
	 */
	private Map<String,String> netmap=new HashMap<String,String>();
	public Map<String, String> getNetmap() {
		return netmap;
	}
	public void setNetmap(Map<String, String> netmap) {
		this.netmap = netmap;
	}
	public String getHardware() {
		return hardware;
	}
	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public String getQfy_server_url() {
		return qfy_server_url;
	}

	public void setQfy_server_url(String qfy_server_url) {
		this.qfy_server_url = qfy_server_url;
	}
	private String qfy_server_key="";
	private String qfy_server_url="";
	public String getQfy_server_key() {
		return qfy_server_key;
	}
	public void setQfy_server_key(String qfy_server_key) {
		this.qfy_server_key = qfy_server_key;
	}
	public String getWx_version() {
		return wx_version;
	}
	public void setWx_version(String wx_version) {
		this.wx_version = wx_version;
	}
	public int getWx_version_code() {
		return wx_version_code;
	}
	public void setWx_version_code(int wx_version_code) {
		this.wx_version_code = wx_version_code;
	}
	public String getCheck_p_url() {
		return check_p_url;
	}
	public void setCheck_p_url(String check_p_url) {
		this.check_p_url = check_p_url;
	}
}
