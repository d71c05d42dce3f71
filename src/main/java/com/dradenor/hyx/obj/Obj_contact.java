package com.dradenor.hyx.obj;

/**
 * A colleague from get_contact; built through setters only.
 */
public class Obj_contact
{
	private String id = "";
	private String nickname = "";
	private String avatar = "";
	private String org = "";
	private String position = "";
	private String tel = "";
	private boolean issel = false;// 是否选中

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

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public String getOrg()
	{
		return org;
	}

	public void setOrg(String org)
	{
		this.org = org;
	}

	public String getPosition()
	{
		return position;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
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
