/*
 * Shows contacts as rows with name, optional position and organisation, plus call and message
 * buttons. Both buttons choose a number the same way: if only one of tel_usual and tel_double is
 * non-empty it is used directly, if both are empty a notice appears, and if both are set a bottom
 * dialog from getdialoglistview lists the two. Calls go through Utils_class.handler_call and
 * messages through Utils.sendmess. The shared panel's isHidden flag hides the message button and
 * masks numbers in the dialog, and a first extra constructor argument of sel_toucher hides both
 * buttons.
 */
package com.dradenor.hyx.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.Int_itemselect;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_toucher;

import java.util.ArrayList;

public class Adapter_toucher extends BaseAdapter {
	// 实例化ArrayList对象
	private ArrayList<Obj_toucher> toucher_listarr = new ArrayList<Obj_toucher>();
	private Context context;
	private SourcePanel sp;
	/**
	 * Set from the constructor's optional trailing argument and left empty when none is passed.
	 */
	private String from = "";

	public Adapter_toucher(Context context,SourcePanel mSourcePanel, ArrayList<Obj_toucher> arr,String... f) {
		this.context = context;
		this.sp = mSourcePanel;
		if(f != null && f.length > 0){
			from = f[0];
		}
		this.toucher_listarr = arr;
	}

	@Override
	public int getCount() {
		return toucher_listarr.size();
	}

	@Override
	public Object getItem(int position) {
		return toucher_listarr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_toucher, null);
			viewHolder = this.new ViewHolder();
			viewHolder.name_txt = (TextView) convertView.findViewById(R.id.item_toucher_name);
			viewHolder.organize_txt = (TextView) convertView.findViewById(R.id.item_toucher_organize);

			viewHolder.msgbtn = (ImageView) convertView.findViewById(R.id.item_toucher_msg);
			viewHolder.phonebtn = (ImageView) convertView.findViewById(R.id.item_toucher_phone);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_toucher_selbtn);
			viewHolder.indextxt = (TextView) convertView.findViewById(R.id.item_toucher_index);

			// Buttons are made visible only here, when a row view is first inflated; the checks
			// further down only ever hide them.
			viewHolder.phonebtn.setVisibility(View.VISIBLE);
			viewHolder.msgbtn.setVisibility(View.VISIBLE);


			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Obj_toucher obj_toucher = toucher_listarr.get(position);
		String Postion = "";
		// A non-empty position is added after a separator, so name B with position C shows as B|C;
		// a null or empty position shows the name alone.
		if (obj_toucher.getPostion() != null && !obj_toucher.getPostion().equals("")){
			Postion = "|"+obj_toucher.getPostion();
		}

		viewHolder.name_txt.setText(obj_toucher.getName() + Postion);
		viewHolder.organize_txt.setText(obj_toucher.getCst_name());

		//隐藏号码时隐藏短信功能
		if (sp.isHidden){
			viewHolder.msgbtn.setVisibility(View.GONE);
		}
		//刚进入时判断是否哪个界面
		if (from.equals("sel_toucher")){
			viewHolder.phonebtn.setVisibility(View.GONE);
			viewHolder.msgbtn.setVisibility(View.GONE);
		}

		viewHolder.phonebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断号码是否为2个-不等于2个时的判断
				if (obj_toucher.getTel_double().equals("")){
					//主号码-双号码为空
					if (!obj_toucher.getTel_usual().equals("")){
						//处理拨号事件
						Utils_class.handler_call(context, sp, obj_toucher.getTel_usual());
					}else {
						//该联系人尚未设置电话
						Utils_alert.shownoticeview(context,null,"该联系人尚未设置电话",false,Gravity.CENTER,0,"确定",null,true,null);
					}
				}else{
					// This branch runs only when tel_double is non-empty: with tel_usual empty the
					// second number is dialled at once, otherwise both go into the picker.
					if (obj_toucher.getTel_usual().equals("")){
						//主号码为空-双号码不为空
						Utils_class.handler_call(context, sp, obj_toucher.getTel_double());
					}else{
						//主号码-双号码都不为空
						final String[] telarr = new String[]{obj_toucher.getTel_usual(),obj_toucher.getTel_double()};
						// Picker rows follow telarr order, so index 0 dials tel_usual and 1 dials
						// tel_double; -1 comes from the cancel button and only closes the dialog.
						View view = getdialoglistview(telarr,null, 0, new Int_itemselect() {
							@Override
							public void itemselect(int index) {
								if (index == -1){
									Utils_alert.hidealert();
								}else{
									String tel = telarr[index];
									Utils_class.handler_call(context, sp, tel);
									Utils_alert.hidealert();
								}
							}
						});
						Utils_alert.showdialogview(context, view, Gravity.BOTTOM);
					}
				}
			}
		});

		viewHolder.msgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断号码是否为2个
				if (obj_toucher.getTel_double().equals("")){
					//主号码-双号码为空
					if (!obj_toucher.getTel_usual().equals("")){
						Utils.sendmess(context,obj_toucher.getTel_usual(),"");
					}else{
						//该联系人尚未设置电话
						Utils_alert.shownoticeview(context,null,"该联系人尚未设置电话",false,Gravity.CENTER,0,"确定",null,true,null);
					}
				}else{
					if (obj_toucher.getTel_usual().equals("")){
						//主号码为空-双号码不为空
						Utils.sendmess(context,obj_toucher.getTel_double(),"");
					}else{
						//主号码-双号码都不为空
						final String[] telarr = new String[]{obj_toucher.getTel_usual(),obj_toucher.getTel_double()};
						View view = getdialoglistview(telarr,null, 0, new Int_itemselect() {
							@Override
							public void itemselect(int index) {
								if (index == -1){
									Utils_alert.hidealert();
								}else{
									String tel = telarr[index];
									Utils.sendmess(context,tel,"");
								}
							}
						});
						Utils_alert.showdialogview(context, view, Gravity.BOTTOM);
					}
				}
			}
		});

		return convertView;
	}
	//生成号码选择弹窗视图
	private View getdialoglistview(String[] arr, int[] colorarr, int bgcolorres, final Int_itemselect onitemselect) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.checkphoto, null);
		TextView cancel = (TextView) view.findViewById(R.id.photo_cancel);
		LinearLayout itemlayout = (LinearLayout) view.findViewById(R.id.itemlistview);
		view.setPadding(Utils.dp2px(context, bgcolorres), Utils.dp2px(context, bgcolorres), Utils.dp2px(context, bgcolorres), Utils.dp2px(context, bgcolorres));
		cancel.setOnClickListener(new OnClickListener() {//取消按钮点击监听
			@Override
			public void onClick(View v) {
				if (onitemselect != null) {
					onitemselect.itemselect(-1);//-1表示取消
				}
			}
		});
		// One listener serves every row and reads the row's Integer tag; an Integer's hashCode is
		// its own value, so the row tagged 1 reports index 1.
		OnClickListener OnClick = new OnClickListener() {// 设置点击listener事件
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag().hashCode();
				if (onitemselect != null) {
					onitemselect.itemselect(index);
				}
			}
		};
		for (int i = 0; i < arr.length; i++) {
			LinearLayout item =  (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_windowbtn, null);
			// The divider line is hidden on the first row only, so lines appear only between
			// entries.
			if(i == 0){
				ImageView line = (ImageView) item.findViewById(R.id.btw_line);
				line.setVisibility(View.GONE);
			}
			TextView btwbtn = (TextView) item.findViewById(R.id.btw_btn);
			// Numbers are shown through handler_phonenum_hide using the panel's isHidden flag,
			// while the callback still gets an index into the unmasked array.
			btwbtn.setText(Utils.handler_phonenum_hide(arr[i], sp.isHidden));
			item.setTag(i);
			// A non-null colorarr needs at least as many entries as arr, since entry i sets the
			// colour of row i.
			if(colorarr!=null){
				btwbtn.setTextColor(colorarr[i]);//设置字体颜色
			}
			item.setOnClickListener(OnClick);
			itemlayout.addView(item);
		}
		return view;
	}

	public class ViewHolder {
		public TextView name_txt,organize_txt;
		public ImageView msgbtn,phonebtn;
		public TextView indextxt;
		public CheckBox checkBox;
	}
}
