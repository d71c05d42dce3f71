/*
 * Holds the data for one file entry as plain fields, each with its own getter and setter: a
 * picture bitmap and a thumbnail bitmap, selected and loaded flags, the filename, fileid, file_net
 * and file_path strings, a size, a length, an add time and a type code. No method reads another
 * field or checks its input, so callers may set values in any order and always get back exactly
 * what they stored, or the field's default.
 */
package com.raltenex.sdk.obj;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Obj_File implements Serializable {
	/**
	 * These five codes are the values meant for file_type; since file_type starts at 0, an entry
	 * whose type is never set reads as TYPE_IMAGE.
	 */
	public static final int TYPE_IMAGE =0;
	public static final int TYPE_VIDEO =1;
	public static final int TYPE_AUDIO =2;
	public static final int TYPE_DOCUMENT =3;
	public static final int TYPE_OTHER =4;
	/**
	 * Both bitmaps start null, so getPicbit and getPicthum return null until the matching setter
	 * has run.
	 */
	private Bitmap picbit=null;
	private Bitmap picthum=null;
	private boolean issel=false;
	private boolean isload=false;
	public boolean isIsload() {
		return isload;
	}
	public void setIsload(boolean isload) {
		this.isload = isload;
	}
	public Bitmap getPicbit() {
		return picbit;
	}
	public void setPicbit(Bitmap picbit) {
		this.picbit = picbit;
	}
	public boolean isIssel() {
		return issel;
	}
	public void setIssel(boolean issel) {
		this.issel = issel;
	}
	public Bitmap getPicthum() {
		return picthum;
	}
	public void setPicthum(Bitmap picthum) {
		this.picthum = picthum;
	}
	private String filename="";
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	private String fileid="";
	public String getFileid() {
		return fileid;
	}
	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
	private String file_net="";
	
	public String getFile_net() {
		return file_net;
	}
	public void setFile_net(String file_net) {
		this.file_net = file_net;
	}
	private String file_path="";
	public String getFile_path() {
		return file_path;
	}
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
	private double file_size=0;
	public double getFile_size() {
		return file_size;
	}
	public void setFile_size(double file_size) {
		this.file_size = file_size;
	}
	private int file_len=0;
	public int getFile_len() {
		return file_len;
	}
	public void setFile_len(int file_len) {
		this.file_len = file_len;
	}
	private long addtime=0;
	public long getAddtime() {
		return addtime;
	}
	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	private int file_type=0;
	public int getFile_type() {
		return file_type;
	}
	public void setFile_type(int file_type) {
		this.file_type = file_type;
	}
	
}
