/*
 * Drives a phone-number registration form. The user first requests a verification code, then
 * submits a name and company to apply for an account. Requesting a code generates a four-digit
 * code on the device, commits it with the phone number and send time to sp.appinfo, posts it to
 * the server through HandlerNet_FQ, and starts a countdown that keeps the code button unclickable
 * for 60 seconds. Submitting compares the typed code and phone against those stored values and a
 * ten-minute window before the registration request is sent. A TextWatcher on the phone and code
 * fields keeps the submit button enabled only while both are filled and the phone passes
 * Utils.isphonenum.
 */
package com.dradenor.hyx.mainface.other;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.HandlerNet_FQ;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Regist extends BaseView
{
	private SourcePanel sp;// 结构控制器
	private EditText phonetxt, codetxt, nametxt, comptxt;
	private TextView codebtn, loginbtn;
	private Button surebtn;
	/**
	 * Phone number last read from the field; the click handler, the text watcher and both request
	 * methods each re-read it before use.
	 */
	private String phonestr = "";

	public Regist(Context context, SourcePanel sp, View view)// 构造函数
	{
		this.context = context;
		this.sp = sp;
		this.phonetxt = (EditText) view.findViewById(R.id.regist_phone);
		this.codetxt = (EditText) view.findViewById(R.id.regist_code);
		this.codebtn = (TextView) view.findViewById(R.id.regist_code_btn);
		this.nametxt = (EditText) view.findViewById(R.id.regist_name);
		this.comptxt = (EditText) view.findViewById(R.id.regist_comp);
		this.surebtn = (Button) view.findViewById(R.id.regist_surebtn);
		this.loginbtn = (TextView) view.findViewById(R.id.regist_login);

		// 监听
		phonetxt.addTextChangedListener(EditTextListener);
		codetxt.addTextChangedListener(EditTextListener);
	}

	/**
	 * Routes clicks by view id after the base handling: the login link finishes the hosting
	 * activity, submit runs registration, and the code button validates the phone first.
	 */
	public void HandlerClick(int viewid)// 点击方法
	{
		super.HandlerClick(viewid);
		if (viewid == R.id.regist_login) {
			((PublicActivity) context).finish();
		} else if (viewid == R.id.regist_surebtn) {
			handler_sendmail();
		} else if (viewid == R.id.regist_code_btn) {
			// Spaces are stripped and written back to the field, so "138 0000 0000" becomes
			// "13800000000" both on screen and for the validity check.
			phonestr = phonetxt.getText().toString();
			if (phonestr.indexOf(" ") != -1) {
				String str = phonestr.replaceAll(" ", "");
				phonetxt.setText(str);
				phonestr = str;
			}
			if (Utils.isphonenum(phonestr)) {
				handler_sendmsg();
			} else {
				Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	private String codestr = "";
	/**
	 * Fires on every edit of the phone or code field; name and company are not watched, so they
	 * never affect whether submit is enabled.
	 */
	private TextWatcher EditTextListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			phonestr = phonetxt.getText().toString();
			codestr = codetxt.getText().toString();
			if (phonestr.length() > 0 && codestr.length() > 0) {
				if (Utils.isphonenum(phonestr)) {
					surebtn.setEnabled(true);
				} else {
					surebtn.setEnabled(false);
				}
			} else {
				surebtn.setEnabled(false);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Last generated code; the check in handler_sendmail reads the copy committed to sp.appinfo,
	 * not this field.
	 */
	private String se_code = "";

	/**
	 * Removing any pending tick before posting keeps a single countdown running; the button
	 * becomes clickable again only when the countdown reaches zero.
	 */
	private void handler_sendmsg() {
		handler.removeCallbacks(timeRun);
		handler.postDelayed(timeRun, 1000);
		codebtn.setClickable(false);

		phonestr = phonetxt.getText().toString();
		long time = System.currentTimeMillis();

		long time_se_code = sp.appinfo.getLong("time_se_code", 0);
		se_code = Utils.getRandomNum(4);

		// The code, phone and send time are committed before the request goes out, so the later
		// check works against exactly the values that were sent.
		SharedPreferences.Editor ed = sp.appinfo.edit();
		ed.putLong("time_se_code", time);
		ed.putString("se_code", se_code);
		ed.putString("se_phone", phonestr);
		ed.commit();
		String timestr = Utils.getDateToString(time, "yyyy-MM-dd HH:mm:ss");

		String str = "{\"verifyNote\": {"
				+ "\"timestamp\": \""
				+ timestr
				+ "\","
				+ "\"phone\": \""
				+ phonestr
				+ "\","
				+ "\"verifyCode\": \""
				+ se_code
				+ "\","
				+ "\"validTime\": \"10\","
				+ "}"
				+ "}";
		// The callback reads the map's "result" entry as JSON. A code of "_SUCCESS" shows a toast;
		// any other code shows the server's desc, or a default message when desc is absent.
		new HandlerNet_FQ(sp.objSystem.getQfy_server_url(), context, "正在获取验证码",
				new HandlerNet_FQ.OnComPlate() {
					@Override
					public void complate(Object obj) {
						try {
							String result = (String) ((Map<String, Object>) obj)
									.get("result");
							Utils.println(result);
							Object json = new JSONTokener(result.toString())
									.nextValue();
							JSONObject jsonobj = (JSONObject) json;
							String staus = jsonobj.getString("code");

							if (staus.equals("_SUCCESS")) {
								Toast.makeText(context, "验证码发送成功",
										Toast.LENGTH_LONG).show();
							} else {
								String msg = "未知错误";
								if (jsonobj.has("desc")) {
									msg = jsonobj.getString("desc");
								}
								Utils_alert.shownoticeview(context, null, msg,
										false, Gravity.LEFT, 10, "确定", null, false, null);
							}
						} catch (Exception e) {
						}
					}

					// On a network error this callback only hides the progress indicator.
					@Override
					public void handlererror() {
						((PublicActivity) context).hidepro();
					}
				}, str, sp.objSystem.getQfy_server_key(), "verifyNote");
	}

	/**
	 * Checks run in order, and the first failure shows a toast and returns: empty code, code or
	 * phone differing from the stored pair, code older than 10*60*1000 = 600000 ms, name over 20
	 * characters, company over 50.
	 */
	private void handler_sendmail() {
		phonestr = phonetxt.getText().toString();
		String codestr = codetxt.getText().toString();
		if (TextUtils.isEmpty(codestr)) {
			Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
			return;
		}
		long time = System.currentTimeMillis();
		long time_se_code = sp.appinfo.getLong("time_se_code", 0);
		if (!codestr.equals(sp.appinfo.getString("se_code", ""))
				|| !phonestr.equals(sp.appinfo.getString("se_phone", ""))) {
			Toast.makeText(context, "验证码错误", Toast.LENGTH_LONG).show();
			return;
		} else if (time > (time_se_code + (10 * 60 * 1000))) {
			Toast.makeText(context, "验证码已过期", Toast.LENGTH_LONG).show();
			return;
		}
		String username = nametxt.getText().toString();
		String compname = comptxt.getText().toString();
		if (username.length() > 20) {
			Toast.makeText(context, "姓名不能超过20个字", Toast.LENGTH_LONG).show();
			return;
		}
		if (compname.length() > 50) {
			Toast.makeText(context, "单位名称不能超过50个字", Toast.LENGTH_LONG).show();
			return;
		}
		String timestr = Utils.getDateToString(time, "yyyy-MM-dd HH:mm:ss");

		// Name and company pass through JSONObject.quote, so quotes or backslashes typed by the
		// user are escaped; phone and timestamp are inserted as they are.
		String str = "{\"regApplyMail\": {" + "\"timestamp\": \"" + timestr
				+ "\"," + "\"phone\": \"" + phonestr + "\","
				+ "\"userName\": " + JSONObject.quote(username) + ","
				+ "\"compName\": " + JSONObject.quote(compname) + "," + "}" + "}";

		new HandlerNet_FQ(sp.objSystem.getQfy_server_url(), context, "正在注册",
				new HandlerNet_FQ.OnComPlate() {
					@Override
					public void complate(Object obj) {
						try {
							String result = (String) ((Map<String, Object>) obj)
									.get("result");
							Utils.println(result);
							Object json = new JSONTokener(result.toString())
									.nextValue();
							JSONObject jsonobj = (JSONObject) json;
							String staus = jsonobj.getString("code");
							// Success opens PublicActivity with kind "regist_done" and finishes
							// this activity, so going back does not return to the filled form.
							if (staus.equals("_SUCCESS")) {
								Intent intent = new Intent();
								intent.putExtra("kind", "regist_done");
								intent.setClass(context, PublicActivity.class);
								context.startActivity(intent);
								((PublicActivity) context).finish();
							} else {
								String msg = "未知错误";
								if (jsonobj.has("desc")) {
									msg = jsonobj.getString("desc");
								}
								Utils_alert.shownoticeview(context, null, msg,
										false, Gravity.LEFT, 10, "确定", null, false, null);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void handlererror() {
						((PublicActivity) context).hidepro();
					}
				}, str, sp.objSystem.getQfy_server_key(), "regApplyMail");
	}

	/**
	 * Countdown state: currenttime holds the seconds left, starting at 60, and the first tick one
	 * second after a request shows "59 S".
	 */
	private Handler handler = new Handler();
	private int currenttime = 60;
	private Runnable timeRun = new Runnable() {
		public void run() {
			currenttime--;
			codebtn.setText(String.valueOf(currenttime) + " S");
			// At zero the counter resets to 60 and the label and clickability are restored;
			// otherwise the next tick is posted one second later.
			if (currenttime == 0) {
				currenttime = 60;
				handler.removeCallbacks(timeRun);
				codebtn.setText("获取验证码");
				codebtn.setClickable(true);
			} else {
				handler.postDelayed(timeRun, 1000);
			}
		}
	};
}
