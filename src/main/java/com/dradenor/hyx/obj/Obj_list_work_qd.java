/*
 * Holds one work-list entry read from a JSON object. The constructor copies named keys into typed
 * fields, and the getters and setters expose them afterwards. Every field starts as an empty
 * string, zero or false, so anything the constructor fails to read keeps that default. Parsing
 * runs top to bottom inside one try block, so the first missing or unreadable key stops it there.
 * The fields before that key are filled, the ones after it stay at their defaults, and no error
 * reaches the caller.
 */
package com.dradenor.hyx.obj;

import org.json.JSONObject;

public class Obj_list_work_qd
{
	private String address_qd = "";
	private String avatar = "";
	private String comefrom = "";
	private String customer = "";
	private String customerid = "";
	/**
	 * Stays empty unless the JSON has a "toucher" key, which is the only optional key in the
	 * parse.
	 */
	private String toucher_name = "";
	private String id = "";
	private String info = "";
	private String nickname = "";
	private int num_pl = 0;
	private int num_zan = 0;
	private String pic = "";
	private String recordpath = "";
	private int recordtime = 0;
	private long time_action = 0;
	private long time_qd = 0;
	private String userid = "";
	private boolean iszan = false;

	/**
	 * Keys are read in the fixed order below, so reordering them changes which fields survive a
	 * partial parse. For example, if "info" is absent, getString throws at that step: address_qd
	 * through id are set, while info, nickname, the counts, iszan, pic, the record and time fields
	 * and userid keep their defaults. A null obj throws on the first call and leaves every field
	 * at its default.
	 */
	public Obj_list_work_qd(JSONObject obj)
	{
		try
		{

			address_qd = obj.getString("address_qd");
			avatar = obj.getString("avatar");
			comefrom = obj.getString("comefrom");
			customer = obj.getString("customer");
			customerid = obj.getString("customerid");
			// The has() check means a missing "toucher" does not abort the rest of the parse.
			if (obj.has("toucher"))
			{
				toucher_name = obj.getString("toucher");
			}
			id = obj.getString("id");
			info = obj.getString("info");
			nickname = obj.getString("nickname");
			num_pl = obj.getInt("num_pl");
			num_zan = obj.getInt("num_zan");
			// The JSON key is is_zan, and only the integer 1 maps to true, so 0, 2 or -1 all give
			// false.
			iszan = obj.getInt("is_zan") == 1 ? true : false;
			pic = obj.getString("pic");
			recordpath = obj.getString("recordpath");
			recordtime = obj.getInt("recordtime");
			// Both timestamps are read as long; this class does not fix their unit.
			time_action = obj.getLong("time_action");
			time_qd = obj.getLong("time_qd");
			userid = obj.getString("userid");
		} catch (Exception e)
		{
		}
	}

	public String getAddress_qd()
	{
		return address_qd;
	}

	public void setAddress_qd(String address_qd)
	{
		this.address_qd = address_qd;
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

	public String getCustomer()
	{
		return customer;
	}

	public void setCustomer(String customer)
	{
		this.customer = customer;
	}

	public String getCustomerid()
	{
		return customerid;
	}

	public void setCustomerid(String customerid)
	{
		this.customerid = customerid;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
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

	public String getPic()
	{
		return pic;
	}

	public void setPic(String pic)
	{
		this.pic = pic;
	}

	public String getRecordpath()
	{
		return recordpath;
	}

	public void setRecordpath(String recordpath)
	{
		this.recordpath = recordpath;
	}

	public int getRecordtime()
	{
		return recordtime;
	}

	public void setRecordtime(int recordtime)
	{
		this.recordtime = recordtime;
	}

	public long getTime_action()
	{
		return time_action;
	}

	public void setTime_action(long time_action)
	{
		this.time_action = time_action;
	}

	public long getTime_qd()
	{
		return time_qd;
	}

	public void setTime_qd(long time_qd)
	{
		this.time_qd = time_qd;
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

	/**
	 * Changing iszan here does not touch num_zan, so a caller toggling one must update the other
	 * itself.
	 */
	public void setIszan(boolean iszan)
	{
		this.iszan = iszan;
	}

	public String getToucher_name()
	{
		return toucher_name;
	}

	public void setToucher_name(String toucher_name)
	{
		this.toucher_name = toucher_name;
	}

}
