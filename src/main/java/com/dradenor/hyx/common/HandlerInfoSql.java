/*
 * Stores video and image records in one SQLite file under a given directory and reads them back as
 * Obj_media lists. Each method opens the database, creates its table if needed, runs one insert or
 * one caller-supplied query, and then closes it, so no connection is held between calls. The add
 * time is written as the text form of a double and parsed back with Double.parseDouble on read.
 */
package com.dradenor.hyx.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltenex.sdk.common.Utils;
import com.dradenor.hyx.obj.Obj_media;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频、图片数据库管理
 */
public class HandlerInfoSql {

	/**
	 * Appended directly to data_path with no separator, so data_path should end with one.
	 */
	private String infodatabase = "dradenor.db";
	private String data_path = "";

	// 初始化
	public HandlerInfoSql(String data_path) {
		this.data_path = data_path;
		// Creates the directory so that openOrCreateDatabase can later create the file inside it.
		File f = new File(this.data_path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public void setvideo(Obj_media obj) {

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(data_path
				+ this.infodatabase, null);
		// Uses the same schema as getvideo, so either method can run first on a new database.
		db.execSQL("create table if not exists " + "table_video"
				+ "( id integer primary key, v_name varchar, v_path varchar, addtime_str varchar)");
		db.query("table_video", null, null, null, null, null, "id asc");

		ContentValues cv = new ContentValues();
		cv.put("v_name", obj.getV_name());
		cv.put("v_path", obj.getV_path());
		// String.valueOf of a double, for example 1.5 becomes "1.5", which getvideo parses back
		// into 1.5.
		cv.put("addtime_str", String.valueOf(obj.getAddtime()));

		// 执行写入
		db.insert("table_video", "id", cv);
		db.close();
	}

	public ArrayList<Obj_media> getvideo(String sql, String[] arg) {
		ArrayList<Obj_media> list = new ArrayList<Obj_media>();

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(data_path
				+ this.infodatabase, null);
		db.execSQL("create table if not exists " + "table_video"
				+ "( id integer primary key, v_name varchar, v_path varchar, addtime_str varchar)");

		// The caller's sql must select from table_video and return the four named columns; a
		// column it leaves out gets index -1 here.
		Cursor cursor = db.rawQuery(sql, arg);
		int id_index = cursor.getColumnIndex("id");
		int v_name_index = cursor.getColumnIndex("v_name");
		int v_path_index = cursor.getColumnIndex("v_path");
		int addtime_str_index = cursor.getColumnIndex("addtime_str");

		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Obj_media obj = new Obj_media();
			obj.setId(cursor.getInt(id_index));
			obj.setV_name(cursor.getString(v_name_index));
			obj.setV_path(cursor.getString(v_path_index));
			// Duration is not stored; it is recomputed from the file path on every read.
			obj.setTime_len(Utils.getVideolen(obj.getV_path()));
			obj.setAddtime(Double
					.parseDouble(cursor.getString(addtime_str_index)));
			list.add(obj);
		}
		db.close();
		return list;
	}

	public void setimage(Obj_media obj) {

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(data_path
				+ this.infodatabase, null);
		db.execSQL("create table if not exists "
				+ "table_image"
				+ "( id integer primary key, v_name varchar, v_path varchar, image BLOB, addtime_str varchar)");
		db.query("table_image", null, null, null, null, null, "id asc");

		ContentValues cv = new ContentValues();
		cv.put("v_name", obj.getV_name());
		cv.put("v_path", obj.getV_path());
		// The raw picture bytes go into the BLOB column image.
		cv.put("image", obj.getPic_byte());
		cv.put("addtime_str", String.valueOf(obj.getAddtime()));

		// 执行写入
		db.insert("table_image", "id", cv);
		db.close();
	}

	public ArrayList<Obj_media> getimage(String sql, String[] arg) {
		ArrayList<Obj_media> list = new ArrayList<Obj_media>();

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(data_path
				+ this.infodatabase, null);
		db.execSQL("create table if not exists "
				+ "table_image"
				+ "( id integer primary key, v_name varchar, v_path varchar, image BLOB, addtime_str varchar)");

		// As in getvideo, sql must return id, v_name, v_path, image and addtime_str from
		// table_image.
		Cursor cursor = db.rawQuery(sql, arg);
		int id_index = cursor.getColumnIndex("id");
		int v_name_index = cursor.getColumnIndex("v_name");
		int v_path_index = cursor.getColumnIndex("v_path");
		int addtime_str_index = cursor.getColumnIndex("addtime_str");
		int addimage_index = cursor.getColumnIndex("image");

		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Obj_media obj = new Obj_media();
			obj.setId(cursor.getInt(id_index));
			obj.setV_name(cursor.getString(v_name_index));
			obj.setV_path(cursor.getString(v_path_index));
			// Images have no duration, so time_len is set to an empty string.
			obj.setTime_len("");
			obj.setPic_byte(cursor.getBlob(addimage_index));
			obj.setAddtime(Double
					.parseDouble(cursor.getString(addtime_str_index)));
			list.add(obj);
		}
		db.close();
		return list;
	}
}
