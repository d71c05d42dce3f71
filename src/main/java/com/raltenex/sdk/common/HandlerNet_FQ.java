/*
 * Sends one AES-encrypted POST request on a background thread and hands the decrypted reply to an
 * OnComPlate callback. The constructor checks the arguments and network state and, if both pass,
 * starts the task itself, so callers only construct it, and must do so on the UI thread as
 * AsyncTask requires. doInBackground encrypts the stored plaintext with the stored key, posts it,
 * reads the whole reply, decrypts it with the same key and returns a map of url, action and
 * result, or null on any exception. onPostExecute then routes a map to complate and null to
 * handlererror.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HandlerNet_FQ extends AsyncTask<String, Integer, Map<String, Object>>{

	/**
	 * Optional callback; every use checks it for null first.
	 */
	private OnComPlate oncom = null;
	private Context context = null;
	
	private static final String CHARSET = "utf-8";
	private static final String CONTENT_TYPE = "application/octet-stream";
	private static final String BOUNDARY = UUID.randomUUID().toString();
	
	/**
	 * par is the plaintext body, key is both the AES key and the IV, and action is only echoed
	 * back in the result map.
	 */
	private String net_url,par,key,action;
	
	public HandlerNet_FQ(String net_url,Context context,String message,OnComPlate oncomplate,String... param){
		this.net_url = net_url;
		oncom = oncomplate;
		this.context = context;
		Utils.println(net_url);
		// With fewer than three params the task never starts and handlererror fires synchronously,
		// inside the constructor.
		if (param.length < 3){
			Toast.makeText(this.context, "参数错误!" , Toast.LENGTH_SHORT).show();
			if (oncom != null)
				oncom.handlererror();
			return;
		}
		par = param[0];
		key = param[1];
		action = param[2];
		
		if (!Utils.isNetworkConnected(this.context)){
			Toast.makeText(this.context, "请检查网络设置!" , Toast.LENGTH_SHORT).show();
			if (oncom != null)
				oncom.handlererror();
			return;
		}
		if (message.length() > 0)
			Utils.showloading(this.context, message, false);
		// No arguments are passed; doInBackground reads the fields set above instead.
		execute();
	}

	@Override
	protected Map<String, Object> doInBackground(String... arg0) {
		HttpURLConnection connection = null;
		Map<String,Object> map = new HashMap<String, Object>();
		Utils.println("1-----------------");
		try {
				URL url =null;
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
				Utils.println("par-----------------"+par);
				// The body is the encrypted bytes of par in the platform default charset, with no
				// further encoding.
				ostream.write(HandlerAES(par.getBytes(),key,false));

				ostream.flush();
				ostream.close();

				// For an HTTP error status getInputStream throws, which lands in the catch and
				// yields a null result.
				byte[] b = getBytesByInputStream(connection.getInputStream());
				getResponseHeader(connection);
				Utils.println("-------------------code="+connection.getResponseCode());

				map.put("url", url.toString());
				map.put("action", action);
				map.put("result", new String(HandlerAES(b, key, true)));
				System.out.println("result======="+map);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.hideloading();
			return null;
		}finally{
			// Runs on every path, so the loading indicator is hidden even when the catch has
			// already returned.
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
	
	/**
	 * Reads to end of stream in 8 KB chunks; on a read error it returns null, which later makes
	 * the decrypt step throw and the task return null.
	 */
	private byte[] getBytesByInputStream(InputStream input){
		byte[] bytes = null;
		BufferedInputStream bis = new BufferedInputStream(input);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		byte[] buffer = new byte[8192];
		int length = 0;
		try {
			while ((length = bis.read(buffer)) > 0){
				bos.write(buffer,0,length);
			}
			bos.flush();
			bytes = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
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
	
	/**
	 * The key bytes must be 16, 24 or 32 long and the IV exactly 16, and both come from passwd, so
	 * passwd must encode to 16 bytes: a 16-character ASCII key gives AES-128. With PKCS5 padding a
	 * 20-byte input encrypts to 32 bytes, and a 16-byte input also becomes 32.
	 */
	public static byte[] HandlerAES(byte[] b, String passwd,Boolean isDeCrypto) {
		byte[] mRet = {};
		SecretKey secret;
		try {
			secret = new SecretKeySpec(passwd.getBytes(), "AES");

			javax.crypto.Cipher cipher = javax.crypto.Cipher
					.getInstance("AES/CBC/PKCS5Padding");
			if (isDeCrypto)
				cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secret,
						new IvParameterSpec(passwd.getBytes()));
			else
				cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secret,
						new IvParameterSpec(passwd.getBytes()));

			mRet = cipher.doFinal(b);
			
			System.out.println("Base64.encode(b)==="+Base64.encode(mRet));
		} catch (Exception e) {
			// A wrong key length, bad padding on decrypt or a null input all surface as an
			// unchecked exception.
			throw new RuntimeException(e);
		}
		return mRet;
	}

	protected void onPreExecute() {
	}

	/**
	 * complate receives the result map; handlererror covers both constructor-time refusals and
	 * failed requests.
	 */
	public interface OnComPlate {
		public abstract void complate(Object object);
		
		public abstract void handlererror(); 
	}

	
}
