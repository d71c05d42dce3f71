/*
 * Shows the end of registration and finishes the hosting PublicActivity when the done button is
 * pressed, which leaves whatever screen lay beneath the already-finished form.
 */
package com.dradenor.hyx.mainface.other;

import android.content.Context;
import android.view.View;

import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

public class Regist_done extends BaseView
{
	public Regist_done(Context context, SourcePanel sp, View view)// 构造函数
	{
		this.context = context;
		this.sp = sp;
	}

	public void HandlerClick(int viewid)// 点击方法
	{
		super.HandlerClick(viewid);
		if (viewid == R.id.regist_dong_btn) {
			((PublicActivity) context).finish();
		}
	}
}
