package com.dradenor.hyx.obj;

/**
 * A local video or image record of HandlerInfoSql; not built from JSON.
 */
public class Obj_media
{
	private int id = 0;
	private String v_name = "";
	private String v_path = "";
	private String time_len = "";
	private byte[] pic_byte = null;
	private double addtime = 0;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getV_name()
	{
		return v_name;
	}

	public void setV_name(String v_name)
	{
		this.v_name = v_name;
	}

	public String getV_path()
	{
		return v_path;
	}

	public void setV_path(String v_path)
	{
		this.v_path = v_path;
	}

	public String getTime_len()
	{
		return time_len;
	}

	public void setTime_len(String time_len)
	{
		this.time_len = time_len;
	}

	public byte[] getPic_byte()
	{
		return pic_byte;
	}

	public void setPic_byte(byte[] pic_byte)
	{
		this.pic_byte = pic_byte;
	}

	public double getAddtime()
	{
		return addtime;
	}

	public void setAddtime(double addtime)
	{
		this.addtime = addtime;
	}
}
