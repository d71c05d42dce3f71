/*
 * Shows a single detail or message screen opened from a notification. The notification is copied
 * from the launching intent onto the shared application object, and its type decides which layout
 * is inflated and which view class drives it. Without a logged-in user, the same intent is passed
 * on to MainActivity instead. The stored notification is cleared when this activity is destroyed
 * while a user is logged in.
 */
package com.dradenor.hyx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.mainface.work.Work_msg;
import com.dradenor.hyx.mainface.work.Work_notice_info;
import com.dradenor.hyx.mainface.work.Work_qd_info;
import com.dradenor.hyx.mainface.work.Work_rc_info;
import com.dradenor.hyx.mainface.work.Work_rz_pull_info;
import com.dradenor.hyx.obj.Obj_notification;

public class PullActivity extends Activity implements View.OnClickListener {

    private LinearLayout mainface;
    private View vv;
    private Intent intent;
    private Bundle bundle;
    public TextView titleTxt;
    private View headview;

    private SourcePanel sp;

    /**
     * Holds the view object chosen in onCreate; it stays null for unmatched types or when no
     * notification is present.
     */
    public BaseView currentface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_publicface);

        sp = (SourcePanel) getApplication();

        titleTxt = (TextView) findViewById(R.id.head_titletxt);
        mainface = (LinearLayout) findViewById(R.id.mainface);
        intent = getIntent();
        bundle = intent.getExtras();

        // Stored on sp before the login check, so the notification stays on sp while the login
        // flow runs.
        if (intent.hasExtra("notification")) {
            sp.obj_notification = (Obj_notification) intent.getSerializableExtra("notification");
        }
        if (sp.login == null) {//先登录
            // The incoming intent is reused, extras included, and retargeted at MainActivity.
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        if (sp.obj_notification == null) {
            return;
        }

        // Each detail type clears its cached list on sp and copies the notification's object into
        // target as a string, so an obj of 42 becomes "42", before it builds its view.
        if (sp.obj_notification.getType() == 0) {
            sp.obj_list_work_qd = null;
            sp.obj_notification.setTarget("" + sp.obj_notification.getObj());
            titleTxt.setText("详情");
            vv = View.inflate(this, R.layout.work_qd_info, null);
            mainface.addView(vv, mainface.getLayoutParams().width, mainface.getLayoutParams().height);

            currentface = new Work_qd_info(this, sp, vv);
        } else if (sp.obj_notification.getType() == 1) {
            sp.obj_list_work_rz = null;
            sp.obj_notification.setTarget("" + sp.obj_notification.getObj());
            titleTxt.setText("详情");
            vv = View.inflate(this, R.layout.work_rz_info, null);
            mainface.addView(vv, mainface.getLayoutParams().width, mainface.getLayoutParams().height);
            // Unlike the other detail types, this one passes the container rather than the
            // inflated view.
            currentface = new Work_rz_pull_info(this, sp, mainface);
        } else if (sp.obj_notification.getType() == 2 || sp.obj_notification.getType() == 6) {
            sp.obj_list_work_rc = null;
            sp.obj_notification.setTarget("" + sp.obj_notification.getObj());
            titleTxt.setText("详情");
            vv = View.inflate(this, R.layout.work_rc_info, null);
            mainface.addView(vv, mainface.getLayoutParams().width, mainface.getLayoutParams().height);
            currentface = new Work_rc_info(this, sp, vv);
        } else if (sp.obj_notification.getType() == 3 || sp.obj_notification.getType() == 4
                || sp.obj_notification.getType() == 7 || sp.obj_notification.getType() == 8) {
            titleTxt.setText("消息");
            currentface = new Work_msg(this, sp, mainface);
        } else if (sp.obj_notification.getType() == 5) {
            sp.obj_list_work_notice = null;
            sp.obj_notification.setTarget("" + sp.obj_notification.getObj());
            titleTxt.setText("详情");
            vv = View.inflate(this, R.layout.work_notice_info, null);
            mainface.addView(vv, mainface.getLayoutParams().width,
                    mainface.getLayoutParams().height);
            currentface = new Work_notice_info(this, sp, vv);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Cleared only while logged in, so a notification stored before the redirect to login is
        // kept when this activity closes.
        if (sp.login != null) {// 重新获取通知信息
            sp.obj_notification = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Any of the three back buttons closes the screen; clicks on other views are ignored.
        if (v.getId() == R.id.head_backbtn || v.getId() == R.id.head_back || v.getId() == R.id.head_pic_backbtn) {
            finish();//返回上个页面
        }
    }

}
