/*
 * Runs the screen that binds a phone number to the logged-in account or unbinds it. The
 * constructor picks the mode: an empty stored phone means bind, and any other value means unbind
 * with the number locked in its field. The code button checks the number and asks for
 * confirmation. It then starts a 60-second countdown and requests an SMS code. The sure button
 * sends the code with the bind or unbind action, and on success the chosen path either goes back
 * or opens a follow-up screen.
 */
package com.dradenor.hyx.mainface.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import org.json.JSONObject;

public class Link_phone extends BaseView {
	private SourcePanel sp;
	/**
	 * The watcher refreshes this on every edit, and the code button refreshes it on click.
	 * handler_linkphone sends it unchanged, so the number submitted is the field's content at the
	 * last edit or click.
	 */
	private String phonestr = "";
	private String codestr = "";
	/**
	 * The "from" intent extra overwrites this default. Only "edit_userinfo" changes what happens
	 * after a successful bind, and an unbind passes the value on to the reopened screen.
	 */
	private String from = "setting";
	private EditText phonetxt, codetxt;
	private Button surebtn, codebtn;
	/**
	 * True means bind mode. It is set once in the constructor and decides the title, the action
	 * sent by the sure button and the path taken after success.
	 */
	private boolean islink = false;

	public Link_phone(Context context, SourcePanel sp, View view) {
		this.context = context;
		this.sp = sp;

		phonetxt = (EditText) view.findViewById(R.id.linkp_phonetxt);
		codetxt = (EditText) view.findViewById(R.id.linkp_codetxt);
		surebtn = (Button) view.findViewById(R.id.linkp_surebtn);
		codebtn = (Button) view.findViewById(R.id.linkp_codebtn);

		phonetxt.addTextChangedListener(EditTextListener);
		codetxt.addTextChangedListener(EditTextListener);

		if (((PublicActivity) context).getIntent().hasExtra("from")) {
			from = ((PublicActivity) context).getIntent().getExtras()
					.getString("from");
		}

		// An empty stored phone selects bind mode with an editable field. Any other value shows
		// that number and sets both focus flags off, so neither keys nor touch can change it.
		if (sp.userinfo.getPhone().equals("")) {
			islink = true;
		} else {
			islink = false;
		}

		if (islink) {
			((PublicActivity) context).titleTxt.setText("绑定手机号");
		} else {
			phonetxt.setText(sp.userinfo.getPhone());

			phonetxt.setFocusable(false);
			phonetxt.setFocusableInTouchMode(false);

			((PublicActivity) context).titleTxt.setText("解绑手机号");
		}

		phonetxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus, spaces are stripped so the field holds what will be validated;
				// for example "12 34" becomes "1234".
				if (!hasFocus) {
					String str = phonetxt.getText().toString()
							.replaceAll(" ", "");
					phonetxt.setText(str);
				}
			}

		});
	}

	@Override
	public void HandlerClick(int viewid) {
		if (viewid == R.id.linkp_codebtn) {
			phonestr = phonetxt.getText().toString();
			// The field is rewritten as well as phonestr, because handler_sendmsg reads the field
			// again and would otherwise send the spaced text. The setText also fires the watcher,
			// which reads both fields again.
			if (phonestr.indexOf(" ") != -1) {// 含有空格
				String nospace = phonestr.replaceAll(" ", "");
				phonetxt.setText(nospace);
				phonestr = nospace;
			}
			// An invalid number only shows a toast, and no request or countdown starts.
			if (Utils.isphonenum(phonestr)) {
				Utils_alert
						.shownoticeview(context, "确认手机号码",
								"我们将发送短信验证码到这个手机号：\n+86"
										+ phonestr, false, Gravity.CENTER,
								20f, "取消", "好", false,
								new OnAlertClickListener() {

									@Override
									public void OnClick(String which) {
										// Only the "好" button proceeds. Removing pending callbacks
										// first keeps a repeated start from running two countdowns
										// at once, and the button stays unclickable until timeRun
										// reaches zero.
										if (which.equals("好")) {
											handler.removeCallbacks(timeRun);
											handler.postDelayed(timeRun, 1000);
											handler_sendmsg();
											codebtn.setClickable(false);
										}
									}
								})
						.setPadding(Utils.dip2px(context, 20),
								Utils.dip2px(context, 10),
								Utils.dip2px(context, 20),
								Utils.dip2px(context, 30));
			} else {
				Toast.makeText(context, "请输入正确的手机号码",
						Toast.LENGTH_LONG).show();
			}
		} else if (viewid == R.id.linkp_surebtn) {
			// Both actions share one request format and differ only in the action name chosen by
			// the mode.
			if (islink) {
				handler_linkphone("handler_link_phone");
			} else {
				handler_linkphone("handler_unlink_phone");
			}
		}
	}

	/**
	 * Either field's edit triggers this. The sure button is enabled only when both fields are
	 * non-empty and the phone passes Utils.isphonenum.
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
	private Handler handler = new Handler();
	/**
	 * Seconds left in the countdown. It goes back to 60 when it hits zero, so the next countdown
	 * starts full.
	 */
	private int currenttime = 60;
	// 验证码按钮倒计时，每秒刷新一次，归零后恢复可点击
	private Runnable timeRun = new Runnable() {

		@Override
		public void run() {
			// The first tick, one second after the start, turns 60 into 59 and shows "59 S". After
			// the 60th tick the value is 0, so the label and clickability are restored and no
			// further tick is posted.
			currenttime--;
			codebtn.setText(String.valueOf(currenttime) + " S");
			if (currenttime == 0) {
				currenttime = 60;
				handler.removeCallbacks(timeRun);
				codebtn.setText("发送验证码");
				codebtn.setClickable(true);
			} else {
				handler.postDelayed(timeRun, 1000);
			}
		}

	};

	/**
	 * Requests an SMS code with action "get_phone_code". The data object is nested as a JSON
	 * string inside params. Any exception, whether while building the request or in the callback,
	 * is swallowed without a message.
	 */
	private void handler_sendmsg() {
		phonestr = phonetxt.getText().toString();
		JSONObject params = new JSONObject();
		try {
			params.put("action", "get_phone_code");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("phone", phonestr);
			params.put("data", data.toString());

			Utils_class.handlerdata(context, sp, params.toString(), "",
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject result) {
							try {
								// Result 1 is success. Any other value shows the server's "msg" in
								// an alert, or "未知错误" if the response has none.
								if (result.getInt("result") == 1) {
									String msg = "操作成功";
									JSONObject data = result
											.getJSONObject("data");
									if (result.has("msg")) {
										msg = data.getString("msg");
									}

									// In debug builds the returned "code" is shown in an alert so
									// it can be entered without an SMS. Otherwise only a toast
									// appears.
									if (sp.isdebug) {
										String code = data.getString("code");
										Utils_alert
												.shownoticeview(
														context,
														null,
														"【内网测试用】" + msg + code,
														false, Gravity.LEFT, 10f,
														"确定", null, false, null);
									} else {
										Toast.makeText(context, msg,
												Toast.LENGTH_LONG).show();
									}
								} else {
									String msg = "未知错误";
									if (result.has("msg")) {
										msg = result.getString("msg");
									}
									Utils_alert.shownoticeview(context, null,
											msg, false, Gravity.LEFT, 10f,
											"确定", null, false, null);
								}
							} catch (Exception e) {

							}
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the bind or unbind request named by action.
	 */
	private void handler_linkphone(final String action) {
		String code = codetxt.getText().toString();
		// An empty code shows a toast and returns before any request is sent.
		if (code.equals("")) {
			Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("action", action);
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			// This is phonestr as last captured, not a fresh read of the field.
			data.put("phone", phonestr);
			data.put("code", code);
			params.put("data", data.toString());

			Utils_class.handlerdata(context, sp, params.toString(), "",
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject result) {
							try {
								if (result.getInt("result") == 1) {
									String msg = "操作成功";
									if (result.has("msg")) {
										msg = result.getString("msg");
									}
									Utils_alert.shownoticeview(context, null,
											msg, false, Gravity.LEFT, 10f,
											"确定", null, false,
											new OnAlertClickListener() {

												@Override
												public void OnClick(
														String which) {
													// Only the "确定" button in the success alert triggers
													// navigation.
													if (which.equals("确定")) {
														if (islink) {// 绑定
															// A bind started from "edit_userinfo" stores the new
															// phone in sp.userinfo and goes back with
															// handlerback(true).
															if (from.equals("edit_userinfo")) {
																sp.userinfo
																		.setPhone(phonestr);
																((PublicActivity) context)
																		.handlerback(true);
															} else {
																((PublicActivity) context)
																		.finish();
																// Other binds close this activity and open
																// PublicActivity with kind "linkphone_over" and the
																// phone, which that screen stores in sp.userinfo.
																Intent intent = new Intent();
																intent.putExtra(
																		"kind",
																		"linkphone_over");
																intent.putExtra(
																		"phone",
																		phonestr);
																intent.setClass(
																		context,
																		PublicActivity.class);
																context.startActivity(intent);
															}
														} else {// 解绑
															((PublicActivity) context)
																	.finish();
															// An unbind clears the stored phone and reopens this
															// screen with the same "from". Because the phone is
															// now empty, the new instance starts in bind mode.
															sp.userinfo
																	.setPhone("");
															Intent intent = new Intent();
															intent.putExtra(
																	"kind",
																	"linkphone");
															intent.putExtra(
																	"from",
																	from);
															intent.setClass(
																	context,
																	PublicActivity.class);
															context.startActivity(intent);
														}
													}
												}
											});
								} else {
									String msg = "未知错误";
									if (result.has("msg")) {
										msg = result.getString("msg");
									}
									Utils_alert.shownoticeview(context, null,
											msg, false, Gravity.LEFT, 10f,
											"确定", null, false, null);
								}
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}

	}

}
