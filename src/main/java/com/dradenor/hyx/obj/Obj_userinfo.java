package com.dradenor.hyx.obj;

import org.json.JSONObject;

/**
 * The profile of the logged-in user (sp.userinfo), from get_userinfo.
 */
public class Obj_userinfo
{
	private String nickname = "";
	private String avatar = "";
	private int gender = 0;// 0 未设置, 1 男, 2 女
	private String birthday = "";// 毫秒数，未设置时为 ""
	private String organize = "";
	private String organizeid = "";
	private String position = "";
	private String phone = "";
	private String mail = "";
	private String address = "";
	private String company = "";
	private int roleType = 0;// 角色类型

	public Obj_userinfo(JSONObject obj)
	{
		// One try block as in the list objects: the first missing or mistyped key ends parsing.
		try
		{
			nickname = obj.getString("nickname");
			avatar = obj.getString("avatar");
			gender = obj.getInt("gender");
			birthday = obj.getString("birthday");
			organize = obj.getString("organize");
			organizeid = obj.getString("organizeid");
			position = obj.getString("position");
			phone = obj.getString("phone");
			mail = obj.getString("mail");
			address = obj.getString("address");
			// company and roletype are read only when present, so a reply without them still
			// parses; the fields then keep "" and 0.
			if (obj.has("company"))
			{
				company = obj.getString("company");
			}
			if (obj.has("roletype"))
			{
				roleType = obj.getInt("roletype");
			}
		} catch (Exception e)
		{
		}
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

	public int getGender()
	{
		return gender;
	}

	public void setGender(int gender)
	{
		this.gender = gender;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	public String getOrganize()
	{
		return organize;
	}

	public void setOrganize(String organize)
	{
		this.organize = organize;
	}

	public String getOrganizeid()
	{
		return organizeid;
	}

	public void setOrganizeid(String organizeid)
	{
		this.organizeid = organizeid;
	}

	public String getPosition()
	{
		return position;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getMail()
	{
		return mail;
	}

	public void setMail(String mail)
	{
		this.mail = mail;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public int getRoleType()
	{
		return roleType;
	}

	public void setRoleType(int roleType)
	{
		this.roleType = roleType;
	}
}
