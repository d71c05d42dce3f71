/*
 * Stores image bytes in an SQLite table keyed by URL, in a database file under a directory the
 * caller gives. Every get or set opens the database, creates the table if needed and closes it
 * again, so nothing stays open between calls. cleanimg drops the table, and the next get or set
 * recreates it empty.
 */
package com.raltenex.sdk.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class HandlerImgSql {
    
    private String infodatabase = "raltenex_img.db";

    private String data_path = "";
    
    public HandlerImgSql(String datapath){
    	this.data_path = datapath;
    	// The database path is data_path + "raltenex_img.db" by plain concatenation, so datapath
    	// must end with a separator for the file to sit inside this directory.
    	File file_path = new File(data_path);//如果路径不存在
		if(!file_path.exists()) {//创建文件夹
			file_path.mkdirs();
		}
    }
    
    //读取缓存的图片
    public byte[] getimg(String url) {
        byte[] bts=null;
        if((url==null) || (url.equals(""))){
            return null;
        }

        SQLiteDatabase db=null;
        Cursor cursor=null;
        try{
            db=SQLiteDatabase.openOrCreateDatabase(data_path+infodatabase, null);
            db.execSQL("create table if not exists table_img( id integer primary key, img varchar, imgbt BLOB)");


            // The img column has no unique constraint and setimg always inserts, so one URL may
            // have several rows, and the loop keeps the last one read. Errors are only printed,
            // and the method returns null or whatever was read before the error.
            cursor =db.rawQuery("select * from table_img where img=?", new String[] { url });

            int imgbt = cursor.getColumnIndex("imgbt");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                bts=cursor.getBlob(imgbt);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            System.out.println("getimg   error    ----------------");
        }finally {
            if (cursor != null){
                cursor.close();
            }
            if (db != null){
                db.close();
            }
        }
        return bts;
    }

    
    //保存
    public void setimg(String url,byte[] bts) {
    	if((bts == null) || (bts.length == 0)){
		    	return;
		    }
		    // The limit is 2.5 MiB, which is 2,621,440 bytes. Only larger arrays are rejected.
		    if(bts.length > 1024*1024*2.5){
		    	System.out.println(" error==========图片过大，不能缓存,size="+Utils.round(((double)bts.length/1024.0/1024.0), 2)+"M  url="+url);
                return;
		    }

        SQLiteDatabase db=null;
        try{
            db=SQLiteDatabase.openOrCreateDatabase(data_path+infodatabase, null);
            db.execSQL("create table if not exists table_img( id integer primary key, img varchar, imgbt BLOB)");
            ContentValues cv =new ContentValues();
            cv.put("img",url);
            cv.put("imgbt",bts);
            db.insert("table_img", "id", cv);
        }catch (Exception ex) {
            System.out.println("setimg   error    ----------------");
        }finally {
            if (db != null){
                db.close();
            }
        }
    }

    /**
     * Unlike getimg and setimg, this method lets exceptions from opening the database or dropping
     * the table propagate to the caller.
     */
    public void cleanimg() {
        SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(data_path+infodatabase, null);
        db.execSQL("drop table if exists table_img");
        db.close();
    }
}
