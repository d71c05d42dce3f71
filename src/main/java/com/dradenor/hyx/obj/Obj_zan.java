package com.dradenor.hyx.obj;

import org.json.JSONObject;

/**
 * One person who liked an item, from get_love.
 */
public class Obj_zan
{
	private String avatar = "";
	private String nickname = "";

	public Obj_zan(JSONObject obj)
	{
		try
		{
			avatar = obj.getString("avatar");
			nickname = obj.getString("nickname");
		} catch (Exception e)
		{
		}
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
}
