/*
 * Holds one work-list entry with info_today and info_tomorroy text, a file, a picture, a recording
 * and two flags. The constructor parses these from a JSON object, and getters and setters expose
 * them. The class implements Serializable, and all its fields are strings, ints, longs or
 * booleans, so an instance can go through Java serialization as is; the JSONObject itself is not
 * kept. Parsing stops without a report at the first key that cannot be read, and every field not
 * yet reached keeps its empty or zero default.
 */
package com.dradenor.hyx.obj;

import java.io.Serializable;

import org.json.JSONObject;

public class Obj_list_work_rz implements Serializable
{
	private String id = "";
	private String avatar = "";
	private String comefrom = "";
	private String file = "";
	private String info_today = "";
	/**
	 * The field and its JSON key are both spelled info_tomorroy, so renaming one without the other
	 * breaks parsing from that key onward.
	 */
	private String info_tomorroy = "";
	private String nickname = "";
	private int num_pl = 0;
	private int num_zan = 0;
	private boolean iszan = false;
	private boolean isgz = false;
	private String pic = "";
	private String recordpath = "";
	private int recordtime = 0;
	private long time_action = 0;
	private long time_rz = 0;
	private String userid = "";

	/**
	 * Keys are read in the order below with no has() checks, so each one is required. For example,
	 * a JSON object lacking "pic" leaves pic, recordpath, recordtime, both times and userid at
	 * their defaults, while the earlier fields, including both flags, are set.
	 */
	public Obj_list_work_rz(JSONObject obj)
	{
		try
		{
			id = obj.getString("id");
			avatar = obj.getString("avatar");
			comefrom = obj.getString("comefrom");
			file = obj.getString("file");
			info_today = obj.getString("info_today");
			info_tomorroy = obj.getString("info_tomorroy");
			nickname = obj.getString("nickname");
			num_pl = obj.getInt("num_pl");
			num_zan = obj.getInt("num_zan");
			iszan = obj.getInt("is_zan") == 1 ? true : false;
			// is_gz follows the same rule as is_zan: only 1 gives true.
			isgz = obj.getInt("is_gz") == 1 ? true : false;
			pic = obj.getString("pic");
			recordpath = obj.getString("recordpath");
			recordtime = obj.getInt("recordtime");
			time_action = obj.getLong("time_action");
			time_rz = obj.getLong("time_rz");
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

	public String getFile()
	{
		return file;
	}

	public void setFile(String file)
	{
		this.file = file;
	}

	public String getInfo_today()
	{
		return info_today;
	}

	public void setInfo_today(String info_today)
	{
		this.info_today = info_today;
	}

	public String getInfo_tomorroy()
	{
		return info_tomorroy;
	}

	public void setInfo_tomorroy(String info_tomorroy)
	{
		this.info_tomorroy = info_tomorroy;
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

	public long getTime_rz()
	{
		return time_rz;
	}

	public void setTime_rz(long time_rz)
	{
		this.time_rz = time_rz;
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

	public boolean isgz()
	{
		return isgz;
	}

	public void setIsgz(boolean isgz)
	{
		this.isgz = isgz;
	}

}
