/*
 * Fetches the body of a URL as a UTF-8 string with an HTTP GET on a background thread and hands it
 * to a listener. The constructor checks connectivity first. When offline it shows a toast and
 * posts the error callback to the main looper, so a listener set right after construction still
 * receives it. Otherwise it optionally shows a loading indicator and starts the task at once, so
 * setcomlistener should follow the constructor directly. onPostExecute hides the indicator and
 * reports either the text or an error.
 */
package com.raltenex.sdk.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HandlerNet extends AsyncTask {
	private String url;
	private Context context = null;

	private OnComPlate oncom = null;
	
	
	/**
	 * 
	 * @param net_url 服务器地址
	 * @param mcontext 上下文
	 * @param message 加载提示文字，如果为空字符串，则表示不显示提示
	 */
	public HandlerNet(String net_url, Context mcontext, String message) {
		url = net_url;
		context = mcontext;
		Utils.println(url);
		if (!Utils.isNetworkConnected(context)) {
			Toast.makeText(context, "请检查网络设置!", Toast.LENGTH_SHORT).show();
			// 监听在构造之后才设置, 错误发到主线程, 设置后再回调
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (oncom != null)
						oncom.handlererror();
				}
			});
			return;
		}
		// An empty message starts the request without a loading indicator.
		if (message.length() > 0)
			Utils.showloading(context, message, false);
		execute();
	}
	
	public void setcomlistener(OnComPlate oncom_bf) {
		oncom = oncom_bf;
	}
	
	protected void onPreExecute() {
	}

	protected String doInBackground(Object... arg) {
			try {
				HttpGet httpRequest = new HttpGet(url);
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				// A null response returns null, which onPostExecute reports through handlererror.
				if (httpResponse == null) {
					return null;
				}
				HttpEntity httpEntity = httpResponse.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpEntity.getContent(), "UTF-8"));
				char[] chars = new char[1024];
				int len = 0;
				String custom = "";
				int count = 0;
				// Reads 1024-char chunks until read returns -1, appending each chunk; count only
				// feeds the log line.
				while ((len = reader.read(chars, 0, 1024)) >= 0) {
					count = count+new String(chars, 0, len).length();
					Utils.println(count+">>>>>>>>>>>>>>>>"+new String(chars, 0, len));
					custom = custom + new String(chars, 0, len);
				}
				Utils.println(custom);
				return custom;
			} catch (Exception e) {
				e.printStackTrace();
				Utils.hideloading();
				return null;
			}
	}

	protected void onPostExecute(Object result) {
		Utils.hideloading();
		if (oncom != null) 
			if (result != null)
				oncom.complate(result);
			else
				oncom.handlererror();
	}
	

	/**
	 * Each started request ends in one of these two callbacks, both run on the main thread.
	 */
	public interface OnComPlate {
		public abstract void complate(Object result);
		
		public abstract void handlererror(); 
	}

}
