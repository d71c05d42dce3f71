/*
 * Holds one work-list entry with a title, a person count and three time values, filled from a JSON
 * object by the constructor and then read or changed through getters and setters. Fields default
 * to empty strings, zeros and false. Because the parse sits in a single try block, the first
 * missing or unreadable key silently ends parsing and leaves every later field at its default.
 */
package com.dradenor.hyx.obj;

import org.json.JSONObject;

public class Obj_list_work_rc
{
	private String id = "";
	private String avatar = "";
	private String comefrom = "";
	private String info = "";
	private String nickname = "";
	private int num_pl = 0;
	private int num_zan = 0;
	private boolean iszan = false;
	private int person_num = 0;
	/**
	 * The three time fields are doubles read with getDouble, unlike the long times in the other
	 * work-list entries, so a caller that needs a whole number must convert them.
	 */
	private double time_action = 0;
	private double time_notice = 0;
	private double time_rc = 0;
	private String title = "";
	private String userid = "";

	/**
	 * Key order decides what survives bad input. For example, if "person_num" is missing, id
	 * through iszan are filled, while person_num, all three times, title and userid stay at their
	 * defaults.
	 */
	public Obj_list_work_rc(JSONObject obj)
	{
		try
		{
			id = obj.getString("id");
			avatar = obj.getString("avatar");
			comefrom = obj.getString("comefrom");
			info = obj.getString("info");
			nickname = obj.getString("nickname");
			num_pl = obj.getInt("num_pl");
			num_zan = obj.getInt("num_zan");
			// Only an is_zan value of 1 becomes true; any other integer gives false.
			iszan = obj.getInt("is_zan") == 1 ? true : false;
			person_num = obj.getInt("person_num");
			time_action = obj.getDouble("time_action");
			time_notice = obj.getDouble("time_notice");
			time_rc = obj.getDouble("time_rc");
			title = obj.getString("title");
			userid = obj.getString("userid");
		} catch (Exception e)
		{
		}
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public String getComefrom()
	{
		return comefrom;
	}

	public void setComefrom(String comefrom)
	{
		this.comefrom = comefrom;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public int getNum_pl()
	{
		return num_pl;
	}

	public void setNum_pl(int num_pl)
	{
		this.num_pl = num_pl;
	}

	public int getNum_zan()
	{
		return num_zan;
	}

	public void setNum_zan(int num_zan)
	{
		this.num_zan = num_zan;
	}

	public int getPerson_num()
	{
		return person_num;
	}

	public void setPerson_num(int person_num)
	{
		this.person_num = person_num;
	}

	public double getTime_action()
	{
		return time_action;
	}

	public void setTime_action(double time_action)
	{
		this.time_action = time_action;
	}

	public double getTime_notice()
	{
		return time_notice;
	}

	public void setTime_notice(double time_notice)
	{
		this.time_notice = time_notice;
	}

	public double getTime_rc()
	{
		return time_rc;
	}

	public void setTime_rc(double time_rc)
	{
		this.time_rc = time_rc;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public boolean iszan()
	{
		return iszan;
	}

	public void setIszan(boolean iszan)
	{
		this.iszan = iszan;
	}

}
