/*
 * Plain holder for a mark's id, its text and a selection flag, which start empty or false and
 * change only through the setters.
 */
package com.dradenor.hyx.obj;

public class Obj_mark
{
	private String mark_id="";
	private String mark="";
	private boolean issel=false;
	public String getMark()
	{
		return mark;
	}
	public void setMark(String mark)
	{
		this.mark = mark;
	}
	public String getMark_id()
	{
		return mark_id;
	}
	public void setMark_id(String mark_id)
	{
		this.mark_id = mark_id;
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
