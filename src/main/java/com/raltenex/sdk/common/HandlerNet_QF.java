/*
 * Runs one plain GET or POST on a background thread and returns the reply, decoded as UTF-8, to an
 * OnComPlate callback. The constructor checks connectivity, optionally shows a loading indicator
 * and starts the task with its varargs, whose first element picks "get" or "post" and whose
 * second, for post, is the body. doInBackground opens the matching connection, reads the whole
 * reply and returns a map of url, action and result, or null on any exception; onPostExecute sends
 * the map to complate or null to handlererror. setcomlistener swaps the callback, and whichever is
 * set when onPostExecute runs receives the outcome.
 */
package com.raltenex.sdk.common;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class HandlerNet_QF extends AsyncTask<String, Integer, Map<String, Object>>{

	private OnComPlate oncom = null;
	private Context context = null;
	
	private static final String CHARSET = "utf-8";
	private static final String CONTENT_TYPE = "application/octet-stream";
	private static final String BOUNDARY = UUID.randomUUID().toString();
	
	private String net_url;
	
	public HandlerNet_QF(String net_url,Context context,String message,OnComPlate oncomplate,String... param){
		this.net_url = net_url;
		oncom = oncomplate;
		this.context = context;
		Utils.println(net_url);
		if (!Utils.isNetworkConnected(this.context)){
			Toast.makeText(this.context, "请检查网络设置!" , Toast.LENGTH_SHORT).show();
			if (oncom != null)
				oncom.handlererror();
			return;
		}
		// A null or empty message skips the loading indicator.
		if (message != null)
			if (message.length() > 0)
				Utils.showloading(this.context, message, false);
		// param must hold at least one element, since doInBackground reads arg0[0] before its try
		// block.
		execute(param);
	}
	
	public void setcomlistener(OnComPlate oncom_bf) {
		oncom = oncom_bf;
	}

	@Override
	protected Map<String, Object> doInBackground(String... arg0) {
		HttpURLConnection connection = null;
		Map<String,Object> map = new HashMap<String, Object>();
		byte[] b = null;
		URL url =null;
		String action = arg0[0];
			try {
				// A null action throws here inside the try, so it ends in handlererror.
				switch (action) {
				case "get":
					url = new URL(net_url);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setUseCaches(false);
					// Request properties can only be read before connect, so this call must stay
					// ahead of it.
					getReqeustHeader(connection);
					
					// Starts the query
					connection.connect();
					// For an error status the following getInputStream throws, giving a null
					// result.
					int response_code = connection.getResponseCode();
					Utils.println(response_code);
					b = getBytesByInputStream(connection.getInputStream());
					getResponseHeader(connection);

					break;
				case "post":
					Utils.println("---------------post---------------");
					// Defaults to an empty body, so "post" with no second argument still sends a
					// request.
					String params = "";
					if (arg0.length>1)
						params = arg0[1];
					
					Utils.println("---------------params---------------\r"+params);
					
					url = new URL(net_url);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Charset", CHARSET);
					// 设置Request Headers
					connection.setRequestProperty("connection", "keep-alive");
					connection.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
					// 设置Content-Type
					connection.setRequestProperty("Content-Type",
							CONTENT_TYPE);
					connection.setDoOutput(true);
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setUseCaches(false);
					OutputStream ostream = connection.getOutputStream();
					// The body is sent as raw bytes in the platform default charset, unencrypted.
					ostream.write(params.getBytes());
					ostream.flush();
					ostream.close();

					b = getBytesByInputStream(connection.getInputStream());
					getResponseHeader(connection);
					Utils.println("-------------------code="+connection.getResponseCode());
					break;
				// An unknown action leaves url null, so url.toString below throws and the outcome
				// is handlererror.
				default:
					url = null;
					b = null;
					connection = null;
					break;
				}

				// Null or empty bytes become "", so an empty reply still completes with an empty
				// result string.
				String resuilt = getStringByBytes(b);
				map.put("url", url.toString());
				map.put("action", action);
				map.put("result", resuilt);
			} catch (Exception e) {
				e.printStackTrace();
				Utils.hideloading();
				return null;
			}finally{
				Utils.hideloading();
				if (connection != null)
					connection.disconnect();
			}

		return map;
	}
	
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		if (oncom != null){
			if (result != null)
				oncom.complate(result);
			else
				oncom.handlererror();
		}
		Utils.hideloading();
		this.cancel(true);
	}
	
	/**
	 * Builds one "key:value" line per request property; getRequestProperty returns only the first
	 * value of a multi-valued key.
	 */
	private String getReqeustHeader(HttpURLConnection connection){
		Iterator<String> it = connection.getRequestProperties().keySet().iterator();
		StringBuilder stringBuilder = new StringBuilder();
		while (it.hasNext()){
			String key = it.next();
			String value = connection.getRequestProperty(key);
			stringBuilder.append(key);
			stringBuilder.append(":");
			stringBuilder.append(value);
			stringBuilder.append("\n");
		}
		return stringBuilder.toString();
	}
	
	private String getResponseHeader(HttpURLConnection connection){
		int num = connection.getHeaderFields().size();
		StringBuilder stringBuilder = new StringBuilder();
		for (int i=0;i<num;i++){
			String key = connection.getHeaderFieldKey(i);
			String value = connection.getHeaderField(i);
			stringBuilder.append(key);
			stringBuilder.append(":");
			stringBuilder.append(value);
			stringBuilder.append("\n");
		}
		return stringBuilder.toString();
	}
	
	//将byte[] 转换为String
	private String getStringByBytes(byte[] bytes){
		// Returns "" for null or empty input; if decoding throws, the "" default is returned too.
		String result = "";
		if (bytes == null || bytes.length == 0)
			return result;
		try {
			result = new String(bytes,CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;	
	}
	
	private byte[] getBytesByInputStream(InputStream input){
		byte[] bytes = null;
		BufferedInputStream bis = new BufferedInputStream(input);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		byte[] buffer = new byte[8192];
		int length = 0;
		try {
			// read returns -1 at end of stream, which ends the loop; 0 cannot occur with a
			// non-empty buffer.
			while ((length = bis.read(buffer)) > 0){
				bos.write(buffer,0,length);
			}
			bos.flush();
			bytes = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown unchecked, so a broken read reaches doInBackground's catch and yields null
			// rather than partial data.
			throw new RuntimeException(e);
		} finally{
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;	
	}

	protected void onPreExecute() {
	}

	/**
	 * complate receives the result map; handlererror fires for a missing network in the
	 * constructor or any failed request.
	 */
	public interface OnComPlate {
		public abstract void complate(Object object);
		
		public abstract void handlererror(); 
	}

	
}
