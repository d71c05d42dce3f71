package com.dradenor.hyx.obj;

/**
 * One row of the customer add/edit form; not built from JSON.
 */
public class Obj_cst_base
{
	private String key = "";
	private String values = "";
	private String type = "";// "" 文本, "map" 地址, 其他为选择页面的kind
	private String level = "";// first / second
	private String isMust = "";// yes / no
	private String form = "";// String / int / date / input

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getValues()
	{
		return values;
	}

	public void setValues(String values)
	{
		this.values = values;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getLevel()
	{
		return level;
	}

	public void setLevel(String level)
	{
		this.level = level;
	}

	public String getIsMust()
	{
		return isMust;
	}

	public void setIsMust(String isMust)
	{
		this.isMust = isMust;
	}

	public String getForm()
	{
		return form;
	}

	public void setForm(String form)
	{
		this.form = form;
	}
}
