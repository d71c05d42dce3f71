/*
 * Downloads one URL into the app's download directory on a background thread. It reports to an
 * OnListener through a Handler, so callbacks run on the thread that built the object, and that
 * thread needs a Looper. Message codes are 0 for start with the target path, 1 for progress, 2 for
 * completion and -1 for error. The file name comes from a Content-Disposition header, or else from
 * a timestamp plus the URL's extension. installApk hands a finished package to the system
 * installer only after a signature check.
 */
package com.raltenex.sdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DownFiles
{
	private OnListener    listener;
	private String        fileUrl;//下载地址
	private String        savePath;
	private String        saveFileName;
	private Context        context;
	private downLoadThread        downLoadThread;//线程
	private Map<String, java.util.List<String>> responseHeaderMap;
	private myhandler handler;

	public DownFiles(String fileUrl, Context context, OnListener listener)
	{
		this.fileUrl = "";
		this.savePath = "";
		this.saveFileName = "";
		this.context = null;
		this.responseHeaderMap =  null;
		this.handler = new myhandler();

		this.fileUrl = fileUrl;
		this.context = context;
		this.listener = listener;
		this.savePath = Utils.getDiskPath(this.context, Environment.DIRECTORY_DOWNLOADS);
	}

	private class downLoadThread extends Thread //继承Thread
	{
		public void run()
		{
			try
			{
				URL url=new URL(fileUrl);
				HttpURLConnection con=(HttpURLConnection)url.openConnection();
				con.connect();
				responseHeaderMap = con.getHeaderFields();
				// Walks header indexes 0 to size-1. A null key, such as the status line's, becomes
				// "" so equals() cannot throw.
				for(int i=0;i<responseHeaderMap.size();i++){
					String key = con.getHeaderFieldKey(i);
					String value = con.getHeaderField(i);
					key = key == null ? "" : key;
					if(key.equals("Content-Disposition")){
						// The literal prefix is removed and fileNameOf keeps the last path
						// segment, so "attachment;filename=../x/app.apk" becomes "app.apk". A
						// value in another form, for example with a space or quotes, keeps that
						// text in the name.
						saveFileName=fileNameOf(value.replaceAll("attachment;filename=", ""));
						Utils.println("saveFileName===="+saveFileName);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = savePath+saveFileName;
						handler.sendMessage(msg);
					}
				}
				String urlName = fileNameOf(url.getPath());
				// The dot test is on the whole URL, host included. For path "/files/app.apk" the
				// name becomes the current millis plus ".apk", and a path with no dot gives the
				// millis alone.
				if((saveFileName==null || saveFileName.equals("") ) && fileUrl.indexOf(".") != -1){
					saveFileName = System.currentTimeMillis()+(urlName.indexOf(".") != -1 ? urlName.substring(urlName.lastIndexOf(".")) : "");
					Message msg = new Message();
					msg.what = 0;
					msg.obj = savePath+saveFileName;
					handler.sendMessage(msg);
				}
				// With no name, no body is read and only the error callback fires.
				if(saveFileName==null || saveFileName.equals(""))
				{
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
				}
				else{
					InputStream is = con.getInputStream();
					byte[] b = new byte[1024];
					int nRead = 0;
					// getContentLength returns -1 when the length is unknown, and that value
					// reaches onprogress as the total.
					int len=con.getContentLength(); //文件总长度
					String sFilePath = savePath;
					File tempFile = new File(sFilePath);
					if(!tempFile.exists()) {
						tempFile.mkdir();
					}
					File file = new File(sFilePath+saveFileName);
					FileOutputStream fos = new FileOutputStream(file);
					int index = 0;

					// The interrupt flag is checked between reads. Each chunk of up to 1024 bytes
					// posts one progress message with the running byte count.
					while (!isInterrupted() &&  (nRead = is.read(b)) > 0){
						fos.write(b, 0, nRead);
                        index+=nRead;
						Message msg = new Message();
						msg.what = 1;

						msg.arg1=index;
						msg.arg2=len;//已下载长度和总长度
						handler.sendMessage(msg);
					}

					// An interrupted copy deletes the partial file and posts no message, so the
					// listener hears neither completion nor error.
					if(isInterrupted()){
						fos.close();
						is.close();
						if (file.exists()){
							file.delete();
						}
					}
					else{
						fos.close();
						is.close();

						Message msg = new Message();
						msg.what = 2;
						msg.obj=savePath+saveFileName;
						handler.sendMessage(msg);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		}
	}

	private static String fileNameOf(String name) {
		String n = new File(name).getName();
		return (n.equals(".") || n.equals("..")) ? "" : n;
	}

	/**
	 * Each call creates and starts a new thread, and stopdownload only reaches the latest one.
	 */
	public void startdownload(){
		downLoadThread = new downLoadThread();
		downLoadThread.start();
	}

	public void stopdownload(){
		if (downLoadThread != null && downLoadThread.isAlive()){
			downLoadThread.interrupt();
		}
	}

	public void installApk(String filepath){
		File file=new File(filepath);
		// The file must exist and pass isSignedLikeSelf; otherwise the method returns without any
		// callback.
		if(!file.exists() || !isSignedLikeSelf(filepath))return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// From Android N a content URI with read permission is needed. The authority, package
			// name plus ".fileProvider", must be declared as a FileProvider, or getUriForFile
			// throws.
			Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileProvider", file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The installer is started only if some activity resolves the intent.
		List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
		if (resInfoList.size() > 0) {
			context.startActivity(intent);
		}
	}

	// Only a package of this app signed with the app's own key is handed to the installer.
	private boolean isSignedLikeSelf(String path) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo apk = pm.getPackageArchiveInfo(path,
					PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element, so count and order
			// must match. Any exception, such as an unreadable archive, yields false.
			return apk != null && apk.signatures != null
					&& apk.signatures.length > 0
					&& context.getPackageName().equals(apk.packageName)
					&& Arrays.equals(apk.signatures, own.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	public interface OnListener
	{
		public void onstart(Map<String, java.util.List<String>> responseHeaderMap,String fileurl);
		public void onprogress(int progress,int total);
		public void oncomplate(String filepath);
		public void onerror();
	}

	private class myhandler extends Handler{
		public void handleMessage(Message msg) {
			if(msg.what==0){
				if(listener!=null){
					// responseHeaderMap is read when the message is handled, not when it was sent.
					listener.onstart(responseHeaderMap,msg.obj.toString());
				}
			}
			else if(msg.what==1)
			{
				if(listener!=null){
					listener.onprogress(msg.arg1,msg.arg2);
				}
			}
			else if(msg.what==2)
			{
				if(listener!=null){
					listener.oncomplate(msg.obj.toString());
				}
			}
			else if(msg.what==-1)
			{
				if(listener!=null){
					listener.onerror();
				}
			}
		}
	}

}
