package com.dradenor.hyx.obj;

/**
 * A customer picked from a list or shown on a map. lat and lon stay 0 when the customer has no
 * coordinates; time_last stays 0 when it was never visited.
 */
public class Obj_crm_customer
{
	private String id = "";
	private String cs_name = "";
	private String toucher_name = "";
	private String toucher_id = "";
	private String address = "";
	private String tel = "";
	private double lat = 0;
	private double lon = 0;
	private double space = 0;// 距离，米
	private double time_last = 0;// 上次拜访时间

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getCs_name()
	{
		return cs_name;
	}

	public void setCs_name(String cs_name)
	{
		this.cs_name = cs_name;
	}

	public String getToucher_name()
	{
		return toucher_name;
	}

	public void setToucher_name(String toucher_name)
	{
		this.toucher_name = toucher_name;
	}

	public String getToucher_id()
	{
		return toucher_id;
	}

	public void setToucher_id(String toucher_id)
	{
		this.toucher_id = toucher_id;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public double getLat()
	{
		return lat;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public double getLon()
	{
		return lon;
	}

	public void setLon(double lon)
	{
		this.lon = lon;
	}

	public double getSpace()
	{
		return space;
	}

	public void setSpace(double space)
	{
		this.space = space;
	}

	public double getTime_last()
	{
		return time_last;
	}

	public void setTime_last(double time_last)
	{
		this.time_last = time_last;
	}
}
