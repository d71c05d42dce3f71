/*
 * Shows the phone number just bound and writes it into sp.userinfo. The edit button closes this
 * activity and reopens the phone screen with kind "linkphone". Because the stored phone is now
 * set, that screen opens in unbind mode.
 */
package com.dradenor.hyx.mainface.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

public class Link_phone_over extends BaseView {
	private SourcePanel sp;

	public Link_phone_over(Context context, SourcePanel sp, View view,
			String phone) {
		this.context = context;
		this.sp = sp;

		sp.userinfo.setPhone(phone);

		TextView phonetxt = (TextView) view.findViewById(R.id.ipo_phonetxt);
		phonetxt.setText("当前手机号\n" + phone);
	}

	@Override
	public void HandlerClick(int viewid) {
		if (viewid == R.id.lpo_editphonebtn) {// 编辑手机号
			((PublicActivity) context).finish();
			Intent intent = new Intent();
			intent.putExtra("kind", "linkphone");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		}
	}

}
