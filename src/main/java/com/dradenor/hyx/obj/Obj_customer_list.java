package com.dradenor.hyx.obj;

import java.util.ArrayList;

/**
 * A customer row of the lists, and the current customer (sp.selcst). toucherlist is never null.
 */
public class Obj_customer_list
{
	private String customerid = "";
	private String cs_name = "";
	private String address = "";
	private String sale_status = "";// "1" 意向, "2" 签约
	private String tel = "";
	private String tels = "";
	private String owner = "";
	private String toucher_name = "";
	private String toucher_id = "";
	private boolean isdel = false;// 是否已删除
	private ArrayList<Obj_toucher> toucherlist = new ArrayList<Obj_toucher>();// 联系人

	public String getCustomerid()
	{
		return customerid;
	}

	public void setCustomerid(String customerid)
	{
		this.customerid = customerid;
	}

	public String getCs_name()
	{
		return cs_name;
	}

	public void setCs_name(String cs_name)
	{
		this.cs_name = cs_name;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getSale_status()
	{
		return sale_status;
	}

	public void setSale_status(String sale_status)
	{
		this.sale_status = sale_status;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public String getTels()
	{
		return tels;
	}

	public void setTels(String tels)
	{
		this.tels = tels;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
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

	public boolean isdel()
	{
		return isdel;
	}

	public void setIsdel(boolean isdel)
	{
		this.isdel = isdel;
	}

	public ArrayList<Obj_toucher> getToucherlist()
	{
		return toucherlist;
	}
}
