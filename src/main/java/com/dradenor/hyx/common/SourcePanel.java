/*
 * Application subclass used as a process-wide store: its many public fields hold session state
 * such as login, enterprise, SIP accounts, work records and current selections, which other code
 * reads and writes directly. At process start it registers with the cloud push service and sets up
 * the crash handler. init_sip() binds to QF_service; once the connection arrives, the binder is
 * given the system, OSS, SIP list, login, enterprise, auto-upload and hidden-mode values current
 * at that moment, so values set later are not passed.
 */
package com.dradenor.hyx.common;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.raltenex.library_tel.obj.Obj_oss;
import com.raltenex.library_tel.obj.Obj_sip;
import com.raltenex.library_tel.service.QF_service;
import com.raltenex.sdk.common.HandlerImgSql;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_crash;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.obj.Obj_entp;
import com.raltenex.sdk.obj.Obj_location;
import com.raltenex.sdk.obj.Obj_login;
import com.raltenex.sdk.obj.Obj_system;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.obj.Obj_contact;
import com.dradenor.hyx.obj.Obj_customer_list;
import com.dradenor.hyx.obj.Obj_list_work_notice;
import com.dradenor.hyx.obj.Obj_list_work_qd;
import com.dradenor.hyx.obj.Obj_list_work_rc;
import com.dradenor.hyx.obj.Obj_list_work_rz;
import com.dradenor.hyx.obj.Obj_notification;
import com.dradenor.hyx.obj.Obj_pro;
import com.dradenor.hyx.obj.Obj_toucher;
import com.dradenor.hyx.obj.Obj_userinfo;
import com.dradenor.hyx.obj.Obj_work_all;

import java.util.ArrayList;

/**
 *  复用数据
 *
 */
public class SourcePanel extends Application {
	public String recaddr="";
	public int num_msg=0;
	/**
	 * Read in onServiceConnected for "isautoup", so it must be set before the service connects or
	 * that callback throws.
	 */
	public SharedPreferences appinfo;
	//程序路径
	public String data_path="";
	//handlerimgsql
	public HandlerImgSql handlerImgSql=null;
	//请求接收的Participants 参数
	public String p_par="";
	//产品ID
	public String prodId="8010";
	// 最新的版本号
	public String newversion="";
	// 最新的版本升级地址
	public String appurl="";
	//sip信息
	public  ArrayList<Obj_sip> list_sip=new ArrayList<>();
	/**
	 * Passed nowhere here; holds whichever entry of list_sip other code marks as the one in use.
	 */
	public  Obj_sip sel_sip=null;//当前通话的sip
	//使用者是否是进入模式
	public boolean isHidden;
	//继承的activity arryList
	public ArrayList<PublicActivity> activityarr=new ArrayList<>();
	//继承的activity arryList
	public ArrayList<PublicActivity> selactivityarr=new ArrayList<>();
	//工作区
	//分享对象
	public Obj_File obj_record_voice=null;//录音
	public ArrayList<Obj_File> listarr=new ArrayList<>();
	public Obj_list_work_qd obj_list_work_qd=null;//签到信息
	public Obj_list_work_rz obj_list_work_rz=null;//日志信息
	public Obj_list_work_rc obj_list_work_rc=null;//日程信息
	public Obj_list_work_notice obj_list_work_notice=null;//notice信息
	//企业
	public  ArrayList<Obj_entp> list_entp=new ArrayList<>();
	public  Obj_entp live_entp=null;
	public Obj_system objSystem;
	public Obj_location objLocation;
	public Obj_login login=null;//当前账号的信息，包括企业的
	public Obj_userinfo userinfo=null;
	public OSS oss;//阿里云的OSS服务
	public Obj_oss objOss=null;
	public Obj_customer_list selcst=null;
	/**
	 * Null until onServiceConnected runs; only set there.
	 */
	private QF_service.MyBinder myBinder;
	//========================阿里推送
	public CloudPushService pushService=null;//阿里云推送服务
	//朋友列表
	public ArrayList<String> friendarr=new ArrayList<>();

	//========================工作
	public ArrayList<Obj_list_work_qd> wk_qd_list=new ArrayList<>();//签到记录
	public ArrayList<Obj_list_work_rz> wk_rz_list=new ArrayList<>();//日志记录
	public ArrayList<Obj_list_work_rc> wk_rc_list=new ArrayList<>();//日程记录
	public ArrayList<Obj_list_work_notice> wk_notice_list=new ArrayList<>();//notice记录
	public ArrayList<Obj_work_all> wk_all_list=new ArrayList<>();
	public ArrayList<Obj_work_all> wk_search_list=new ArrayList<>();//搜索结果
	public ArrayList<Obj_toucher> toucher_listarr=new ArrayList<>();

	//========================选项===========================//


	public ArrayList<Obj_contact> sel_contactlist=new ArrayList<>();
	public ArrayList<Obj_pro> sel_prolist=new ArrayList<>();
	//页面跳转使用
	public Obj_notification obj_notification=null;
	//程序版本
	public Boolean isdebug=false;
	@Override
	public void onCreate() { // 应用程序启动的时候调用该方法
		// The framework requires super.onCreate() to run before the rest of startup.
		super.onCreate();

		//初始化阿里云推送相关
		initCloudChannel(this);
		//初始化异常捕捉器
		Utils_crash.getInstance().init(SourcePanel.this);
	}

	private void initCloudChannel(final Context applicationContext) {
		// The factory must be initialised before getCloudPushService() returns a usable service.
		PushServiceFactory.init(applicationContext);
		pushService = PushServiceFactory.getCloudPushService();
		// The registration result is reported later through this callback, not as a return value.
		pushService.register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Utils.println("alipush      init cloudchannel success");
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				// Failure clears the service so other code can tell registration did not succeed.
				pushService=null;
				Utils.println("alipush      init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
	}

	private Intent bindIntent=null;
	public void init_sip(){
		bindIntent = new Intent(this, QF_service.class);
		//绑定服务
		bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
	}
	//连接服务
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			//上述方法执行完毕将myBinder返回，拿到大MyBinder
			myBinder = (QF_service.MyBinder) service;
			// "isautoup" true selects at_wifinet, otherwise at_wifi; the fields are read now, at
			// connect time, and passed as they stand.
			myBinder.init_pjsip(SourcePanel.this, objSystem, objOss,list_sip, login,live_entp, appinfo.getBoolean("isautoup",false)?QF_service.autouploadrd.at_wifinet: QF_service.autouploadrd.at_wifi, 2, isdebug ? 7000 : 6000, isHidden);
		}
		public void onServiceDisconnected(ComponentName name) {
		}
	};
}
