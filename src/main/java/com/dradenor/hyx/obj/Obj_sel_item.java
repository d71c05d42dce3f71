/*
 * Selectable labelled item that owns a list of selectable children, which starts empty and
 * non-null.
 */
package com.dradenor.hyx.obj;

import java.util.ArrayList;

public class Obj_sel_item
{
	private String label = "";
	private boolean issel = false;
	/**
	 * getChildarr returns this same list, so adding to it changes the item; setChildarr stores the
	 * caller's list itself.
	 */
	private ArrayList<Obj_sel_child> childarr = new ArrayList<Obj_sel_child>();

	public ArrayList<Obj_sel_child> getChildarr()
	{
		return childarr;
	}

	public void setChildarr(ArrayList<Obj_sel_child> childarr)
	{
		this.childarr = childarr;
	}

	public boolean issel()
	{
		return issel;
	}

	public void setIssel(boolean issel)
	{
		this.issel = issel;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}
}
