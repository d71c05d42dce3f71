/*
 * Uploads one local file to an OSS bucket on a background thread and reports the outcome to a
 * Handlerossresult listener. The constructor checks the network and the arguments, shows an
 * optional loading dialog and starts the task itself, with mURL giving the bucket name and then
 * the object key. doInBackground compresses images, sets the content type and download name, and
 * calls putObject. onPostExecute hides the dialog and calls complate or fail. Callers attach the
 * listener with setcomlistener right after construction, and constructor failures are posted so
 * that they reach it.
 */
package com.dradenor.hyx.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.obj.Obj_File;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块目的：OSS上传
 */
public class HandlerNet_OSS extends AsyncTask<String, Integer, Map<String, Object>> {

	private Obj_File obj = null;
	private Context context = null;
	private OSS oss = null;

	public HandlerNet_OSS(OSS oss, Obj_File obj, Context context, String hind, String... mURL) {

		this.obj = obj;
		this.oss = oss;
		this.context = context;

		// Both early exits return before execute, so these cases start no background work and show
		// no loading dialog.
		if (Utils.isNetworkConnected(context) == false) {
			Toast.makeText(this.context, "请检查网络设置!", Toast.LENGTH_SHORT).show();
			postfail();
			return;
		}

		if (mURL.length < 2) {
			Toast.makeText(this.context, "参数错误!", Toast.LENGTH_SHORT).show();
			postfail();
			return;
		}

		// An empty hind skips the loading dialog, but onPostExecute still calls hideloading.
		if (hind.length() > 0) {
			Utils.showloading(this.context, hind, false);
		}

		// AsyncTask.execute must be called on the main thread, so the object has to be constructed
		// there; params[0] and params[1] in doInBackground come from this array.
		this.execute(mURL);
	}

	private Handlerossresult handlerossresult = null;

	/**
	 * The listener is set after the constructor returns, so a failure found there is posted to the
	 * main thread and reaches it then.
	 */
	private void postfail() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (handlerossresult != null) {
					handlerossresult.fail();
				}
			}
		});
	}

	public void setcomlistener(Handlerossresult mcomplete) {
		this.handlerossresult = mcomplete;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Map<String, Object> doInBackground(String... params) {

		Map<String, Object> maps = new HashMap<String, Object>();

		// Type 0 is treated as an image: it is decoded, and file_path is replaced with the path
		// that YasuoImg returns. If decoding gives null, the original file is sent.
		if (obj.getFile_type() == 0) {
			Utils.println("-----------压缩前-" + obj.getFile_path());
			Bitmap bitmap = Utils_Image.getDiskBitmap_nosale(obj.getFile_path());
			if (bitmap != null) {
				obj.setFile_path(Utils_Image.YasuoImg(bitmap));
				Utils.println("-----------压缩后------" + obj.getFile_path());
			}
		}

		Utils.println("-----------上传的------" + obj.getFile_path());

		PutObjectRequest put = new PutObjectRequest(params[0], params[1], obj.getFile_path());

		ObjectMetadata objectMetadata = new ObjectMetadata();
		// Type 0 is sent as an image, type 2 as audio (.spx or other), and any other type as
		// generic binary.
		if (obj.getFile_type() == 0) {
			objectMetadata.setContentType("image/pjpeg");
		} else if (obj.getFile_type() == 2) {
			if (obj.getFile_path().endsWith(".spx")) {
				objectMetadata.setContentType("ogg/spx");
			} else {
				objectMetadata.setContentType("audio/mpeg");
			}
		} else {
			objectMetadata.setContentType("application/octet-stream");
		}

		String entension = "";

		// The download name keeps only the extension, prefixed with the current time in
		// milliseconds, so "photo.jpg" becomes "<millis>.jpg". A name with no dot, or with only a
		// leading dot such as ".cfg" (index 0), is used unchanged.
		int lastindex = obj.getFilename().lastIndexOf(".");
		if (lastindex > 0) {// 有后缀
			entension = String.valueOf(System.currentTimeMillis()) + "."
					+ obj.getFilename().substring(lastindex + 1);
		} else {// 没有后缀
			entension = obj.getFilename();
		}

		objectMetadata.setContentDisposition("attachment;filename=" + entension);

		Utils.println("上传：attachment;filename=" + obj.getFilename());

		put.setMetadata(objectMetadata);

		try {

			// putObject blocks until the upload ends, which is why it runs in doInBackground.
			PutObjectResult r = oss.putObject(put);

			Utils.println(r.getServerCallbackReturnBody() + "<-------->"
					+ r.getStatusCode());

			// Result 1 means success and 0 means failure; onPostExecute reads this key.
			maps.put("result", 1);

		} catch (ClientException e) {
			e.printStackTrace();
			maps.put("result", 0);
		} catch (ServiceException e) {
			maps.put("result", 0);
		}

		return maps;

	}

	public static boolean isEnglish(String charaString) {
		return charaString.matches("^[a-zA-Z.]*");
	}

	@Override
	protected void onPostExecute(Map<String, Object> map) {

		super.onPostExecute(map);

		Utils.hideloading();

		if (handlerossresult != null) {
			if (map != null) {
				// The stored value is an Integer, whose hashCode is its own int value, so 1 leads
				// to complate and 0 leads to fail.
				if (map.get("result").hashCode() == 1) {
					handlerossresult.complate();
				} else {
					handlerossresult.fail();
				}
			} else {
				handlerossresult.fail();
			}
		}
		this.cancel(true);
	}

	/* 异步加载后返回结果处理底层接口 */
	public static interface Handlerossresult {
		abstract void complate();

		abstract void fail();

		abstract void progress(long currentSize, long totalSize);
	}
}
