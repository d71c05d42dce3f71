package com.dradenor.hyx.obj;

import java.io.Serializable;

/**
 * A push message. Serializable, so it can travel in an intent ("notification"); obj holds the
 * item id from the message (a String or a number), which keeps it serializable.
 * type: 0 qd, 1 rz, 2/6 rc, 3/4/7/8 msg, 5 notice, 100 sip exit, 101 sip edit, 102 logout.
 */
public class Obj_notification implements Serializable
{
	private String title = "";
	private String content = "";
	private int level = 0;
	private int type = -1;// -1: 没有类型，不打开任何页面
	private Object obj = "";
	private String target = "";// 要打开的记录id

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public Object getObj()
	{
		return obj;
	}

	public void setObj(Object obj)
	{
		this.obj = obj;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}
}
