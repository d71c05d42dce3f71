package com.dradenor.hyx.obj;

import org.json.JSONObject;

/**
 * A comment from get_pl. A non-empty targetname means the comment replies to that person.
 */
public class Obj_pl
{
	private String id = "";
	private String parentid = "";// 所属记录的id
	private String userid = "";
	private String avatar = "";
	private String nickname = "";
	private String comefrom = "";
	private String info = "";
	private String targetname = "";// 回复的人
	private int num_pl = 0;
	private int num_zan = 0;
	private boolean iszan = false;
	private long time_action = 0;

	public Obj_pl(JSONObject obj)
	{
		// One try block as in the list objects: the first missing or mistyped key ends parsing.
		// parentid is not in the JSON; the caller sets it to the commented item's id.
		try
		{
			id = obj.getString("id");
			userid = obj.getString("userid");
			avatar = obj.getString("avatar");
			nickname = obj.getString("nickname");
			comefrom = obj.getString("comefrom");
			info = obj.getString("info");
			targetname = obj.getString("targetname");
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

	public String getParentid()
	{
		return parentid;
	}

	public void setParentid(String parentid)
	{
		this.parentid = parentid;
	}

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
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

	public String getTargetname()
	{
		return targetname;
	}

	public void setTargetname(String targetname)
	{
		this.targetname = targetname;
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
