/*
 * Lets a signed-in user change their password from three text fields, and enables the confirm
 * button only once the fields pass basic length and match checks. The shared TextWatcher copies
 * the field texts into the string fields; HandlerClick later validates those cached copies, builds
 * a password_update JSON request and sends it through HandlerNet_FQ. The reply is DES-decrypted
 * with the first eight characters of the server key, and its code picks which dialog is shown. On
 * success, confirming the dialog navigates back through PublicActivity.
 */
package com.dradenor.hyx.mainface.mine;

import android.content.Context;
import android.view.Gravity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Des;
import com.raltenex.sdk.common.HandlerNet_FQ;
import com.raltenex.sdk.common.Sha256;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Password_edit extends BaseView{

	private SourcePanel sp;
	
	private Button surebtn;
	private EditText oldpwtxt,newpwtxt,newpwstxt;
	
	/**
	 * These cached values are refreshed only by the TextWatcher, so HandlerClick sees the text as
	 * of the last edit; newpwsstr stays null until any field first changes.
	 */
	private String oldpwstr = "",newpwstr = "",newpwsstr;

	public Password_edit(Context context, SourcePanel sourcepanel, View paramView) {
		this.context = context;
		this.sp = sourcepanel;
		
		oldpwtxt = (EditText) paramView.findViewById(R.id.epw_oldpwtxt);
		newpwtxt = (EditText) paramView.findViewById(R.id.epw_newpwtxt);
		newpwstxt = (EditText) paramView.findViewById(R.id.epw_newpwstxt);
		surebtn = (Button) paramView.findViewById(R.id.epw_surebtn);
		
		// One watcher instance serves all three fields, so any edit re-checks every field
		// together.
		oldpwtxt.addTextChangedListener(EditTextListener);
		newpwtxt.addTextChangedListener(EditTextListener);
		newpwstxt.addTextChangedListener(EditTextListener);
	
	}
	
	
	
	private TextWatcher EditTextListener = new TextWatcher() {
		public void onTextChanged(CharSequence s, int paramInt1, int paramInt2, int paramInt3) {
			oldpwstr = oldpwtxt.getText().toString();
			newpwstr = newpwtxt.getText().toString();
			newpwsstr = newpwstxt.getText().toString();		
			// Each field must hold at least six characters; if any is shorter the button is
			// disabled, and it is enabled only when the two new-password entries are also equal.
			if (oldpwstr.length() > 5 && newpwstr.length() > 5 && newpwsstr.length() > 5){
				if (newpwstr.equals(newpwsstr))
					surebtn.setEnabled(true);
			}else
				surebtn.setEnabled(false);
		}
		public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
		}
		public void afterTextChanged(Editable paramEditable) {
		}
	};
	
	
	/**
	 * The checks run in a fixed order and the first failure shows a long toast and returns, so at
	 * most one message appears per click and no request is sent.
	 */
	public void HandlerClick(int id){
		if (id == R.id.epw_surebtn){

			if (oldpwstr.equals("")){
				Toast.makeText(context, "请输入原始密码", Toast.LENGTH_LONG).show();
				return ;
			}
			
			if (newpwstr.equals("")){
				Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();
				return ;
			}
			
			// If no field has changed yet, newpwsstr is null, equals returns false, and the
			// mismatch message is shown.
			if (!newpwstr.equals(newpwsstr)){
				Toast.makeText(context, "两次输入的新密码不一致", Toast.LENGTH_LONG).show();
				return ;
			}
			
			if (oldpwstr.equals(newpwstr)){
				Toast.makeText(context, "新密码和原始密码相同", Toast.LENGTH_LONG).show();
				return ;
			}
			
			if (!Utils.isStr_Num(newpwstr)){
				Toast.makeText(context, "密码只能包含数字、字母或下划线", Toast.LENGTH_LONG).show();
				return ;
			}
			// The timestamp is formatted from the device clock at click time and sent as a plain
			// string.
			final String timestamp = Utils.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			// The JSON is assembled by string concatenation, so values go in unescaped. Each
			// password is sent two ways: Utils.string2MD5 of the bare password, upper-cased, and a
			// lower-case SHA-256 of account, "#", password; for account "u1" and password "abc123"
			// the hashed input is "u1#abc123".
			String epwdata = "{\"password_update\": {\"version\": \"" + sp.objSystem.getVersion() +"\","
					+ "\"timestamp\": \"" +timestamp +"\","
					+ "\"account\": \"" + sp.login.getAccount() +"\","		
					
					+ "\"oldPwd\": \"" + Utils.string2MD5(oldpwstr).toUpperCase() +"\","
					+ "\"oldPwdNew\":\"" + Sha256.getSHA256(sp.login.getAccount()+"#"+oldpwstr).toLowerCase() + "\","
					+ "\"newPwd\": \"" + Utils.string2MD5(newpwstr).toUpperCase() + "\","
					+ "\"newPwdNew\":\"" + Sha256.getSHA256(sp.login.getAccount()+"#"+newpwstr).toLowerCase() + "\","
					
					
					+ "\"prodId\": \"" + sp.prodId +"\","		
					+ "}}";
			
			// The progress text is shown while the request runs; the server key and the method
			// name "password_update" are passed along with the payload.
			new HandlerNet_FQ(sp.objSystem.getQfy_server_url(),context, "正在修改密码", new HandlerNet_FQ.OnComPlate() {
				public void complate(Object result) {
					try{
						// The response is expected as a Map whose "result" entry is a
						// DES-encrypted string; DES uses an 8-byte key, hence the substring(0, 8).
						String epwstr = Des.decryptDES((String) ((Map)result).get("result"), sp.objSystem.getQfy_server_key().substring(0, 8));
						Utils.println(epwstr);
						
						
						JSONTokener jsonParser = new JSONTokener(epwstr.toString()); 
						JSONObject json = (JSONObject) jsonParser.nextValue();
						String code = json.getString("code");
						// "_SUCCESS" and "OLD_PW_ERROR" are the two codes handled specially; any
						// other code shows the server's desc, or a default text when desc is
						// absent.
						if (code.equals("_SUCCESS")){
							String desc;
							if (json.has("desc"))
								desc = json.getString("desc");
							else
								desc = "修改成功";
							
							Utils_alert.shownoticeview(context, null, desc,false, Gravity.LEFT, 10, "确定", null, false, 
									new OnAlertClickListener(){
										// Runs whatever button the success dialog reports, then
										// calls handlerback(true) on the hosting PublicActivity.
										public void OnClick(String index) {
											((PublicActivity)context).handlerback(true);	
										}
									});
							
						}else if (code.equals("OLD_PW_ERROR")){
							Utils_alert.shownoticeview(context, null, "原始密码错误",false, Gravity.LEFT, 10, "确定", null, false, null);
						}else{
							String desc;
							if (json.has("desc"))
								desc = json.getString("desc");
							else
								desc = "未知错误";
							
							Utils_alert.shownoticeview(context, null, desc,false, Gravity.LEFT, 10, "确定", null, false,null);
						}							
						

					}catch (Exception ex){
						// Any failure in the cast, decryption, parsing or a missing "code" key
						// ends here with a generic error dialog.
						Utils_alert.shownoticeview(context, null, "未知错误",false, Gravity.LEFT, 10, "确定", null, false,null);
						
					}
				}
				// On a network error only the progress indicator is hidden; no message is shown
				// here.
				public void handlererror() {
					((PublicActivity)context).hidepro();
				}
			}, epwdata, sp.objSystem.getQfy_server_key(),"password_update");
		}
	}
}
