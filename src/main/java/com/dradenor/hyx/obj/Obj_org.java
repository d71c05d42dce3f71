package com.dradenor.hyx.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A department node from get_organize. Serializable, so it can travel in an intent
 * ("selobjorg"); listarr holds the child departments and is never null.
 */
public class Obj_org implements Serializable
{
	private String id = "";
	private String org_name = "";
	private ArrayList<Obj_org> listarr = new ArrayList<Obj_org>();// 子级部门

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getOrg_name()
	{
		return org_name;
	}

	public void setOrg_name(String org_name)
	{
		this.org_name = org_name;
	}

	public ArrayList<Obj_org> getListarr()
	{
		return listarr;
	}
}
