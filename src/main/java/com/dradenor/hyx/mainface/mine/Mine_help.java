/*
 * Runs the help screen, where only the help_suggest click does anything: it opens PublicActivity
 * with kind "suggest".
 */
package com.dradenor.hyx.mainface.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

public class Mine_help extends BaseView {
	private SourcePanel sp;

	/**
	 * Only the context and the source panel are kept, and the view is not read.
	 */
	public Mine_help(Context context, SourcePanel sp, View view) {
		this.context = context;
		this.sp = sp;
	}

	@Override
	public void HandlerClick(int viewid) {
		if (viewid == R.id.help_suggest) {
			Intent intent = new Intent();
			intent.putExtra("kind", "suggest");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}
	}
}
