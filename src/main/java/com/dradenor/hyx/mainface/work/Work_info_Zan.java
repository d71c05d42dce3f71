/*
 * Fills one like-list item view with the user's nickname and avatar, the avatar loaded through
 * Utils_class.Handler_avatar from the data path in sp; all of its work is done once in the
 * constructor.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_zan;

public class Work_info_Zan extends BaseView{
	private Obj_zan obj_zan =null;
	private SourcePanel sp;
	
	public Work_info_Zan(Context context,SourcePanel sp, View v, Obj_zan obj_zan) {
		this.context = context;		
		this.sp = sp;
		this.obj_zan = obj_zan; 

		ImageView icon = (ImageView)v.findViewById(R.id.item_avatar);		
		TextView nickname = (TextView)v.findViewById(R.id.item_nickname);
		Utils_class.Handler_avatar(this.context, this.sp.data_path, icon, this.obj_zan.getAvatar());
		nickname.setText(this.obj_zan.getNickname());
	}
}
