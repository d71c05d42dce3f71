/*
 * Serializable record of one contact: its id, name, avatar, position, organization, owning
 * customer name and id, birthday, gender, a main-contact marker and several phone and messaging
 * fields, plus an index string and a selection flag. There is no JSON constructor, so callers fill
 * each field through setters, and unset fields stay empty strings, 0 or false. All fields are
 * strings, ints or a boolean, so default Java serialization covers the whole record.
 */
package com.dradenor.hyx.obj;

import java.io.Serializable;

public class Obj_toucher implements Serializable
{
	private String index = "";// 首拼音
	private boolean issel = false;// 是否选中
	private String toucherid = "";
	private String avatar = "";
	private String name = "";
	/**
	 * The field and its accessors use the spelling postion, so callers must use getPostion and
	 * setPostion.
	 */
	private String postion = "";
	private String organize = "";
	private String cst_name = "";
	private String cst_id = "";
	private String birthday = "";
	/**
	 * gender is a plain int that defaults to 0; this class maps none of its values.
	 */
	private int gender = 0;
	/**
	 * ismaintoucher is an int rather than a boolean, so callers compare it against a number
	 * themselves; it defaults to 0.
	 */
	private int ismaintoucher = 0;
	private String tel_usual = "";
	private String tel_double = "";
	private String qq = "";
	private String mail = "";
	private String wangwang = "";

	public String getOrganize()
	{
		return organize;
	}

	public void setOrganize(String organize)
	{
		this.organize = organize;
	}

	public String getPostion()
	{
		return postion;
	}

	public void setPostion(String postion)
	{
		this.postion = postion;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	public int getGender()
	{
		return gender;
	}

	public void setGender(int gender)
	{
		this.gender = gender;
	}

	public int getIsmaintoucher()
	{
		return ismaintoucher;
	}

	public void setIsmaintoucher(int ismaintoucher)
	{
		this.ismaintoucher = ismaintoucher;
	}

	public String getTel_usual()
	{
		return tel_usual;
	}

	public void setTel_usual(String tel_usual)
	{
		this.tel_usual = tel_usual;
	}

	public String getTel_double()
	{
		return tel_double;
	}

	public void setTel_double(String tel_double)
	{
		this.tel_double = tel_double;
	}

	public String getQq()
	{
		return qq;
	}

	public void setQq(String qq)
	{
		this.qq = qq;
	}

	public String getMail()
	{
		return mail;
	}

	public void setMail(String mail)
	{
		this.mail = mail;
	}

	public String getWangwang()
	{
		return wangwang;
	}

	public void setWangwang(String wangwang)
	{
		this.wangwang = wangwang;
	}

	public String getToucherid()
	{
		return toucherid;
	}

	public void setToucherid(String toucherid)
	{
		this.toucherid = toucherid;
	}

	public String getCst_name()
	{
		return cst_name;
	}

	public void setCst_name(String cst_name)
	{
		this.cst_name = cst_name;
	}

	public String getCst_id()
	{
		return cst_id;
	}

	public void setCst_id(String cst_id)
	{
		this.cst_id = cst_id;
	}

	public String getIndex()
	{
		return index;
	}

	public void setIndex(String index)
	{
		this.index = index;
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
