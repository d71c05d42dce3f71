/*
 * Handles taps on the app tab of the main screen. Each of five recognised view ids opens
 * PublicActivity with a different kind extra, which selects the screen that activity shows.
 */
package com.dradenor.hyx.mainface.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

/**
 * 应用模块
 */
public class Main_app extends BaseView {
    private SourcePanel sp;

    /**
     * The view argument is not read; this tab binds no views of its own.
     */
    public Main_app(Context context, SourcePanel sp, View view) {
        this.context = context;
        this.sp = sp;

    }

    // 响应点击
    @Override
    public void HandlerClick(int id) {
        // Unknown ids do nothing. Each branch builds a fresh explicit Intent, so the extras of one
        // tap never carry over into another.
        if (id == R.id.app_qd) {
            Intent it = new Intent();
            it.putExtra("kind", "work_pb_qd");
            it.setClass(context, PublicActivity.class);
            context.startActivity(it);
        } else if (id == R.id.app_txl) {
            Intent it = new Intent();
            it.putExtra("kind", "txl");
            it.setClass(context, PublicActivity.class);
            context.startActivity(it);
        } else if (id == R.id.app_rz) {
            Intent it = new Intent();
            it.putExtra("kind", "work_pb_rz");
            it.setClass(context, PublicActivity.class);
            context.startActivity(it);
        } else if (id == R.id.app_rc) {
            Intent it = new Intent();
            it.putExtra("kind", "work_pb_rc");
            it.setClass(context, PublicActivity.class);
            context.startActivity(it);
        } else if (id == R.id.app_notice) {
            Intent it = new Intent();
            it.putExtra("kind", "work_pb_notice");
            it.setClass(context, PublicActivity.class);
            context.startActivity(it);
        }
    }

    /**
     * Adds nothing to the base behaviour, since this tab holds no data to refresh.
     */
    @Override
    public void OnResume() {
        super.OnResume();
    }
}
