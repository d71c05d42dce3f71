package com.dradenor.hyx.obj;

/**
 * A follow-up record; built through setters only.
 */
public class Obj_gjjl
{
	private String id = "";
	private String nickname = "";
	private String info = "";
	private String cst_id = "";
	private String cst_name = "";
	private long time = 0;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getCst_id()
	{
		return cst_id;
	}

	public void setCst_id(String cst_id)
	{
		this.cst_id = cst_id;
	}

	public String getCst_name()
	{
		return cst_name;
	}

	public void setCst_name(String cst_name)
	{
		this.cst_name = cst_name;
	}

	public long getTime()
	{
		return time;
	}

	/**
	 * The server sends the time as a JSON double; it is kept in milliseconds as a long.
	 */
	public void setTime(double time)
	{
		this.time = (long) time;
	}
}
