/*
 * Groups contacts under one index string; getClist returns the live list, so callers fill a group
 * by adding to it.
 */
package com.dradenor.hyx.obj;

import java.util.ArrayList;

public class Obj_toucher_group
{
	private String index = "";
	private ArrayList<Obj_toucher> clist = new ArrayList<Obj_toucher>();

	public ArrayList<Obj_toucher> getClist()
	{
		return clist;
	}

	public void setClist(ArrayList<Obj_toucher> clist)
	{
		this.clist = clist;
	}

	public String getIndex()
	{
		return index;
	}

	public void setIndex(String index)
	{
		this.index = index;
	}

}
