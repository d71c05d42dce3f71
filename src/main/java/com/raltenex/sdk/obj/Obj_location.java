package com.raltenex.sdk.obj;

import java.io.Serializable;

/**
 * 定位结果：省市区街道、地址和经纬度。Serializable, so pages pass it as an Intent extra.
 * lon and lat stay 0 until set, which callers read as "no position".
 */
public class Obj_location implements Serializable {
	private String province="";
	private String city="";
	private String district="";
	private String street="";
	private String address="";
	private double lon=0;
	private double lat=0;
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
}
