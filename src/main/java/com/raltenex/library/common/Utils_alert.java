/*
 * Builds and shows the library's modal popups: plain and two-button notice dialogs, full-width
 * dialogs anchored by gravity, option lists, a comment input panel and a date/time picker. The two
 * static slots `ad` (AlertDialog) and `dialog` (Dialog) hold the popup currently shown, so each
 * new one replaces the old and `hidealert` closes whichever is open. The notice dialog also stores
 * its progress bar and percent text in static fields. `handler_download` later fills those fields
 * from a DownFiles listener, so `shownoticeview` must run before a download starts.
 */
package com.raltenex.library.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.raltenex.library.R;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.library.module.FQ_FaceView;
import com.raltenex.library.module.FQ_PickerDay;
import com.raltenex.library.module.FQ_PickerTime;
import com.raltenex.library.module.MediaView;
import com.raltenex.sdk.common.DownFiles;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.Int_itemselect;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Utils_alert {
	/**
	 * Shared by showalertview, shownoticeview and hidealert; each of the show methods dismisses
	 * the previous AlertDialog before replacing it, so at most one is tracked.
	 */
	public static AlertDialog ad;
	/**
	 * Set by showdialogview without closing the earlier one, and cleared by hidealert; the sure
	 * and cancel buttons in showalerttime close it through hidealert.
	 */
	public static Dialog dialog;
	//弹出提示框
	public static void showalertview(Context ctx,LinearLayout viewcontainer){
		if(ad!=null && ad.isShowing()){
			ad.dismiss();
		}
		ad = null;
		// The dialog is non-cancelable, so back or outside taps do nothing; it closes only through
		// hidealert or a later show call.
		ad = new AlertDialog.Builder(ctx).setView(viewcontainer).show();
		ad.setCancelable(false);
	}
	
	/**
	 * Returns the body TextView so the caller can change the message after the dialog is shown.
	 */
	public static TextView shownoticeview(Context ctx,String title,String info,final Boolean isdownload,int align,float spacingmult,String leftbtn,String rightbtn,Boolean cancleable,final OnAlertClickListener alertbtnclick){
		if(ad!=null && ad.isShowing()){
			ad.dismiss();
		}
		ad = null;
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.notice, null);
		TextView notice_title = (TextView)linearLayout.findViewById(R.id.notice_title);
		TextView notice_info = (TextView)linearLayout.findViewById(R.id.notice_info);
		notice_info.setMovementMethod(ScrollingMovementMethod.getInstance());
		final TextView notice_leftbtn = (TextView)linearLayout.findViewById(R.id.notice_leftbtn);
		// These static references outlive the dialog and are what handler_download's listener
		// writes into; without this call first, onstart would dereference null.
		perbar = (ProgressBar)linearLayout.findViewById(R.id.alert_updatepro);
		pertxt = (TextView)linearLayout.findViewById(R.id.alert_updatepertxt);
		ImageView notice_line = (ImageView)linearLayout.findViewById(R.id.notice_line);
		ImageView notice_lines = (ImageView)linearLayout.findViewById(R.id.notice_lines);
		TextView notice_rightbtn = (TextView)linearLayout.findViewById(R.id.notice_rightbtn);

		if(title!=null){
			notice_title.setText(title);
		}else{
			notice_title.setVisibility(View.GONE);
			// With no title, the body gets 30dp padding on all sides instead.
			notice_info.setPadding(Utils.dip2px(ctx, 30),Utils.dip2px(ctx, 30),Utils.dip2px(ctx, 30),Utils.dip2px(ctx, 30));
		}
		if(info!=null){
			notice_info.setText(info);
		}
		notice_info.setGravity(align);
		// The first argument is the extra spacing added to each line and the second is the
		// multiplier, so spacingmult acts as an additive amount despite its name.
		notice_info.setLineSpacing(spacingmult,1.0f);
		if(leftbtn!=null){
			notice_leftbtn.setVisibility(LinearLayout.VISIBLE);
			notice_leftbtn.setText(leftbtn);
			// The divider between the buttons appears only when both buttons are present, while
			// the divider above the button row appears for either one.
			if(rightbtn!=null) {
				notice_line.setVisibility(ImageView.VISIBLE);
			}
			notice_lines.setVisibility(ImageView.VISIBLE);
		}
		if(rightbtn!=null){
			notice_rightbtn.setVisibility(LinearLayout.VISIBLE);
			notice_rightbtn.setText(rightbtn);
			if(leftbtn!=null) {
				notice_line.setVisibility(ImageView.VISIBLE);
			}
			notice_lines.setVisibility(ImageView.VISIBLE);
		}
		// The button row gets a fixed 50dp height only when at least one button exists.
		if(leftbtn!=null || rightbtn!=null){
			LinearLayout btn_view = (LinearLayout) linearLayout.findViewById(R.id.btn_view);
			btn_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(ctx,50)));
		}
		class clkevent implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				// In download mode the left button disables itself and leaves the dialog open, so
				// progress stays visible; otherwise it closes the dialog.
				if(v==notice_leftbtn){
					if(isdownload){
						notice_leftbtn.setEnabled(false);
					}else{
						if(ad!=null && ad.isShowing()){
							ad.dismiss();
						}
						ad=null;
					}
				}else{
					// Any other button (the right one) stops a running download, if one was
					// started, before it closes the dialog.
					if(df!=null){
						df.stopdownload();
					}
					if(ad!=null && ad.isShowing()){
						ad.dismiss();
					}
					ad=null;
				}
				if(alertbtnclick!=null){
					// The listener receives the label of the tapped button, so callers tell
					// buttons apart by their text.
					alertbtnclick.OnClick(((TextView)v).getText().toString());
				}
			}
			
		}
		notice_leftbtn.setOnClickListener(new clkevent());
		notice_rightbtn.setOnClickListener(new clkevent());
		ad = new AlertDialog.Builder(ctx).setView(linearLayout).show();
		ad.setCancelable(cancleable);
		return notice_info;
	}
	/***************************** 版本升级 start *************************************/
	public static DownFiles df ;
	public static ProgressBar perbar;
	public static TextView pertxt;
	/**
	 * Replaces the static downloader with a new one and starts it at once; its progress goes into
	 * the bar and text captured by the last shownoticeview call.
	 */
	public static void handler_download(Context context,String fileurl){
		df = new DownFiles(fileurl,context,new DownFiles.OnListener(){

			@Override
			public void onstart(Map<String,List<String>> httpHeaders,String filename) {
				pertxt.setVisibility(View.VISIBLE);	
				perbar.setVisibility(View.VISIBLE);			
			}

			@Override
			public void onprogress(int current_pro, int total_pro) {
				// This local shadows the static df field only inside onprogress; oncomplate below
				// still reaches the DownFiles instance.
				DecimalFormat df = new DecimalFormat("#0.##");
				// Example with "#0.##": 500 becomes "500kb", 1536 becomes "1.5kb" and 3145728
				// becomes "3M".
				if(current_pro<1024){
					current = String.valueOf(current_pro)+"kb";
				}else if(current_pro>=1024 & current_pro<1024*1024){
					current = df.format((double)current_pro/1024)+"kb";
				}else if(current_pro>=1024*1024 & current_pro<1024*1024*1024){
					current = df.format((double)current_pro/1024/1024)+"M";
				}
				// total is formatted only while it is still empty, so the first progress call
				// fixes the label for later calls.
				if(total.equals("")){
					if(total_pro<1024){
						total = String.valueOf(total_pro)+"kb";
					}else if(total_pro>=1024 & total_pro<1024*1024){
						total = df.format((double)total_pro/1024)+"kb";
					}else if(total_pro>=1024*1024 & total_pro<1024*1024*1024){
						total = df.format((double)total_pro/1024/1024)+"M";
					}
				}
				pertxt.setText(current + "/" + total);
				// The bar's maximum is reset on every call, so the ratio follows whatever total
				// the downloader reports each time.
				perbar.setMax(total_pro);
				perbar.setProgress(current_pro);
			}

			@Override
			public void oncomplate(String message) {
				// Only a completion message ending in ".apk" triggers installation; any other
				// result is ignored.
				if(message.endsWith(".apk")){
					df.installApk(message);	
				}	
			}

			@Override
			public void onerror() {
							
			}		
		});
		df.startdownload();
	}
	/**
	 * Static and shared with onprogress; they keep their last values after a download ends.
	 */
	public static String current = "";
	public static String total = "";
	/*********************************** 版本升级 end **********************************************/

	public static Dialog showdialogview(Context ctx,View view,int gravity){
		dialog = new Dialog(ctx, R.style.DialogStyle);
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Forces the window width to the full screen width; the gravity then places it, for
		// example at the bottom for the input panel.
		lp.width = Utils.getScreenWidth(ctx);
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setGravity(gravity);
		dialog.getWindow().setWindowAnimations(R.style.mystyle);
		dialog.show();
		// Unlike the AlertDialog path, this dialog can be closed with back or a tap outside.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	public static void hidealert(){
		if(ad!=null && ad.isShowing()){
			ad.dismiss();
			ad.hide();
		}
		ad = null;
		if(dialog!=null && dialog.isShowing()){
			// The Dialog is cancelled rather than dismissed, so any cancel listener on it also
			// runs.
			dialog.cancel();
		}
		dialog = null;
	}

	/**
	 * 生成选择列表视图
	 * @param ctx 当前activity
	 * @param btns 每个选择item的名称,例如["拍摄照片","从手机中选择"]
	 * @param showcancel 是否显示底部[取消]按钮
	 * @param fontcolor 每个选择item的字体颜色,为null时不设置
	 * @param paddingdp 四周内边距(dp)
	 * @param onitemselect 选择回调,点击取消时返回-1
	 * @return 列表视图
	 */
	public static View getdialoglistview(Context ctx,String[] btns, boolean showcancel, final int[] fontcolor, int paddingdp,final Int_itemselect onitemselect){
		View view = LayoutInflater.from(ctx).inflate(R.layout.checkphoto, null);
		TextView photo_cancel = (TextView) view.findViewById(R.id.photo_cancel);
		LinearLayout itemlistview = (LinearLayout) view.findViewById(R.id.itemlistview);
		if(showcancel){
			photo_cancel.setVisibility(View.VISIBLE);
		}else{
			photo_cancel.setVisibility(View.GONE);
		}
		// The same dp padding is applied to all four sides of the root view.
		view.setPadding(Utils.dp2px(ctx,paddingdp), Utils.dp2px(ctx,paddingdp), Utils.dp2px(ctx,paddingdp), Utils.dp2px(ctx,paddingdp));

		photo_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel reports -1 and does not close anything; the caller must call hidealert
				// itself.
				if(onitemselect!=null){onitemselect.itemselect(-1);}
			}
		});
		// When fontcolor is non-null it must hold at least btns.length entries, since it is
		// indexed by the same i.
		for(int i=0;i<btns.length;i++){
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.item_windowbtn, null);
			// The first row hides its top divider, so the lines sit only between items.
			if(i==0){
				ImageView btw_line = (ImageView) linearLayout.findViewById(R.id.btw_line);
				btw_line.setVisibility(View.GONE);
			}
			TextView btw_btn = (TextView) linearLayout.findViewById(R.id.btw_btn);
			btw_btn.setText(btns[i]);
			linearLayout.setTag(i);
			if(fontcolor!=null){
				btw_btn.setTextColor(fontcolor[i]);
			}
			linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the boxed index i, and Integer.hashCode returns the value itself,
					// so tapping row 2 reports 2.
					int btsel = v.getTag().hashCode();
					if(onitemselect!=null){onitemselect.itemselect(btsel);}
				}
			});
			itemlistview.addView(linearLayout);
		}
		return view;
	}
	/**
	 * Builds a comment input panel with an emoji face panel, a media picker and a
	 * remaining-characters counter, shows it as a bottom dialog, and returns the root view so the
	 * caller can read the text and files.
	 */
	public static View showpinglun(Activity activity,int pinglunmax){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		LinearLayout huifu_view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.pinglun, null);
		final TextView pl_photo_num = (TextView) huifu_view.findViewById(R.id.pl_photo_num);
		pl_photo_num.setVisibility(View.GONE);
		final FQ_FaceView pl_faceview = (FQ_FaceView) huifu_view.findViewById(R.id.pl_faceview);
		final MediaView photoView = new MediaView(activity, new ArrayList<>(), false, 0);
		photoView.setVisibility(View.GONE);
		// The media picker is added below the layout's children at a fixed 240dp height and starts
		// hidden.
		photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Utils.dp2px(activity,240)));
		huifu_view.addView(photoView);
		photoView.setOnImgPickerClickListener(new MediaView.OnImgPickerClickListener(){
			@Override
			public void onItemSelect(Obj_File photoinfo, int position) {
				int photonum = photoView.selfilearr.size();
				// The badge caps at 99 and hides when nothing is selected.
				if(photonum>99){photonum=99;}
				if(photonum>0){
					pl_photo_num.setVisibility(View.VISIBLE);
				}else{
					pl_photo_num.setVisibility(View.GONE);
				}
				pl_photo_num.setText(String.valueOf(photonum));
			}

		});
		final TextView huifu_lastword = (TextView) huifu_view.findViewById(R.id.huifu_lastword);
		final LinearLayout pl_facebtn = (LinearLayout) huifu_view.findViewById(R.id.pl_facebtn);
		final RelativeLayout pl_photobtn = (RelativeLayout) huifu_view.findViewById(R.id.pl_photobtn);
		final EditText pl_inputtxt = (EditText) huifu_view.findViewById(R.id.pl_inputtxt);
		// The face panel and the media panel replace each other, and opening the faces also hides
		// the keyboard.
		pl_facebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pl_faceview.setVisibility(View.VISIBLE);
				photoView.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(pl_inputtxt.getWindowToken(), 0);
			}
		});

		pl_photobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!Utils.hasExternalStoragePermission(activity, Manifest.permission.CAMERA)){
						// After asking for CAMERA the method returns without opening the picker,
						// so the user must tap again once permission is granted.
						ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA},0);
						return;
					}
				}
				photoView.setVisibility(View.VISIBLE);
				pl_faceview.setVisibility(View.GONE);
			}
		});

		pl_inputtxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panels hide only when the keyboard reports it opened; returning false lets
				// the EditText handle the touch normally for focus and cursor placement.
				boolean isopen = imm.showSoftInput(v,InputMethodManager.SHOW_FORCED);
				if(isopen){
					pl_faceview.setVisibility(View.GONE);
					photoView.setVisibility(View.GONE);
				}
				return false;
			}
		});

		if(pinglunmax>0){
			pl_inputtxt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String value = pl_inputtxt.getText().toString();
					// Example with pinglunmax 10 and 3 characters: "剩余7字" (7 remaining), and the
					// span [2, length-1) colors only "7".
					SpannableStringBuilder ssb = new SpannableStringBuilder("剩余"+String.valueOf((pinglunmax-value.length()))+"字");
					ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF8400);
					// Past the limit the text switches to the overflow form, for example 12
					// characters gives "超出2字" with the excess count colored.
					if(pinglunmax<value.length()){
						ssb = new SpannableStringBuilder("超出"+String.valueOf((value.length()-pinglunmax))+"字");
						span = new ForegroundColorSpan(0xffff0000);
					}
					ssb.setSpan(span, 2, ssb.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					huifu_lastword.setText(ssb);
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		pl_faceview.setVisibility(View.GONE);
		// This counter update runs even when pinglunmax is 0 or less, unlike the TextWatcher,
		// which is attached only for a positive limit.
		pl_faceview.setOnFaceSelectListener(new FQ_FaceView.OnFaceSelectListener() {
			@Override
			public void OnSelect(String name) {
				SpannableStringBuilder ssbtmp = Utils.getssb_edit(pl_inputtxt, name, activity);
				int sel_start= Selection.getSelectionStart(pl_inputtxt.getText());
				int sel_end =Selection.getSelectionEnd(pl_inputtxt.getText());
				// With a selected range, the range is deleted first; the selection then collapses
				// to its start, so re-reading the end gives the insertion point.
				if(sel_start!=sel_end){//有选中文本，先删除后加入
					pl_inputtxt.getText().replace(sel_start, sel_end, "");
					sel_end = Selection.getSelectionEnd(pl_inputtxt.getText());
				}
				pl_inputtxt.getText().insert(sel_end,ssbtmp);
				String value = pl_inputtxt.getText().toString();
				SpannableStringBuilder ssb = new SpannableStringBuilder("剩余"+String.valueOf((pinglunmax-value.length()))+"字");
				ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF8400);
				if(pinglunmax<value.length()){
					ssb = new SpannableStringBuilder("超出"+String.valueOf((value.length()-pinglunmax))+"字");
					span = new ForegroundColorSpan(0xffff0000);
				}
				ssb.setSpan(span, 2, ssb.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				huifu_lastword.setText(ssb);
			}
		});

		if(pinglunmax>0) {
			SpannableStringBuilder ssb = new SpannableStringBuilder("剩余"+pinglunmax+"字");
			ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF8400);
			// The span end is the digit count plus 2; for 200, "剩余200字" colors indices 2 to 5,
			// which is "200".
			ssb.setSpan(span, 2, (new StringBuffer().append(pinglunmax).toString()).length()+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			huifu_lastword.setText(ssb);
		}
		showdialogview(activity,huifu_view,Gravity.BOTTOM);
		return huifu_view;
	}
	public interface OnTimeModuleClick{
		void OnResult(int year,int month,int day,int hour,int minute);
	}
	/**
	 * A positive millisecond value presets both pickers; zero or less leaves them at their own
	 * defaults.
	 */
	public static void showalerttime(Context activity, final boolean showymh, final boolean showhms, double millisecond, final OnTimeModuleClick onTimeModuleClick){
		LinearLayout timeview = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.picker_time, null);
		final FQ_PickerDay picker = (FQ_PickerDay) timeview.findViewById(R.id.date_picker);
		final FQ_PickerTime pickerTime = (FQ_PickerTime) timeview.findViewById(R.id.time_picker);
		if(millisecond>0){
			picker.setDate(Utils.getDateToString((long)millisecond,"yyyy-MM-dd"));
			// Hour and minute are read by formatting the same instant with "HH" and "mm" and
			// parsing each as an int.
			pickerTime.setDate(Integer.parseInt(Utils.getDateToString((long) millisecond, "HH")),Integer.parseInt(Utils.getDateToString((long) millisecond, "mm")));
		}
		// Each picker is made visible only when its flag is set; the flags also decide which
		// values are reported.
		if(showymh){
			picker.setVisibility(View.VISIBLE);
		}
		if(showhms){
			pickerTime.setVisibility(View.VISIBLE);
		}
		picker.setDividerColor(Color.TRANSPARENT);
		Utils_alert.showdialogview(activity, timeview, Gravity.BOTTOM);
		TextView picker_time_surebtn = (TextView) timeview.findViewById(R.id.picker_time_surebtn);
		TextView picker_time_cancelbtn = (TextView) timeview.findViewById(R.id.picker_time_cancelbtn);
		picker_time_surebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onTimeModuleClick!=null){
					// A hidden part reports zeros, so with showhms false the hour and minute are
					// always 0.
					onTimeModuleClick.OnResult(showymh?picker.getYear():0,showymh?picker.getMonth():0,showymh?picker.getDayOfMonth():0,showhms?pickerTime.gethour():0,showhms?pickerTime.getminute():0);
				}
				// The callback runs before the dialog closes; hidealert cancels the static dialog
				// set by the showdialogview call above.
				Utils_alert.hidealert();
			}
		});
		picker_time_cancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils_alert.hidealert();
			}
		});
	}
}
