/*
 * Hosts one screen of the app, chosen by the "kind" string in the launch intent. It sets up a
 * shared header bar (title, back/left/right buttons, search box, notice badge) and builds one page
 * object into currentface, which then receives forwarded clicks, resume calls, location results
 * and values handed back by later pages. Every instance adds itself to the application's
 * activityarr list, which acts as a back stack: the second-to-last entry is the page underneath,
 * used to return results, refresh it or share a picture list with it. Logout broadcasts clear
 * session state held on the application object, open a new login page and finish every listed
 * page. Back finishes the page, but on the last remaining page it needs a second press within 800
 * ms before it exits the process.
 */
package com.dradenor.hyx;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CommonCallback;
import com.amap.api.location.AMapLocation;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.publicview.BasePublic;
import com.raltenex.library_tel.common.Utils_pjsip;
import com.raltenex.sdk.common.openapi.GetArea;
import com.raltenex.sdk.module.FQ_Lc_ImageView;
import com.raltenex.sdk.module.FQ_Net_ImageView;
import com.raltenex.sdk.obj.Obj_location;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.mainface.MainFace;
import com.dradenor.hyx.mainface.app.App_rz;
import com.dradenor.hyx.mainface.app.App_txl;
import com.dradenor.hyx.mainface.crm.Crm_calllog_list;
import com.dradenor.hyx.mainface.crm.Crm_cst_customer;
import com.dradenor.hyx.mainface.crm.Crm_cst_list;
import com.dradenor.hyx.mainface.crm.Crm_cst_near;
import com.dradenor.hyx.mainface.crm.Crm_cst_org_body;
import com.dradenor.hyx.mainface.crm.Crm_cst_org_info;
import com.dradenor.hyx.mainface.crm.Crm_cst_showmap;
import com.dradenor.hyx.mainface.crm.Crm_dp_add;
import com.dradenor.hyx.mainface.crm.Crm_dp_list;
import com.dradenor.hyx.mainface.crm.Crm_fwjl_list;
import com.dradenor.hyx.mainface.crm.Crm_gjjl_add;
import com.dradenor.hyx.mainface.crm.Crm_gjjl_info;
import com.dradenor.hyx.mainface.crm.Crm_gjjl_list;
import com.dradenor.hyx.mainface.crm.Crm_gjjl_list_choose;
import com.dradenor.hyx.mainface.crm.Crm_order_sale;
import com.dradenor.hyx.mainface.crm.Crm_toucher;
import com.dradenor.hyx.mainface.crm.Crm_toucher_add;
import com.dradenor.hyx.mainface.crm.Crm_toucher_info;
import com.dradenor.hyx.mainface.crm.Crm_yxkh;
import com.dradenor.hyx.mainface.mine.Link_phone;
import com.dradenor.hyx.mainface.mine.Link_phone_over;
import com.dradenor.hyx.mainface.mine.Mine_build;
import com.dradenor.hyx.mainface.mine.Mine_help;
import com.dradenor.hyx.mainface.mine.Mine_setting;
import com.dradenor.hyx.mainface.mine.Mine_userinfo;
import com.dradenor.hyx.mainface.mine.Mine_userinfo_edit;
import com.dradenor.hyx.mainface.mine.Password_edit;
import com.dradenor.hyx.mainface.mine.Setting_notice;
import com.dradenor.hyx.mainface.mine.Suggest;
import com.dradenor.hyx.mainface.other.Login;
import com.dradenor.hyx.mainface.other.Regist;
import com.dradenor.hyx.mainface.other.Regist_done;
import com.dradenor.hyx.mainface.other.Search_other;
import com.dradenor.hyx.mainface.other.Search_work;
import com.dradenor.hyx.mainface.other.Search_work_result;
import com.dradenor.hyx.mainface.pubapp.Sel_area;
import com.dradenor.hyx.mainface.pubapp.Sel_customer;
import com.dradenor.hyx.mainface.pubapp.Sel_entp;
import com.dradenor.hyx.mainface.pubapp.Sel_industry;
import com.dradenor.hyx.mainface.pubapp.Sel_map;
import com.dradenor.hyx.mainface.pubapp.Sel_org;
import com.dradenor.hyx.mainface.pubapp.Sel_product;
import com.dradenor.hyx.mainface.pubapp.Sel_sip;
import com.dradenor.hyx.mainface.pubapp.Sel_source_group;
import com.dradenor.hyx.mainface.pubapp.Sel_thread;
import com.dradenor.hyx.mainface.pubapp.Sel_toucher;
import com.dradenor.hyx.mainface.pubapp.Sel_txl;
import com.dradenor.hyx.mainface.pubapp.Sel_type_cst;
import com.dradenor.hyx.mainface.work.Customer_search;
import com.dradenor.hyx.mainface.work.Huifu;
import com.dradenor.hyx.mainface.work.Work_fujian;
import com.dradenor.hyx.mainface.work.Work_msg;
import com.dradenor.hyx.mainface.work.Work_notice_info;
import com.dradenor.hyx.mainface.work.Work_pb_notice;
import com.dradenor.hyx.mainface.work.Work_pb_qd;
import com.dradenor.hyx.mainface.work.Work_pb_rc;
import com.dradenor.hyx.mainface.work.Work_pb_rz;
import com.dradenor.hyx.mainface.work.Work_qd;
import com.dradenor.hyx.mainface.work.Work_qd_info;
import com.dradenor.hyx.mainface.work.Work_qd_over;
import com.dradenor.hyx.mainface.work.Work_rc;
import com.dradenor.hyx.mainface.work.Work_rc_info;
import com.dradenor.hyx.mainface.work.Work_rz;
import com.dradenor.hyx.mainface.work.Work_rz_shell_hscroll;
import com.dradenor.hyx.mainface.work.Work_sound_record;
import com.dradenor.hyx.obj.Obj_notification;

/**
 * Listens for clicks on the header views; the back, left, delete, search and notice views are
 * matched by identity or id in onClick, and any other click is passed to the current page's
 * HandlerClick with the view id.
 */
public class PublicActivity extends BasePublic implements View.OnClickListener{

	/**
	 * Container for the page body: some branches inflate a layout into it, while others hand the
	 * container itself to the page object to fill.
	 */
	private LinearLayout mainface;
	private LinearLayout rootview;
	/**
	 * Header widgets are public so page objects can change their text and visibility after
	 * onCreate.
	 */
	public ImageView backbtn;
	public ImageView picback;
	public TextView leftbtn;
	public TextView rightbtn;
	public ImageView delbtn;
	public ImageView editbtn;
	public ImageView searchbtn;
	public ImageView addbtn;
	/**
	 * Editable search box, shown in place of the title for the search_other, txl and select_txl
	 * pages.
	 */
	public EditText searchtxt;//搜索文字框
	public TextView titleTxt;//标题文字框
	public LinearLayout searchview;//搜索view
	/**
	 * Tappable search bar, used where the header opens a separate search page instead of taking
	 * text input.
	 */
	public LinearLayout searchview_btn;//搜索view
	public TextView searchkeytxt;
	/**
	 * Page counter such as "2/5"; only the two picture-preview kinds make it visible and hand it
	 * to the preview object.
	 */
	public TextView pagetxt;//显示页数的view
    
	/**
	 * Notice button with its unread-count badge; only the main page shows it, and onResume
	 * refreshes the badge from sp.num_msg.
	 */
	public RelativeLayout noticebtn ;
	public TextView notice_num_txt;
	
	private View headview;
	/**
	 * Application object holding state that all pages share: the page stack, user info, SIP lists,
	 * cached work lists and login data.
	 */
	private SourcePanel sp;
	private Intent intent;
	private Bundle bundle;
	/**
	 * Set once in onCreate; onClick passes it on as "from", and dispatchTouchEvent reads it.
	 */
	private String kind = "";//页面种类
	/**
	 * Inflated page layout for branches that inflate one; branches that pass mainface straight to
	 * the page leave it null.
	 */
	private View vv;

    
    /**
     * Broadcast actions that every open page listens for; the logout action is matched again in
     * handler to start a forced logout.
     */
    public final static String notification_sip_exit = "NOTIFICATION_SIP_EXIT";
    public final static String notification_sip_edit = "NOTIFICATION_SIP_EDIT";
    public final static String notification_login_out = "NOTIFICATION_LOGIN_OUT";
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.main_publicface);
		// The cast only succeeds when the manifest's application class is SourcePanel; every later
		// step relies on sp.
		sp = (SourcePanel)getApplication();
    	
    	// Added before the page is built, so this page is already the last entry when branches
    	// such as bigimg read the entry at size-2 as the previous page.
    	sp.activityarr.add(this);
    	
    	// Each open page registers the same receiver, so one broadcast reaches every page on the
    	// stack; onDestroy unregisters it.
    	registerNotificationReceiver(notification_sip_exit);
    	registerNotificationReceiver(notification_sip_edit);
    	registerNotificationReceiver(notification_login_out);
    	
    	mainface = (LinearLayout) findViewById(R.id.mainface);
    	rootview = (LinearLayout) findViewById(R.id.rootview);
    	headview = findViewById(R.id.headview);
    	searchtxt = (EditText) findViewById(R.id.head_searchtxt);
    	titleTxt = (TextView) findViewById(R.id.head_titletxt);
    	searchview = (LinearLayout) findViewById(R.id.head_searchview);
    	searchview_btn = (LinearLayout) findViewById(R.id.head_searchviewbtn);
    	searchkeytxt = (TextView) findViewById(R.id.head_searchbtn_label);
    	
    	backbtn = (ImageView) findViewById(R.id.head_backbtn);
    	leftbtn = (TextView) findViewById(R.id.head_leftbtn);
    	rightbtn = (TextView) findViewById(R.id.head_rightbtn);
    	searchbtn = (ImageView) findViewById(R.id.head_search);
    	addbtn = (ImageView) findViewById(R.id.head_add);
    	delbtn = (ImageView) findViewById(R.id.head_del);
    	editbtn = (ImageView) findViewById(R.id.head_edit);
    	picback = (ImageView) findViewById(R.id.head_pic_backbtn);
    	pagetxt = (TextView) findViewById(R.id.pagetxt);
    	noticebtn = (RelativeLayout) findViewById(R.id.head_notice);
    	notice_num_txt = (TextView) findViewById(R.id.notice_num_txt);
    	
    	// Left and right text buttons start hidden; only the branches that need cancel/save,
    	// search or a shortcut show them.
    	leftbtn.setVisibility(View.GONE);
    	rightbtn.setVisibility(View.GONE);
    	
    	// The left button is matched by id in onClick and closes the page; the right button falls
    	// through to the page's HandlerClick, so each page decides what save or send does.
    	leftbtn.setOnClickListener(this);
    	rightbtn.setOnClickListener(this);
    	
    	intent = getIntent();
    	bundle = intent.getExtras();
    	// The intent must carry extras with a "kind" string, or getExtras() or equals() throws
    	// NullPointerException. A kind that matches no branch leaves currentface null and mainface
    	// empty.
    	kind = bundle.getString("kind");//获取页面传过来的判断参数 
    	final Obj_notification obj_notification = sp.obj_notification;//外部传递过来的实体
    	
    	// One branch per kind. Edit and add pages hide the back arrow and show cancel/save.
    	// Inflating branches add vv at the container's layout-param size and pass vv to the page.
    	// The others pass mainface so the page can build its own content.
    	if(kind.equals("main"))
    	{
    		backbtn.setVisibility(View.GONE);
    		noticebtn.setVisibility(View.VISIBLE);
    		
    		titleTxt.setText("会营销");
    		vv = View.inflate(this,R.layout.main, null);
    		// Layout params can hold MATCH_PARENT or WRAP_CONTENT constants instead of pixel
    		// sizes, and addView(view, width, height) accepts either.
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new MainFace(this, sp, vv);   	
    	}
    	else if(kind.equals("userinfo"))
    	{
    		titleTxt.setText("个人资料");
    		rightbtn.setText("编辑");
    		rightbtn.setVisibility(View.VISIBLE);
    		
    		vv = View.inflate(this,R.layout.mine_userinfo, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Mine_userinfo(this, sp, vv);   	
    	}
    	else if(kind.equals("userinfo_edit"))
    	{
    		backbtn.setVisibility(View.GONE);
    		
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		
    		titleTxt.setText("编辑个人资料");
    		
    		vv = View.inflate(this,R.layout.mine_userinfo_edit, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Mine_userinfo_edit(this, sp, vv);   	
    	}
    	else if(kind.equals("build"))
    	{
    		titleTxt.setText("版本更新");
    		vv = View.inflate(this,R.layout.mine_build, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Mine_build(this, sp, vv);  	
    	}
    	else if(kind.equals("help"))
    	{
    		titleTxt.setText("帮助中心");
    		vv = View.inflate(this,R.layout.mine_help, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Mine_help(this, sp, vv);  	
    	}
    	else if(kind.equals("setting"))
    	{
    		titleTxt.setText("设置");
    		vv = View.inflate(this,R.layout.mine_setting, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Mine_setting(this, sp, vv);   	
    	}
    	else if(kind.equals("linkphone"))
    	{
    		titleTxt.setText("绑定手机号");
    		vv = View.inflate(this,R.layout.linkphone, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Link_phone(this, sp, vv);   	
    	}
    	else if(kind.equals("linkphone_over"))
    	{
    		titleTxt.setText("绑定手机号");
    		vv = View.inflate(this,R.layout.linkphone_over, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		// The bound phone number arrives as the "phone" extra from the page that opened this
    		// one.
    		currentface = new Link_phone_over(this, sp, vv,bundle.getString("phone"));   	
    	}
    	else if(kind.equals("editpassword"))
    	{
    		titleTxt.setText("修改密码");
    		vv = View.inflate(this,R.layout.password_edit, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new  Password_edit(this, sp, vv);  	
    	}
    	else if(kind.equals("notice"))
    	{
    		titleTxt.setText("消息通知");
    		vv = View.inflate(this,R.layout.setting_notice, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new  Setting_notice(this, sp, vv);  	
    	}
    	else if(kind.equals("suggest"))
    	{	
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		
    		titleTxt.setText("意见反馈");
    		vv = View.inflate(this,R.layout.suggest, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Suggest(this, sp, vv);  	
    	}
    	else if(kind.equals("login"))
    	{
    		titleTxt.setText("登录");
    		// Login, register and register-done hide the whole header, so their layouts must offer
    		// their own way back.
    		headview.setVisibility(View.GONE);
    		vv = View.inflate(this,R.layout.login, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Login(this, sp, vv);   	
    	}
    	else if(kind.equals("regist"))
    	{
    		titleTxt.setText("注册");
    		headview.setVisibility(View.GONE);
    		vv = View.inflate(this,R.layout.regist, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Regist(this, sp, vv);   	
    	}
    	else if(kind.equals("regist_done"))
    	{
    		titleTxt.setText("注册完成");
    		headview.setVisibility(View.GONE);
    		vv = View.inflate(this,R.layout.regist_done, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Regist_done(this, sp, vv);   	
    	}
    	else if(kind.equals("work_qd_info")) {
    		
    		titleTxt.setText("详情");
    		vv = View.inflate(this,R.layout.work_qd_info, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Work_qd_info(this, sp, vv);
    	}
    	else if(kind.equals("work_rz_info"))
    	{
    		titleTxt.setText("详情");
    		// The log detail page gets mainface itself rather than an inflated layout.
    		currentface = new Work_rz_shell_hscroll(this, sp, mainface);
    	}
    	else if(kind.equals("work_rc_info"))
    	{
    		titleTxt.setText("详情");
    		vv = View.inflate(this,R.layout.work_rc_info, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Work_rc_info(this, sp, vv);
    	}
    	else if(kind.equals("work_notice_info"))
    	{
    		titleTxt.setText("详情");
    		vv = View.inflate(this,R.layout.work_notice_info, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Work_notice_info(this, sp, vv);
    	}
    	else if(kind.equals("work_pb_qd"))
    	{
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		
    		titleTxt.setText("签到");
    		vv = View.inflate(this,R.layout.work_pb_qd, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Work_pb_qd(this, sp, vv);
    	}
    	
    	else if(kind.equals("work_qd_over"))
    	{
    		titleTxt.setText("签到");
    		vv = View.inflate(this,R.layout.work_qd_over, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Work_qd_over(this, sp, vv);
    	}   	
    	else if(kind.equals("work_pb_rz"))
    	{
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		
    		titleTxt.setText("日志");
    		vv = View.inflate(this,R.layout.work_pb_rz, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Work_pb_rz(this, sp, vv);
    	}
    	
    	else if(kind.equals("work_pb_rc"))
    	{
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		titleTxt.setText("日程");
    		
    		vv = View.inflate(this,R.layout.work_pb_rc, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Work_pb_rc(this, sp, vv);
    	}
    	else if(kind.equals("work_pb_notice"))
    	{
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		
    		titleTxt.setText("通知公告");
    		vv = View.inflate(this,R.layout.work_pb_notice, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Work_pb_notice(this, sp, vv);
    	}
    	else if(kind.equals("search_work"))
    	{
    		titleTxt.setText("搜索");
    		vv = View.inflate(this,R.layout.search_work, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Search_work(this, sp, vv);
    	}
    	else if(kind.equals("search_work_result"))
    	{
    		titleTxt.setText("搜索");
    		currentface = new Search_work_result(this, sp, mainface);
    	}
    	else if(kind.equals("search_other"))
    	{
    		// The title is replaced by the editable search box, and the right button submits. The
    		// "from" extra tells the search page which kind opened it.
    		titleTxt.setVisibility(View.GONE);
    		searchview.setVisibility(View.VISIBLE);
    		rightbtn.setText("搜索");
    		rightbtn.setVisibility(View.VISIBLE);
    		vv = View.inflate(this,R.layout.search_other, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Search_other(this, sp, vv,bundle.getString("from"));
    	}   	
    	else if(kind.equals("sound_record"))
    	{
    		titleTxt.setText("录音");
    		vv = View.inflate(this,R.layout.work_sound_record, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new  Work_sound_record(this, sp, vv);
    	}
    	else if(kind.equals("huifu"))
    	{
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("发送");
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		
    		titleTxt.setText("回复");
    		vv = View.inflate(this,R.layout.work_pinglun, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Huifu(this, sp, vv);
    	}
    	
    	else if(kind.equals("txl"))
    	{
    		// With a "selobjorg" extra the page only shows an org-chart title; without it the
    		// header becomes a colleague search box.
    		if(getIntent().hasExtra("selobjorg"))
    		{
    			titleTxt.setText("组织架构查看");
    		}
    		else
    		{
    			titleTxt.setVisibility(View.GONE);
        		searchview.setVisibility(View.VISIBLE);
        		searchtxt.setHint("搜索同事");
    		}
    		currentface = new App_txl(this, sp, mainface); 	
    	}
    	else if(kind.equals("search_customer"))
    	{
    		searchkeytxt.setText("请输入客户名称");
    		searchview_btn.setVisibility(View.VISIBLE);
    		titleTxt.setVisibility(View.GONE);
    		
    		vv = View.inflate(this,R.layout.crm_customer_search, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Customer_search(this, sp, vv);
    	}   	 	
    	else if(kind.equals("customer_list"))
    	{
    		searchkeytxt.setText("搜索客户");
    		searchview_btn.setVisibility(View.VISIBLE);
    		addbtn.setVisibility(View.VISIBLE);
    		titleTxt.setVisibility(View.GONE);
    		vv = View.inflate(this,R.layout.crm_customer_listview, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		// Reads the role from sp.userinfo, which must be non-null here; a logout sets it to
    		// null.
    		currentface = new Crm_cst_list(this, sp, vv,sp.userinfo.getRoleType());
    	}
    	else if(kind.equals("customer_near"))
    	{
    		searchkeytxt.setText("搜索客户");
    		searchview_btn.setVisibility(View.VISIBLE);
    		titleTxt.setVisibility(View.GONE);
    		rightbtn.setText("我的");
    		rightbtn.setVisibility(View.VISIBLE);
    		vv = View.inflate(this,R.layout.crm_customer_near, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		// The nearby-customer page and the map page get the whole bundle, so they read their
    		// own extras.
    		currentface = new Crm_cst_near(this, sp, vv,bundle);
    	}
    	else if(kind.equals("Crm_cst_showmap"))
    	{
    		titleTxt.setText("地图");
    		rightbtn.setText("附近客户");
    		rightbtn.setVisibility(View.VISIBLE);
    		
    		vv = View.inflate(this,R.layout.crm_customer_area, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new  Crm_cst_showmap(this, sp, vv,bundle);
    	}
    	else if(kind.equals("cst_organize_body"))
    	{
    		titleTxt.setText("客户详情");
    		editbtn.setVisibility(View.VISIBLE);
    		
    		vv = View.inflate(this,R.layout.crm_organize_cst_body, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Crm_cst_org_body(this, sp, vv);
    	}
    	
    	else if(kind.equals("cst_organize_info"))
    	{
    		editbtn.setVisibility(View.VISIBLE);
    		titleTxt.setText("客户信息");
    		
    		currentface = new Crm_cst_org_info(this, sp, mainface);
    	}
    	else if(kind.equals("cst_organize_info_edit"))
    	{
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		titleTxt.setText("编辑客户信息");
    		
    		// Editing and adding a customer share one class, told apart by the "edit" or "add"
    		// mode string.
    		currentface = new Crm_cst_customer(this, sp, mainface,"edit");
    	}
    	else if(kind.equals("organize_cst_addcst"))
    	{
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		titleTxt.setText("新增客户");
    		
    		currentface = new Crm_cst_customer(this, sp, mainface,"add");
    	}
    	else if(kind.equals("crm_yxkh"))
    	{	
    		titleTxt.setText("销售进程");    		
    		currentface = new Crm_yxkh(this, sp, this.mainface);
    	}
    	else if(kind.equals("fujian"))
    	{
    		titleTxt.setText("附件");
    		vv = View.inflate(this,R.layout.work_fujian, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Work_fujian(this, sp, vv);
    	}
    	else if(kind.equals("toucher_list"))
    	{
    		titleTxt.setText("联系人");
    		addbtn.setVisibility(View.VISIBLE);   		
    		currentface = new Crm_toucher(this, sp, this.mainface);
    	}
    	else if(kind.equals("toucher"))
    	{
    		searchkeytxt.setText("搜索联系人");
    		searchview_btn.setVisibility(View.VISIBLE);
    		titleTxt.setVisibility(View.GONE);
    		addbtn.setVisibility(View.VISIBLE);   		
    		currentface = new Crm_toucher(this, sp, this.mainface);
    	}
    	
    	else if(kind.equals("toucher_add"))
    	{
    		titleTxt.setText("新增联系人");
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		// Add and edit contact both build Crm_toucher_add with the same arguments; in this
    		// branch they differ only in header title.
    		currentface = new Crm_toucher_add(this, sp, this.mainface);
    	}
    	
    	else if(kind.equals("toucher_edit"))
    	{
    		titleTxt.setText("修改联系人");
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		currentface = new Crm_toucher_add(this, sp, this.mainface);
    	}
    	else if(kind.equals("toucher_info"))
    	{
    		titleTxt.setText("联系人详情");
    		editbtn.setVisibility(View.VISIBLE);   	
    		vv = View.inflate(this,R.layout.common_list_layout, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Crm_toucher_info(this, sp, vv);
    	}
    	else if(kind.equals("crm_gjjl"))
    	{
    		titleTxt.setText("跟进记录");
    		addbtn.setVisibility(View.VISIBLE);   	
    		currentface = new Crm_gjjl_list(this, sp, this.mainface);
    	}
    	else if(kind.equals("crm_gjjl_info"))
    	{
    		titleTxt.setText("跟进记录详情");
    		vv = View.inflate(this,R.layout.crm_gjjl_info, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Crm_gjjl_info(this, sp, vv);
    	}
    	else if(kind.equals("crm_gjjl_add"))
    	{	
    		titleTxt.setText("新增跟进记录");
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE); 
    		vv = View.inflate(this,R.layout.crm_gjjl_add, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Crm_gjjl_add(this, sp, vv);
    	} 	
    	else if(kind.equals("crm_fwjl"))
    	{
    		titleTxt.setText("服务记录");
    		currentface = new Crm_fwjl_list(this, sp, this.mainface);
    	}
    	else if(kind.equals("crm_dp"))
    	{
    		titleTxt.setText("点评记录");
    		addbtn.setVisibility(View.VISIBLE);  
    		currentface = new Crm_dp_list(this, sp, this.mainface);
    	}
    	else if(kind.equals("crm_dp_add"))
    	{	
    		titleTxt.setText("新增点评记录");
    		backbtn.setVisibility(View.GONE);
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE); 
    		vv = View.inflate(this,R.layout.crm_dp_add, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Crm_dp_add(this, sp, vv);
    	} 
    	else if(kind.equals("crm_calllog"))
    	{
    		titleTxt.setText("通话记录");
    		currentface = new Crm_calllog_list(this, sp, this.mainface);
    	}
    	else if(kind.equals("note"))
    	{
    		searchkeytxt.setText("搜索跟进记录");
    		searchview_btn.setVisibility(View.VISIBLE);
    		titleTxt.setVisibility(View.GONE);
    		addbtn.setVisibility(View.VISIBLE); 
    		vv = View.inflate(this,R.layout.crm_gjjl, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		// Uses the same role lookup as customer_list, so sp.userinfo must be set.
    		currentface = new Crm_gjjl_list_choose(this, sp, vv,sp.userinfo.getRoleType());
    	} 
    	else if(kind.equals("crm_chart"))
    	{
    		headview.setVisibility(View.GONE);
    		vv = View.inflate(this,R.layout.crm_order_sale, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new Crm_order_sale(this, sp, vv);
    	} 	
    	else if(kind.equals("app_rz"))
    	{
    		titleTxt.setText("工作日志");
    		addbtn.setVisibility(View.VISIBLE);   	
    		
    		vv = View.inflate(this,R.layout.app_rz, null);
    		mainface.addView(vv,mainface.getLayoutParams().width,mainface.getLayoutParams().height);
    		currentface = new App_rz(this, sp, vv);
    	}
    	else if(kind.equals("mine_qd"))
    	{
    		titleTxt.setText("我的签到");
    		// The "My" sign-in, schedule and log pages reuse the general list classes with a
    		// request-type string, such as "get_my_qd".
    		currentface = new Work_qd(this, sp, this.mainface,"get_my_qd");
    	}
    	else if(kind.equals("mine_rc"))
    	{
    		titleTxt.setText("我的日程");
    		currentface = new Work_rc(this, sp, this.mainface,"get_my_rc");
    	}
    	else if(kind.equals("mine_rz"))
    	{
    		titleTxt.setText("我的日志");
    		currentface = new Work_rz(this, sp, this.mainface,"get_my_rz");
    	}
    	else if(kind.equals("select_product"))
    	{
    		backbtn.setVisibility(View.GONE);
    		titleTxt.setText("选择产品");
    		leftbtn.setText("取消");
        	rightbtn.setText("保存");
        	leftbtn.setVisibility(View.VISIBLE);
    		rightbtn.setVisibility(View.VISIBLE);
    		
    		currentface = new Sel_product(this, sp, this.mainface);
    	}
    	else if(kind.equals("select_industry"))
    	{
    		titleTxt.setText("选择行业");
    		currentface = new Sel_industry(this, sp, this.mainface);
    	}
    	else if(kind.equals("select_org"))
    	{
    		// Only select_org, select_entp, select_sip and select_txl add this page to
    		// sp.selactivityarr as well as activityarr.
    		sp.selactivityarr.add(this);
    		titleTxt.setText("选择组织机构");
    		currentface = new Sel_org(this, sp, this.mainface);
    	}
    	else if(kind.equals("select_entp"))
    	{
    		sp.selactivityarr.add(this);
    		titleTxt.setText("选择企业");
    		currentface = new Sel_entp(this, sp, this.mainface);
    	}
    	else if(kind.equals("select_sip"))
    	{
    		sp.selactivityarr.add(this);
    		titleTxt.setText("固话优先设置");
    		currentface = new Sel_sip(this, sp, this.mainface);
    	}
    	else if(kind.equals("select_txl"))
    	{
    		sp.selactivityarr.add(this);
    		
    		if(getIntent().hasExtra("selobjorg"))
    		{
    			titleTxt.setText("选择同事");
    		}
    		else
    		{
    			titleTxt.setVisibility(View.GONE);
        		searchview.setVisibility(View.VISIBLE);
        		searchtxt.setHint("搜索同事");
    		}
    		
    		currentface = new Sel_txl(this, sp, this.mainface);
    	}
    	else if(kind.equals("select_source_group"))
    	{
    		
    		titleTxt.setText("选择资源分组");
    		currentface = new Sel_source_group(this, sp, this.mainface);
    	}
    	else if(kind.equals("select_thread"))
    	{
    		
    		titleTxt.setText("选择销售进程");
    		currentface = new Sel_thread(this, sp, this.mainface);
    	}
    	else if(kind.equals("select_cst_type"))
    	{
    		
    		titleTxt.setText("选择客户状态");
    		currentface = new Sel_type_cst(this, sp, this.mainface);
    	}
    	else if(kind.equals("select_area"))
    	{
    		titleTxt.setText("选择行政区域");
    		
    		// The area picker reads "selid", "selresult" and "level" strings plus an int "id".
    		// Bundle.getInt returns 0 when "id" is absent.
    		currentface = new Sel_area(this, sp, bundle.getString("selid"),
    				bundle.getString("selresult"), bundle.getString("level"),bundle.getInt("id"),this.mainface);
    	}
    	else if (kind.equals("select_map")) {
    		titleTxt.setText("设置地址");
    		// A missing "map" extra is passed on as an empty string, so Sel_map always gets a
    		// non-null value.
    		if(getIntent().getStringExtra("map")!=null){
        		currentface = new Sel_map(this, sp,this.mainface,bundle,getIntent().getStringExtra("map"));
    		}else{
        		currentface = new Sel_map(this, sp,this.mainface,bundle,"");
    		}
		}
    	else if(kind.equals("select_cst"))
    	{
    		searchkeytxt.setText("搜索客户");
    		searchview_btn.setVisibility(View.VISIBLE);
    		titleTxt.setVisibility(View.GONE);
    		addbtn.setVisibility(View.VISIBLE);   	
    		currentface = new Sel_customer(this, sp, this.mainface);
    	}
    	else if(kind.equals("sel_toucher"))
    	{
    		searchkeytxt.setText("搜索联系人");
    		searchview_btn.setVisibility(View.VISIBLE);
    		titleTxt.setVisibility(View.GONE);
    		addbtn.setVisibility(View.VISIBLE); 
    		currentface = new Sel_toucher(this, sp, this.mainface,bundle.getString("cstid"));
    	}
    	else if(kind.equals("notice_msg"))
    	{
    		titleTxt.setText("消息");  		
    		currentface = new Work_msg(this, sp, this.mainface);
    	}
    	else if(kind.equals("bigimg")) {
    		
    		titleTxt.setText("大图片预览"); 
    		
    		// The local preview is built only when a previous page exists and has a page object.
    		// Otherwise the body stays empty and the counter stays hidden. The delete button
    		// appears only when "iscandel" is true; getBoolean returns false when it is absent.
    		if (sp.activityarr.size()>1) {
    			if(sp.activityarr.get(sp.activityarr.size()-2).currentface!=null)
        		{
            		if(bundle.getBoolean("iscandel"))
            		{
            			delbtn.setVisibility(View.VISIBLE);
            		}
        			pagetxt.setVisibility(View.VISIBLE);
        			fqLcImageView = new FQ_Lc_ImageView(this, mainface, pagetxt);
        		
        		}
			}
    		
    		
    	}
    	else if(kind.equals("net_bigimg"))
    	{
    		// The network preview hides the header and shows a separate picture back button, which
    		// onClick matches by its head_pic_backbtn id.
    		headview.setVisibility(View.GONE);
    		picback.setVisibility(View.VISIBLE);
    		titleTxt.setText("大图片预览"); 
    		    		
    		if (sp.activityarr.size()>1) {
    			if(sp.activityarr.get(sp.activityarr.size()-2).currentface!=null)
        		{
        			pagetxt.setVisibility(View.VISIBLE);
        			fqNetImageView = new FQ_Net_ImageView(this, mainface, pagetxt);
        		}
			}   		
    	}

    }
    
    /**
     * From API 33 on, a receiver registered at runtime must declare whether it is exported. These
     * actions are marked not exported, and below API 33 take only senders that hold the app's
     * signature permission, so only broadcasts from this app reach it.
     */
    private void registerNotificationReceiver(String action)
    {
    	IntentFilter filter = new IntentFilter(action);
    	if (Build.VERSION.SDK_INT >= 33) {
    		registerReceiver(NotificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		// For package name p the sender needs the permission p + ".permission.APP_BROADCAST".
    		// With a null scheduler, onReceive runs on the main thread.
    		registerReceiver(NotificationReceiver, filter, getPackageName() + ".permission.APP_BROADCAST", null);
    	}
    }
    
    //按键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// Back always goes through handlerfinish, so the last page asks for a second press instead
    	// of closing at once; other keys go straight to the superclass.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		handlerfinish();
    	}   	
    	return super.onKeyUp(keyCode, event);
    }
    
    //点击左上返回按钮
    @Override
    public void onClick(View v) {
    	
    	// Back arrow, alternate back view, picture back button and the cancel-style left button
    	// all close the page the same way.
    	if(v.getId() == R.id.head_backbtn || v.getId() == R.id.head_back || 
    			v.getId() == R.id.head_pic_backbtn|| v.getId() == R.id.head_leftbtn)
    	{
    		handlerfinish();	
    	}
    	else if(v == delbtn && fqLcImageView!=null)
    	{
    		fqLcImageView.handlerdel();
    		if (sp.activityarr.size()>1) {
    		 ((BaseView)sp.activityarr.get(sp.activityarr.size()-2).currentface).selpicarr = fqLcImageView.selpicarr;
			}
    	}
    	else if(v==this.searchview_btn)
    	{
    		Intent intent = new Intent();
    		intent.putExtra("from", kind);
    		intent.putExtra("kind", "search_other");
    		intent.setClass(this, PublicActivity.class);
    		startActivity(intent);
    	}
    	else if (v==noticebtn) {
    		Intent intent = new Intent();
    		intent.putExtra("kind", "notice_msg");
    		intent.setClass(this, PublicActivity.class);
    		startActivity(intent);
		}
    	else 
    	{
    		// Anything not handled above, including the right button, add and edit, goes to the
    		// page by view id; with no page the click is dropped.
    		if(currentface!=null)
    		{
    			currentface.HandlerClick(v.getId());
    		}
    	}
    }
    
    /**
     * With other pages below, this only finishes. On the last page it needs two presses within 800
     * ms, then finishes and ends the process.
     */
    private void handlerfinish()
    {
    	if (sp.activityarr.size()>1) {
    		     		
    		finish();
		}
    	else {   		
    		// firsttime starts at 0, so the first press always shows the toast. If it comes at
    		// t=5000, the window starts there; a second press at 5500 (gap 500) exits, while one
    		// at 6000 (gap 1000) shows the toast again and moves the window to 6000.
    		newtime = System.currentTimeMillis();
    		if(newtime - firsttime > 800)
			{
				Toast.makeText(PublicActivity.this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firsttime = newtime;
			}
			else
			{
				finish();
				System.exit(0);
			}
		}
    }
    
    /**
     * Timestamps for the double-press exit; they belong to this instance only.
     */
    private long newtime = 0;
    private long firsttime = 0;

	/**
	 * Starts a location lookup. On success it replaces sp.objLocation with a new object filled
	 * from the AMap result and passes it to the current page. On error it sets sp.objLocation to
	 * null and shows a dialog, and the page is not called.
	 */
	@Override
	public void handlerarea() {
		
		new GetArea(this).setOnGetArea(new GetArea.OnGetArea() {
			
			@Override
			public void oncomple(AMapLocation location) {
				sp.objLocation = new Obj_location();
				sp.objLocation.setProvince(location.getProvince());
				sp.objLocation.setCity(location.getCity());
				sp.objLocation.setDistrict(location.getDistrict());
				sp.objLocation.setStreet(location.getStreet());
				sp.objLocation.setAddress(location.getAddress());
				sp.objLocation.setLon(location.getLongitude());
				sp.objLocation.setLat(location.getLatitude());
				
				if(currentface!=null)
				{
					currentface.handlerarea(sp.objLocation);
				}
			}
			
			@Override
			public void onerror(int errcode) {
				sp.objLocation = null;
				Utils_alert.shownoticeview(PublicActivity.this, null, "定位失败，请查看定位权限是否打开或者网络是否连接成功", false, Gravity.CENTER, 10.0F,"确定", null,false, null);
			}
		});
	}

	/**
	 * Handles ids -1, 1 and 3; any other id does nothing, and the method always returns false. All
	 * three clear cached work lists, user info, SIP state and listarr, then open a login page and
	 * finish every listed page. Id 3 keeps the push binding, enterprise list, login data and saved
	 * credentials.
	 */
	@Override
	public boolean handlerlogin(int id, Object... obj) {
		
		if(id==-1||id==1||id==3)
		{
			this.sp.wk_qd_list.clear();
			this.sp.wk_rz_list.clear();
			this.sp.wk_rc_list.clear();
			this.sp.wk_notice_list.clear();
			this.sp.wk_all_list.clear();
			this.sp.wk_search_list.clear();
			
			sp.userinfo = null;
			// The SIP stack is torn down together with the user, so no registration stays alive
			// under a cleared session.
			Utils_pjsip.handler_sip_destory();
			
			this.sp.listarr.clear();
			
			this.sp.sel_sip = null;
			this.sp.list_sip.clear();
			
			if(id!=3)
			{
				// Unbinding the push account is fire-and-forget; both callbacks are empty, so a
				// failure is not reported.
				if(this.sp.pushService!=null)
				{
					this.sp.pushService.unbindAccount(new CommonCallback() {
						
						@Override
						public void onSuccess(String response) {
						}
						
						@Override
						public void onFailed(String errorCode, String errorMessage) {
						}
					});
				}				
				this.sp.live_entp = null;
				this.sp.list_entp.clear();
				
				this.sp.login = null;
				this.sp.objOss = null;
				// Removing the saved password and the auto-login flags stops the login page from
				// signing straight back in. apply() writes in the background.
				SharedPreferences.Editor editor = sp.appinfo.edit();
				editor.remove("password");
				editor.remove("isautologin");// 取消自动登录
				editor.remove("isautoup");
				editor.apply();
			}
			
			Intent intent = new Intent();
			intent.putExtra("kind", "login");
			// Extra sent to the login page: "loginout"="qz" for a forced logout (id -1),
			// "sel_entp"="change_entp" for id 3, none for id 1.
			if(id==-1)
			{
				intent.putExtra("loginout", "qz");
			}
			else if(id==3)
			{
				intent.putExtra("sel_entp", "change_entp");
			}
			intent.setClass(this, PublicActivity.class);
			// The login page is started before the stack is emptied. Its onCreate runs only after
			// this method returns to the main loop, so the loop below does not finish it.
			this.startActivity(intent);
			
			// Removes index 0 on each pass until the list is empty, finishing every page including
			// this one. onDestroy later finds its page already gone, which is why it checks
			// indexOf first.
			while(sp.activityarr.size()>0)
			{
				sp.activityarr.get(0).finish();
				sp.activityarr.remove(0);
			}
		}
		return false;
	}
	
	/**
	 * With flag true, the previous page is asked to reload after the superclass handling; that
	 * page's currentface must be non-null, or OnReflush throws NullPointerException.
	 */
	@Override
	public void handlerback(boolean flag) {
		super.handlerback(flag);
		
		if(flag)
		{
			if(sp.activityarr.size()>1)
			{
				sp.activityarr.get(sp.activityarr.size()-2).currentface.OnReflush();
			}
		}
	}

	/**
	 * Hands a typed result to the previous page's OnResumeObj, then finishes this page. With no
	 * previous page, it still finishes and the result is dropped.
	 */
	@Override
	public void handlerbackobj(String type, Object obj) {
		if(sp.activityarr.size()>1)
		{
			sp.activityarr.get(sp.activityarr.size()-2).currentface.OnResumeObj(type, obj);		
		}
		finish();
	}
	
	//广播接收
    private BroadcastReceiver NotificationReceiver = new BroadcastReceiver(){

		// SIP exit and SIP edit run the same steps: clear the SIP account list and choice, tear
		// down SIP and drop the current call. Logout is not handled here; it is posted to handler.
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent==null)
			{
				return;
			}
			
			if(intent.getAction().equals(notification_sip_exit))
			{
				//退出sip发布的消息
				sp.list_sip.clear();
				sp.sel_sip = null;
				
				Utils_pjsip.handler_sip_destory();
				Utils_pjsip.currentCall = null;
				
			}
			else if(intent.getAction().equals(notification_sip_edit))
			{
				sp.list_sip.clear();
				sp.sel_sip = null;
				
				//先退出之前所有sip登陆的账号
				Utils_pjsip.handler_sip_destory();
				Utils_pjsip.currentCall = null;
				
			}
			else if(intent.getAction().equals(notification_login_out))
			{
				if(intent.hasExtra("notification"))
				{
					// The optional notification object is saved on sp, so the pages built later
					// can read it from there.
					sp.obj_notification = (Obj_notification) intent.getSerializableExtra("notification");
				}
				
				// what=1 and the action string are what handleMessage checks before forcing a
				// logout.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = intent.getAction();
				handler.sendMessage(msg);
			}
		}    	
    };
    
    /**
     * Built while the activity is constructed on the main thread, so it uses the main looper, and
     * handleMessage runs there.
     */
    private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1)
			{
				// Only what=1 with the logout action leads to a forced logout (-1). Every open page
				// gets the broadcast; pages the first logout already closed skip it, so one login
				// page opens.
				if(String.valueOf(msg.obj).equals(notification_login_out) && !isFinishing())
				{
					//踢下线
					handlerlogin(-1);
				}
			}
		}
	};
	
	/**
	 * Refreshes the badge on every resume, so counts changed on other pages show when the user
	 * returns. For example, num_msg 3 shows "3", and 0 or less hides the badge. Then the page's
	 * OnResume runs.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    if(sp.num_msg>0)
	    {
	    	notice_num_txt.setVisibility(View.VISIBLE);
	    	notice_num_txt.setText(String.valueOf(sp.num_msg));
	    }
	    else
	    {
	    	notice_num_txt.setVisibility(View.GONE);
	    }
	    
	    if(currentface!=null)
		{
	    	currentface.OnResume();
		}
	}
	
	/**
	 * Static, so a single dialog is shared across all instances of this activity.
	 */
	private static ProgressDialog mProgressDialog = null;//进度条
	/**
	 * A dialog is created only when none exists; later calls just change the message. For example,
	 * showpro("A", true) then showpro("B", false) shows "B" and stays cancelable, because
	 * setCancelable runs only at creation.
	 */
	@Override
	public void showpro(String message, boolean flag) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setOwnerActivity(this);
			mProgressDialog.setCancelable(flag);
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		}
		else {
			mProgressDialog.setMessage(message);
		}
	}
	
	/**
	 * Setting the field back to null makes the next showpro build a new dialog owned by the
	 * calling page.
	 */
	public void hidepro() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Only the bigimg and net_bigimg branches set these; both stay null on other pages.
	 */
	private FQ_Lc_ImageView fqLcImageView;//本地预览功能类
	private FQ_Net_ImageView fqNetImageView;//网络预览功能类
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Dismisses only a dialog this page owns, so closing one page leaves a dialog shown by
    	// another page in place.
    	if (mProgressDialog != null && mProgressDialog.getOwnerActivity() == this) {
    		hidepro();
    	}
    	
    	if(fqNetImageView!=null)
    	{
    		// Marks each network picture as not loaded before the preview is cleaned up.
    		for(int i = 0;i<fqNetImageView.selpicarr.size();i++)
        	{
        		fqNetImageView.selpicarr.get(i).setIsload(false);
        	}
    		fqNetImageView.clean();
    		fqNetImageView = null;
    	}
    	
    	// The page may already be gone from the list, because handlerlogin removes pages itself
    	// before they are destroyed.
    	if(sp.activityarr.indexOf(this)!=-1)
		{
    		sp.activityarr.remove(this);
		}
    	
    	if(currentface!=null)
    	{
    		currentface.clean();
    	}

    	// Unregistering is wrapped so that a failure is printed rather than interrupting
    	// onDestroy.
    	try {
			unregisterReceiver(NotificationReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	// Asks the runtime to collect garbage after the page and its views are released; the
    	// runtime may ignore the request.
    	System.gc();
		Runtime.getRuntime().gc();
    }
	
	// 关闭键盘事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On a touch-down outside the focused text field, the keyboard is hidden. On the search
		// page, a touch outside the history list also hides it. The event is then always
		// dispatched as usual.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {

				hideSoftInput(v.getWindowToken());
				
				// The kind check must come first, because vv is null on pages that do not inflate
				// a layout.
				if(kind.equals("search_other")&&!inRangeOfView(vv.findViewById(R.id.search_history), event))
				{
					((LinearLayout)vv.findViewById(R.id.search_history)).setVisibility(View.GONE);
				}				
			}
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * 是否触摸在指定view上面,对某个控件过滤
	 * 
	 * @param view
	 * @param ev
	 * @return
	 */
	private boolean inRangeOfView(View view, MotionEvent ev) {
		// Edges count as inside: a view at x=100 with width 200 covers touches from x=100 to x=300
		// inclusive.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		return !(ev.getX() < x || ev.getX() > (x + view.getWidth())
				|| ev.getY() < y || ev.getY() > (y + view.getHeight()));
	}
	
	/**
	 * Returns true only when a text field has focus and the touch falls outside it. The bounds are
	 * strict: for left=0 and width=300, touches at x=0 or x=300 count as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 多种隐藏软件盘方法的其中一种
	 * 
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// A null token means there is no window to act on, so nothing happens. HIDE_NOT_ALWAYS
		// leaves the keyboard up if the user opened it explicitly.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
