/*
 * Lets the user write a reply of up to 200 characters to one item and posts it as an "add_pl"
 * request. The constructor reads type, targetid and plid from the launching Intent. It also wires
 * a live counter of the characters left and a face picker that inserts faces at the cursor.
 * HandlerClick checks and sends the text. On success it raises the reply count of the item in the
 * SourcePanel list for that type, in the matching screen's static list and in sp.wk_all_list, then
 * hands back to PublicActivity.
 */
package com.dradenor.hyx.mainface.work;

import android.app.Activity;
import android.view.Gravity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.module.FQ_FaceView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_list_work_notice;
import com.dradenor.hyx.obj.Obj_list_work_qd;
import com.dradenor.hyx.obj.Obj_list_work_rc;
import com.dradenor.hyx.obj.Obj_list_work_rz;
import com.dradenor.hyx.obj.Obj_work_all;

import org.json.JSONObject;

public class Huifu extends BaseView {
    private SourcePanel sp;
    /**
     * Chooses which list has its reply count raised on success: 1, 2, 3 and 5 have update code,
     * and other values reach only the wk_all_list loop.
     */
    private int type = 1;
    int faceNum;
    private EditText inputtxt;
    private TextView lasttxt;
    private FQ_FaceView faceView;
    /**
     * The limit counts each face token as one character; the literal 200 in the starting label and
     * in the submit check must stay equal to it.
     */
    private static final int maxNum = 200;
    private String targetid = "", plid = "",infostr = "";
    private TextWatcher EditTextListener = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

        public void afterTextChanged(Editable s) {
            // Example: "ok[qface:12]" becomes "ok*", length 3, so the label shows 197. Only tokens
            // with one or two digits shrink: "[qface:123]" counts as 11 characters. Text over the
            // limit gives a negative number.
            String str = inputtxt.getText().toString().replaceAll("\\[qface:[0-9]{1,2}\\]", "*");
            lasttxt.setText("" + (Huifu.maxNum - str.length()));
        }
    };

    public Huifu(Context context,SourcePanel sp,View mainview) {
        this.context=context;
        this.sp=sp;
        // getExtras() must be non-null; if "type" is missing, getInt returns 0, and missing
        // strings come back as null.
        type = ((Activity) this.context).getIntent().getExtras().getInt("type");
        targetid = ((Activity) this.context).getIntent().getExtras().getString("targetid");
        plid = ((Activity) this.context).getIntent().getExtras().getString("plid");
        inputtxt = (EditText)mainview.findViewById(R.id.huifu_input);
        this.inputtxt.addTextChangedListener(this.EditTextListener);
        this.lasttxt = ((TextView)mainview.findViewById(R.id.huifu_lastword));
        // Shows the full allowance before afterTextChanged runs for the first time.
        this.lasttxt.setText("200");
        faceView = ((FQ_FaceView)mainview.findViewById(R.id.faceview));
        // The face panel starts hidden, and the huifu_face click in HandlerClick toggles it.
        this.faceView.setVisibility(View.GONE);
        faceView.setOnFaceSelectListener(new FQ_FaceView.OnFaceSelectListener() {
            @Override
            public void OnSelect(String s) {SpannableStringBuilder ssb = Utils.getssb_edit(inputtxt, s, context);
                // This saves the text from before the face goes in, but HandlerClick reads the
                // field again before sending, so this copy is not what gets sent.
                infostr = inputtxt.getText().toString();

                int starts = Selection.getSelectionStart(inputtxt.getText());
                int ends = Selection.getSelectionEnd(inputtxt.getText());

                // A selection is replaced by the face: in "abcd" with 1..3 selected, "bc" is
                // removed, the cursor sits at 1 and the face lands between "a" and "d".
                if (starts != ends) {
                    inputtxt.getText().replace(starts, ends, "");
                }
                // Read again after the deletion, because the old end no longer marks the cursor.
                int index = Selection.getSelectionEnd(inputtxt.getText());
                inputtxt.getText().insert(index, ssb);}
        });
    }
    
	/**
	 * Three ids are handled: the head right button submits, the head left button closes the
	 * activity, and huifu_face toggles the face panel.
	 */
	@Override
	public void HandlerClick(int id){
		if(id==R.id.head_rightbtn){
			infostr = inputtxt.getText().toString();
            // The checks run on the shortened text so that a face counts as one character, but
            // infostr, with the full face tokens, is what gets sent.
            String str = inputtxt.getText().toString().replaceAll("\\[qface:[0-9]{1,2}\\]", "*");
            if ("".equals(str)) {
                Toast.makeText(context, "请输入回复内容！", Toast.LENGTH_LONG).show();
            } else if (str.length() > 200) {
                Toast.makeText(context, "回复内容不能超过200个字！", Toast.LENGTH_LONG).show();
            } else {
            	Utils.println(infostr);
                JSONObject obj=new JSONObject();
                try{
                    obj.put("action","add_pl");
                    JSONObject pobj=new JSONObject();
                    pobj.put("userid",sp.login.getAccount());
                    pobj.put("compid",sp.login.getComid());
                    // The device value from sp.objSystem.getHardware() is sent as "comefrom".
                    pobj.put("comefrom",sp.objSystem.getHardware());
                    pobj.put("type",type);//1签到，2日志，3日程，5通知
                    pobj.put("targetid",targetid);
                    pobj.put("plid",plid);
                    pobj.put("msg", infostr);
                    obj.put("data",pobj.toString());
                    // The success toast, the count updates and the return all happen in complate
                    // after the server answers, so the screen stays open until then.
                    Utils_class.handlerdata(context, sp, obj.toString(), "正在提交数据", new Utils_class.Handlerresult() {
						
						@Override
						public void complate(JSONObject result) {
							try{
		                        // A result of 1 means success; any other value shows an alert and
		                        // leaves the screen open for another try.
		                        if(result.getInt("result")==1){
		                            String msg="评论成功";
		                            if(result.has("msg")){
		                                msg=result.getString("msg");
		                            }
		                            Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
		                            // Each branch finds the item in its own list and adds 1 to it.
		                            // It then copies that total into the static list on the
		                            // matching screen; the loop after the branches counts wk_all_list.
		                            // The copy into the same sp list only writes back the same
		                            // value.
		                            if(type==0){
		                                
		                            } else if(type==1){
		                                // The outer loop has no break, so each entry in
		                                // sp.wk_qd_list whose id equals targetid is raised by one.
		                                for (int j = 0; j < sp.wk_qd_list.size(); j++) {
		                                	Obj_list_work_qd qd=sp.wk_qd_list.get(j);
		                                        if (qd.getId().equals(targetid)) {
		                                            qd.setNum_pl(qd.getNum_pl() + 1);
		                                            if(sp.wk_qd_list.size() != 0){
		                                                for (int m = 0;m < sp.wk_qd_list.size(); m++){
		                                                    if(targetid.equals(sp.wk_qd_list.get(m).getId())){
		                                                        sp.wk_qd_list.get(m).setNum_pl(qd.getNum_pl());
		                                                        break;
		                                                    }
		                                                }
		                                            }
		                                            // Work_qd.mwk_qd_list is a static list on that
		                                            // screen, so it shows the new total without
		                                            // reloading.
		                                            if(Work_qd.mwk_qd_list.size() != 0){
		                                                for (int m = 0;m < Work_qd.mwk_qd_list.size(); m++){
		                                                    if(targetid.equals(Work_qd.mwk_qd_list.get(m).getId())){
		                                                        Work_qd.mwk_qd_list.get(m).setNum_pl(qd.getNum_pl());
		                                                        break;
		                                                    }
		                                                }
		                                            }
		                                        }
		                                }
		                            }else if(type==2){
		                                // The same steps as the type 1 branch, applied to
		                                // sp.wk_rz_list and the static Work_rz.mwk_rz_list.
		                                for (int j = 0; j < sp.wk_rz_list.size(); j++) {
		                                    Obj_list_work_rz rz = sp.wk_rz_list.get(j);
		                                    if (rz.getId().equals(targetid)) {
		                                        rz.setNum_pl(rz.getNum_pl()+1);
		                                        if(sp.wk_rz_list.size() != 0){
		                                            for (int l =0; l < sp.wk_rz_list.size(); l++){
		                                                if(targetid.equals(sp.wk_rz_list.get(l).getId())){
		                                                    sp.wk_rz_list.get(l).setNum_pl(rz.getNum_pl());
		                                                    break;
		                                                }
		                                            }
		                                        }
		                                        if(Work_rz.mwk_rz_list.size() != 0){
		                                            for (int l =0; l < Work_rz.mwk_rz_list.size(); l++){
		                                                if(targetid.equals(Work_rz.mwk_rz_list.get(l).getId())){
		                                                    Work_rz.mwk_rz_list.get(l).setNum_pl(rz.getNum_pl());
		                                                    break;
		                                                }
		                                            }
		                                        }
		                                    }
		                                }
		                            }else if(type==3){
		                                // The same steps again, applied to sp.wk_rc_list and the
		                                // static Work_rc.mwk_rc_list.
		                                for (int j = 0; j < sp.wk_rc_list.size(); j++) {
		                                    Obj_list_work_rc rc = sp.wk_rc_list.get(j);
		                                    if (rc.getId().equals(targetid)) {
		                                        rc.setNum_pl(rc.getNum_pl()+1);
		                                        if(sp.wk_rc_list.size() != 0){
		                                            for (int l =0; l < sp.wk_rc_list.size(); l++){
		                                                if(targetid.equals(sp.wk_rc_list.get(l).getId())){
		                                                    sp.wk_rc_list.get(l).setNum_pl(rc.getNum_pl());
		                                                    break;
		                                                }
		                                            }
		                                        }
		                                        if(Work_rc.mwk_rc_list.size() != 0){
		                                            for (int l =0; l < Work_rc.mwk_rc_list.size(); l++){
		                                                if(targetid.equals(Work_rc.mwk_rc_list.get(l).getId())){
		                                                    Work_rc.mwk_rc_list.get(l).setNum_pl(rc.getNum_pl());
		                                                    break;
		                                                }
		                                            }
		                                        }
		                                    }
		                                }
		                            }else if(type==4){
		                            }else if(type==5){
		                                // Type 5 changes only sp.wk_notice_list: each matching
		                                // entry is raised by one, and no static list is updated.
		                                for(int j = 0; j < sp.wk_notice_list.size(); j++){
		                                    Obj_list_work_notice objlistwk = sp.wk_notice_list.get(j);
		                                    if(objlistwk.getId().equals(targetid)){
		                                        objlistwk.setNum_pl(objlistwk.getNum_pl()+1);
		                                    }
		                                }
		                            }
		                            //修改work_all中的内容
		                            for(Obj_work_all allwork : sp.wk_all_list){
		                                Obj_list_work_qd qd = allwork.getObj_list_work_qd();
		                                Obj_list_work_rz rz = allwork.getObj_list_work_rz();
		                                Obj_list_work_rc rc = allwork.getObj_list_work_rc();
		                                Obj_list_work_notice notice = allwork.getObj_list_work_notice();
		                                if(qd != null){
		                                    if(qd.getId().equals(targetid)){
		                                        qd.setNum_pl(qd.getNum_pl()+1);
		                                    }
		                                }
		                                if(rz != null){
		                                    if(rz.getId().equals(targetid)){
		                                        rz.setNum_pl(rz.getNum_pl()+1);
		                                    }
		                                }
		                                if(rc != null){
		                                    if(rc.getId().equals(targetid)){
		                                        rc.setNum_pl(rc.getNum_pl()+1);
		                                    }
		                                }
		                                if(notice != null){
		                                    if(notice.getId().equals(targetid)){
		                                        notice.setNum_pl(notice.getNum_pl()+1);
		                                    }
		                                }
		                            }
		                            ((PublicActivity) context).handlerback(true);
		                        }else {
		                            //获取数据失败
		                            String msg = "未知错误";
		                            // The default message is used when the reply has no "msg"
		                            // field.
		                            if(result.has("msg")){
		                                msg=result.getString("msg");
		                            }
		                            com.raltenex.library.common.Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10.0f, "确定", null, false, null);
		                        }
		                    }catch (Exception e){}
						}
					});
                    
                }catch (Exception e){}
            }
		}else if(id==R.id.head_leftbtn){
			((PublicActivity) context).finish();
		}else if (id == R.id.huifu_face){
            // Showing the panel also hides the soft keyboard so the two do not compete for the
            // screen; hiding the panel leaves the keyboard as it is.
            if (faceView.getVisibility() == View.GONE) {
                faceView.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token comes from getCurrentFocus(), so a view must have focus when
                // the panel is opened.
                imm.hideSoftInputFromWindow(((PublicActivity)context).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                faceView.setVisibility(View.GONE);
            }
        }
	}

}
