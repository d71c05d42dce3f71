package com.dradenor.hyx.obj;

/**
 * A product from get_pro; built through setters only.
 */
public class Obj_pro
{
	private String id = "";
	private String proname = "";
	private double price = 0;
	private String per = "";// 单位
	private boolean issel = false;// 是否选中

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getProname()
	{
		return proname;
	}

	public void setProname(String proname)
	{
		this.proname = proname;
	}

	public double getPrice()
	{
		return price;
	}

	public void setPrice(double price)
	{
		this.price = price;
	}

	public String getPer()
	{
		return per;
	}

	public void setPer(String per)
	{
		this.per = per;
	}

	public boolean issel()
	{
		return issel;
	}

	public void setIssel(boolean issel)
	{
		this.issel = issel;
	}
}
