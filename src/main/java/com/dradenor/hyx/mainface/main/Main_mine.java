/*
 * Controls the personal profile screen. The constructor binds the avatar, name, company and
 * new-version views from the given layout. HandlerClick maps a clicked id either to a
 * PublicActivity launch, whose target is chosen by a "kind" extra, or to a notice dialog. OnResume
 * fills the header from the shared SourcePanel. OnResumeObj takes the result of the enterprise
 * picker and starts a new login. handler_login_log sends a request through Utils_class.handlerdata
 * and shows its reply.
 */
package com.dradenor.hyx.mainface.main;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_entp;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import org.json.JSONObject;

public class Main_mine extends BaseView {
	private SourcePanel sp;
	
	private ImageView avatar;
	private TextView nickname , company, new_version;
	private LinearLayout btn_userinfo,btn_about,btn_build,btn_history,btn_help,btn_setting,btn_txl,btn_qd,btn_rz,btn_rc;
	
	public Main_mine(Context context,SourcePanel changedata,View mainview) {
		this.context = context;
		this.sp = changedata;
		
		avatar = (ImageView) mainview.findViewById(R.id.mine_avatar);				//头像
		nickname = (TextView) mainview.findViewById(R.id.mine_nickname);		//姓名
		company = (TextView) mainview.findViewById(R.id.mine_company);		//公司名称
		new_version = (TextView) mainview.findViewById(R.id.new_version);		//新版本提示
		
	}

	@Override
	public void HandlerClick(int id) {
		// The branches that open a page differ only in the "kind" extra, and PublicActivity
		// receives that value. A "select_entp" launch comes back through OnResumeObj with the same
		// kind.
		if(id == R.id.mine_userinfo){			//个人信息
			Intent intent = new Intent();
			intent.putExtra("kind", "userinfo");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
			
		}
		else if(id == R.id.mine_about){		//关于我们
			// The version number is read from sp.objSystem at click time, so the dialog shows
			// whatever sp holds then.
			Utils_alert.shownoticeview(context, "关于慧营销", "产品名称：慧营销　Android " + sp.objSystem.getVersion() + "版\n开发单位：示例软件公司\n客服电话：400-000-0000\n　　网址：www.vendor.example"
					, false, Gravity.LEFT, 20, null, "知道了", false, null);
		}
		else if(id == R.id.mine_build){
			Intent intent = new Intent();
			intent.putExtra("kind", "build");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
			
		}
		else if(id == R.id.mine_touch){		//联系我们
			Utils_alert.shownoticeview(context, "联系我们", "客服电话：400-000-0000\n客服ＱＱ：4000000000  "
					, false, Gravity.CENTER_HORIZONTAL, 30, null, "知道了", false, null);
		}
		else if(id == R.id.mine_history){		//上次登陆信息
			
			// Shows the server's record of the previous login instead of opening a page.
			handler_login_log();
		}
		else if(id == R.id.mine_help){		//帮助中心
			Intent intent = new Intent();
			intent.putExtra("kind", "help");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
			
		}
		else if(id == R.id.mine_setting){		//系统设置
			Intent intent = new Intent();
			intent.putExtra("kind", "setting");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}
		else if(id == R.id.mine_sel_entp){		//切换企业
			Intent intent = new Intent();
			intent.putExtra("kind", "select_entp");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}
		else if(id == R.id.mine_txl){		//通讯录
			Intent intent = new Intent();
			intent.putExtra("kind", "txl");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}
		else if(id == R.id.mine_rz){		//日志
			Intent intent = new Intent();
			intent.putExtra("kind", "mine_rz");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}
		else if(id == R.id.mine_rc){		//日程
			Intent intent = new Intent();
			intent.putExtra("kind", "mine_rc");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}
		else if(id == R.id.mine_qd){		//签到
			Intent intent = new Intent();
			intent.putExtra("kind", "mine_qd");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}
		
	}

	/**
	 * 获取上次登录信息详情
	 */
	private void handler_login_log(){
		// The request carries an action name plus "data", where data is a JSON object serialized
		// to a string and nested as text, not as an object.
		JSONObject send = new JSONObject();
		try {
			send.put("action", "log_login");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			send.put("data", data.toString());
			Utils_class.handlerdata(context, sp, send.toString(), "", new Utils_class.Handlerresult() {
				@Override
				public void complate(JSONObject object) {
					try {
						// A result of 1 means success. The time is read as a long and formatted,
						// and address and type are read as strings. If any of these fields is
						// missing, the getter throws, the empty catch swallows it, and no dialog
						// appears.
						if(object.getInt("result") == 1){
							String a = "登录时间：" + Utils.getDateToString(object.getLong("time"), "yyyy-MM-dd HH:mm:ss")
									+"\n登录地区：" + object.getString("address")
									+"\n设备型号：" + object.getString("type");
							Utils_alert.shownoticeview(context, "上次登录信息", a, false, Gravity.LEFT, 20, null, "知道了", false, null);
						}
						else {
							// A failure reply without "msg" still shows a dialog, using the
							// fallback text.
							String msg = object.has("msg") ? object.getString("msg") : "未知错误";
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
						}
						
					} catch (Exception e) {
					}
					
				}
			});
			
			
			
		} catch (Exception e) {
		}
	}
	
	@Override
	public void OnResume() {
		super.OnResume();
		
		// A non-empty sp.appurl is shown as an available update. This method only sets the hint
		// and never clears it.
		if(!sp.appurl.equals("")) {
			new_version.setText("(有新版本)");
		}
		
		if(sp.userinfo != null){
			// The avatar is loaded only for a non-empty path; otherwise the image view keeps its
			// current content.
			if(sp.userinfo.getAvatar() != null && sp.userinfo.getAvatar().length() > 0)
			    Utils_class.Handler_avatar(context, sp.data_path, avatar, sp.userinfo.getAvatar());
			
			// The position is appended in parentheses only when it is non-empty; for example,
			// nickname "A" with position "B" gives "A(B)", and an empty position gives "A".
			nickname.setText(sp.userinfo.getNickname() + (sp.userinfo.getPosition().equals("") ? "" : "(" + sp.userinfo.getPosition() + ")") );
			company.setText(sp.userinfo.getCompany());
		}
	}

	@Override
	public void OnResumeObj(String kind,Object obj) {
		super.OnResumeObj(kind,obj);
		// A null result shows the toast and returns before kind is checked, so this happens for
		// any kind.
		if(obj == null) {
			Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
			return;
		}
		if(kind.equals("select_entp")) {		//选择关联的企业
			// The chosen enterprise is stored on sp before handlerlogin runs. The cast requires
			// the hosting context to be a PublicActivity.
			sp.live_entp = (Obj_entp) obj;
			((PublicActivity)context).handlerlogin(3);			//登陆
		}
		
	}
	
}
