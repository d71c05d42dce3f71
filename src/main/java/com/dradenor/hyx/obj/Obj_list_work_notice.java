package com.dradenor.hyx.obj;

import org.json.JSONObject;

/**
 * A notice of the work stream, built from one JSON object of get_notice, get_work_all or
 * get_pull_info. info is HTML.
 */
public class Obj_list_work_notice
{
	private String id = "";
	private String avatar = "";
	private String comefrom = "";
	private String title = "";
	private String info = "";
	private String nickname = "";
	private int num_pl = 0;
	private int num_zan = 0;
	private boolean iszan = false;
	private long time_action = 0;

	public Obj_list_work_notice(JSONObject obj)
	{
		// One try block as in the other list objects: the first missing or mistyped key ends
		// parsing, and the fields after it keep their defaults.
		try
		{
			id = obj.getString("id");
			avatar = obj.getString("avatar");
			comefrom = obj.getString("comefrom");
			title = obj.getString("title");
			info = obj.getString("info");
			nickname = obj.getString("nickname");
			num_pl = obj.getInt("num_pl");
			num_zan = obj.getInt("num_zan");
			iszan = obj.getInt("is_zan") == 1 ? true : false;
			time_action = obj.getLong("time_action");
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

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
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

	public boolean iszan()
	{
		return iszan;
	}

	public void setIszan(boolean iszan)
	{
		this.iszan = iszan;
	}

	public long getTime_action()
	{
		return time_action;
	}

	public void setTime_action(long time_action)
	{
		this.time_action = time_action;
	}
}
