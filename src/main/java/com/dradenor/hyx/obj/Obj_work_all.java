/*
 * Wraps one entry of a mixed work list as an int type plus four nullable slots for the different
 * entry classes. Nothing here links type to the slots: setType changes no slot and no slot setter
 * changes type. Callers must therefore set both, then read the slot that matches type; any slot
 * never set returns null.
 */
package com.dradenor.hyx.obj;

public class Obj_work_all
{
	// 0为签到，1为日志，2为日程,3为通知
	private int type = 0;
	private Obj_list_work_qd obj_list_work_qd = null;
	private Obj_list_work_rz obj_list_work_rz = null;
	private Obj_list_work_rc obj_list_work_rc = null;
	private Obj_list_work_notice obj_list_work_notice = null;

	public Obj_list_work_qd getObj_list_work_qd()
	{
		return obj_list_work_qd;
	}

	public void setObj_list_work_qd(Obj_list_work_qd obj_list_work_qd)
	{
		this.obj_list_work_qd = obj_list_work_qd;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public Obj_list_work_rz getObj_list_work_rz()
	{
		return obj_list_work_rz;
	}

	public void setObj_list_work_rz(Obj_list_work_rz obj_list_work_rz)
	{
		this.obj_list_work_rz = obj_list_work_rz;
	}

	public Obj_list_work_rc getObj_list_work_rc()
	{
		return obj_list_work_rc;
	}

	public void setObj_list_work_rc(Obj_list_work_rc obj_list_work_rc)
	{
		this.obj_list_work_rc = obj_list_work_rc;
	}

	public Obj_list_work_notice getObj_list_work_notice()
	{
		return obj_list_work_notice;
	}

	public void setObj_list_work_notice(
			Obj_list_work_notice obj_list_work_notice)
	{
		this.obj_list_work_notice = obj_list_work_notice;
	}

}
