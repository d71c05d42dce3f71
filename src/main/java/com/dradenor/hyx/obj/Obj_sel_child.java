/*
 * Plain holder for one selectable label, starting as an empty label that is not selected.
 */
package com.dradenor.hyx.obj;

public class Obj_sel_child
{
	private boolean issel = false;
	private String label = "";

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
