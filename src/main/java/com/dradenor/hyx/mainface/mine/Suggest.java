/*
 * Collects user feedback text, an optional contact value and up to the pictures chosen through the
 * hosting activity, then submits them. On submit, the chosen pictures in selpicarr are uploaded
 * one at a time through HandlerNet_OSS, and their storage paths are joined with "#" before the
 * feedback is posted through Utils_class.handlerdata. A thumbnail strip in piclistview is rebuilt
 * from selpicarr whenever pictures change or the screen resumes; tapping a thumbnail opens a
 * full-size viewer.
 */
package com.dradenor.hyx.mainface.mine;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.library.module.MyEditText;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.HandlerNet_OSS;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import java.io.Serializable;

import org.json.JSONObject;

public class Suggest extends BaseView {

	private SourcePanel sp;

	private LinearLayout piclistview;

	private MyEditText infotxt, touchtxt;

	public Suggest(Context context, SourcePanel sourcepanel, View paramView) {
		this.context = context;
		this.sp = sourcepanel;

		piclistview = (LinearLayout) paramView.findViewById(R.id.suggest_pic_listview);

		infotxt = (MyEditText) paramView.findViewById(R.id.suggest_info);
		touchtxt = (MyEditText) paramView.findViewById(R.id.suggest_tel);
		
	}

	public void HandlerClick(int id) {
		// Submission requires non-empty feedback text; the contact field may be empty.
		if (id == R.id.head_rightbtn) {
			if (infotxt.getText().toString().equals("")) {
				Toast.makeText(context, "反馈内容不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// Uploading starts at index 0 with an empty path list; with no pictures selected it
			// submits immediately with pic "".
			handler_upload(0, "");

		} else if (id == R.id.head_leftbtn) {
			((PublicActivity) context).finish();
		} else if (id == R.id.suggest_addpic) {
			((PublicActivity) context).handlermedia(4, 9, false, true, 0);
		}
	}

	/**
	 * 依次上传图片，全部上传后提交反馈，pic 为 "地址1#地址2"
	 */
	private void handler_upload(final int index, final String pic) {
		// Ends the recursion once every picture is uploaded; each upload starts only from the
		// previous one's completion callback, so uploads never overlap.
		if (index >= selpicarr.size()) {
			handler_suggest(pic);
			return;
		}
		final Obj_File objFile = selpicarr.get(index);
		HandlerNet_OSS oss = new HandlerNet_OSS(sp.oss, objFile, context, "正在上传图片", sp.objOss.getRecbucket(), Utils_class.getObjectKey(sp, objFile));
		oss.setcomlistener(new HandlerNet_OSS.Handlerossresult() {
			public void complate() {
				// The stored path is recaddr, "/", then the object key derived from the same
				// SourcePanel and file used for the upload.
				String path = sp.recaddr + "/" + Utils_class.getObjectKey(sp, objFile);
				// The first path is taken as is and later ones are appended after "#", so two
				// pictures A and B become "A#B".
				handler_upload(index + 1, pic.equals("") ? path : pic + "#" + path);
			}

			// A failed upload shows a dialog and stops the chain, so the feedback is not
			// submitted.
			public void fail() {
				Utils_alert.shownoticeview(context, null, "上传文件错误", false, Gravity.CENTER, 5, "确定", null, true, null);
			}

			public void progress(long now, long total) {
			}
		});
	}

	/**
	 * The inner data object is serialized to a string before being placed under "data", so the
	 * server receives a JSON string there rather than a nested object.
	 */
	private void handler_suggest(String pic) {
		
		JSONObject datajson = new JSONObject();

		try {

			datajson.put("action", "handler_suggest");
			
			JSONObject datainfo = new JSONObject();
			datainfo.put("compid", sp.login.getComid());
			datainfo.put("userid", sp.login.getAccount());
			datainfo.put("info", infotxt.getText().toString());
			datainfo.put("touch", touchtxt.getText().toString());
			datainfo.put("pic", pic);
			
			datajson.put("data", datainfo.toString());

			Utils_class.handlerdata(context, sp, datajson.toString(), "", new Utils_class.Handlerresult() {
				public void complate(JSONObject json) {
					try {

						// A "result" of 1 means success; any other value shows the server's msg or
						// a default error text.
						int code = json.getInt("result");

						if (code == 1) {
							String msgstr;

							if (json.has("msg"))
								msgstr = json.getString("msg");
							else
								msgstr = "操作成功";

							Utils_alert.shownoticeview(context, null, msgstr, false, Gravity.LEFT, 10, "确定", null, false,
									new OnAlertClickListener() {
										public void OnClick(String index) {
											// Finishes the screen only when the dialog reports the
											// "确定" button.
											if (index.equals("确定"))
												((PublicActivity) context).finish();
										}
									});
						} else {
							String msgstr;

							if (json.has("msg"))
								msgstr = json.getString("msg");
							else
								msgstr = "未知错误";

							Utils_alert.shownoticeview(context, null, msgstr, false, Gravity.LEFT, 10, "确定", null, false,
									null);
						}

					} catch (Exception ex) {

					}
				}
			});
		} catch (Exception ex) {
		}

	}

	/**
	 * After the base class updates the selection, the thumbnail strip is rebuilt to match.
	 */
	public void handlerphoto(int where) {
		super.handlerphoto(where);
		initphotoview();
	}

	private void initphotoview() {
		// Removes every child except the last, which stays in place at the end of the strip.
		while (piclistview.getChildCount() > 1) {
			piclistview.removeViewAt(0);
		}
		// Walks backwards and inserts each image at position 0, so the strip ends in selpicarr
		// order; for three pictures the inserts go 2, then 1, then 0, giving 0, 1, 2 followed by
		// the kept child.
		for (int i = selpicarr.size() - 1; i > -1; i--) {

			ImageView tmpiv = new ImageView(context);
			// Thumbnails are decoded at 100dp and cached on the Obj_File, so later rebuilds reuse
			// them until they are cleared.
			if (selpicarr.get(i).getPicthum() == null) {
				selpicarr.get(i).setPicthum(Utils_Image.getDisk_thumBit(selpicarr.get(i).getFile_path(), Utils.dip2px(context, 100), Utils.dip2px(context, 100)));
			}
			tmpiv.setImageBitmap(Utils_Image.toRectPic(selpicarr.get(i).getPicthum()));
			// Each thumbnail is displayed at 60dp square with a 10dp gap on its right.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(context, 60), Utils.dip2px(context, 60));
			lp.setMargins(0, 0, Utils.dip2px(context, 10), 0);
			tmpiv.setLayoutParams(lp);
			piclistview.addView(tmpiv, 0);
			tmpiv.setTag(i);
			tmpiv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The tag holds the Integer index set above, and an Integer's hashCode equals
					// its value, so this recovers the picture's position.
					int index = v.getTag().hashCode();
					Intent intent = new Intent();
					intent.putExtra("kind", "bigimg");
					intent.putExtra("iscandel", true);
					intent.putExtra("selindex", index);
					// 缩略图不能序列化，先清掉，回来时 initphotoview 重新生成
					for (int j = 0; j < selpicarr.size(); j++) {
						selpicarr.get(j).setPicthum(null);
					}
					// The whole list is passed as a Serializable extra together with the tapped
					// index, so the viewer opens at that picture.
					intent.putExtra("sourcelist", (Serializable) selpicarr);
					intent.setClass(context, PublicActivity.class);
					context.startActivity(intent);
					((PublicActivity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				}
			});
		}
	}

	/**
	 * Rebuilding on resume regenerates the thumbnails cleared before the viewer opened and shows
	 * the list as it stands on return.
	 */
	public void OnResume() {
		super.OnResume();
		initphotoview();
	}

}
