/*
 * Builds a full-screen PopupWindow dialer from one of two layouts: a simple one with only the
 * number field, keypad, call buttons and a back button, or a full one that also has call-log and
 * contact tabs and a keypad that can slide away. A single click listener compares the clicked view
 * with each field and, where a callback is set, reports a key code to OnHandlerClick: 0–9 for
 * digits, 10 for "*", 11 for "#", 21 for delete, 22 for back, 23 for net, and 24 for local. Digit
 * keys also edit the number field at the cursor. The contact view gets the same callback, so phone
 * taps on contacts arrive through handlercallphone. The public methods switch which call buttons
 * are visible and read the typed number.
 */
package com.raltenex.library_tel.module;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.raltenex.library_tel.R;
import com.raltenex.library_tel.mainface.View_calllog;
import com.raltenex.library_tel.mainface.View_contact;
import com.raltenex.sdk.common.Utils;

import java.lang.reflect.Method;

public class FQ_PhonePad extends PopupWindow {
    /**
     * Kept for the dp-to-pixel conversions that the keypad slide animations need.
     */
    private Context context;

    //tab按钮
    private ToggleButton tab_cl,tab_cr;
    private ImageView sdk_pad_hide_btn;
    private ImageView sdk_pad_show_btn;
    /**
     * Number field. The soft keyboard is suppressed when it gets focus, so it is edited through
     * insertphonetext and the delete branch.
     */
    public EditText phonetxt;
    private ImageView delbtn;
    private ImageView sdk_viop_backbtn;

    /**
     * Keypad container; it is only looked up in the full layout and stays null in simple mode,
     * where the hide and show buttons are not wired either.
     */
    private LinearLayout padview;

    //按键布局
    private LinearLayout key0,key1,key2,key3,key4,
            key5,key6,key7,key8,key9,keyx,keyj;
    public Button localbtn;
    public Button netbtn;
    public Button appstorebtn;

    //记录列表
    private LinearLayout conview;
    /**
     * Both list views exist only in the full layout; in simple mode they stay null.
     */
    public View_calllog view_calllog;
    public View_contact view_contact;

    /**
     * May be null; every branch that reports a key checks it first.
     */
    private OnHandlerClick onHandlerClick = null;
    /**
     * Dispatch is by object identity against the fields. Fields left null by the simple layout
     * never equal a real clicked view, so their branches are not taken.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The two tabs are kept mutually exclusive: the selected tab is checked and drawn
            // blue, the other is unchecked and drawn white, and only the matching list is visible.
            if (view == tab_cl) {
                tab_cl.setChecked(true);
                tab_cr.setChecked(false);
                tab_cl.setTextColor(0xff2191F9);
                tab_cr.setTextColor(0xffffffff);
                view_calllog.setVisibility(View.VISIBLE);
                view_contact.setVisibility(View.GONE);
            } else if (view == tab_cr) {
                tab_cr.setChecked(true);
                tab_cl.setChecked(false);
                tab_cr.setTextColor(0xff2191F9);
                tab_cl.setTextColor(0xffffffff);
                view_calllog.setVisibility(View.GONE);
                view_contact.setVisibility(View.VISIBLE);
            } else if (view == sdk_pad_hide_btn) {
                // Slides the keypad 400dp down over 200ms. fillAfter holds it off-screen until the
                // end callback clears the animation and sets it to GONE, which frees its layout
                // space.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, Utils.dp2px(context,400));
                translateAnimation.setDuration(200);
                translateAnimation.setFillAfter(true);
                padview.startAnimation(translateAnimation);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        padview.clearAnimation();
                        padview.setVisibility(View.GONE);
                    }
                    public void onAnimationRepeat(Animation animation) { }
                    public void onAnimationStart(Animation animation) {}
                });
            } else if (view == sdk_pad_show_btn) {
                // The keypad is made visible first so that the slide back up from 400dp below has
                // something to draw.
                padview.setVisibility(View.VISIBLE);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, Utils.dp2px(context,400), 0);
                translateAnimation.setDuration(200);
                translateAnimation.setFillAfter(true);
                padview.startAnimation(translateAnimation);
            }else if(view == sdk_viop_backbtn){
                // Back only reports code 22; the popup is not dismissed here.
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(22);
            } else if (view == delbtn) {
                // Code 21 is reported even when the field is empty. With the cursor at 0 and no
                // selection, nothing is removed. A collapsed cursor removes the character before
                // it: "123" with the cursor at 3 becomes "12". A selection is removed as a whole.
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(21);
                if (phonetxt.getText().toString().length() > 0) {
                    int start = phonetxt.getSelectionStart();
                    int end = phonetxt.getSelectionEnd();
                    if (start != 0 || end != 0) {
                        if (start == end)phonetxt.getText().delete(start - 1, start);
                        else phonetxt.getText().delete(start, end);
                    }
                }
            } else if (view == localbtn) {
                // Local reports 24 and net reports 23; neither touches the number field.
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(24);
            } else if (view == netbtn) {
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(23);
            } else if (view == key0) {
                // Each digit key reports its own digit as the code and inserts the same character
                // at the cursor.
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(0);
                insertphonetext("0");
            } else if (view == key1) {
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(1);
                insertphonetext("1");
            } else if (view == key2) {
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(2);
                insertphonetext("2");
            } else if (view == key3) {
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(3);
                insertphonetext("3");
            } else if (view == key4) {
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(4);
                insertphonetext("4");
            } else if (view == key5) {
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(5);
                insertphonetext("5");
            } else if (view == key6) {
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(6);
                insertphonetext("6");
            } else if (view == key7) {
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(7);
                insertphonetext("7");
            } else if (view == key8) {
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(8);
                insertphonetext("8");
            } else if (view == key9) {
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(9);
                insertphonetext("9");
            } else if (view == keyx) {
                // "*" and "#" continue the code numbering after the digits, as 10 and 11.
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(10);
                insertphonetext("*");
            } else if (view == keyj) {
                if (onHandlerClick != null)onHandlerClick.handlerkeyclick(11);
                insertphonetext("#");
            }
        }
    };

    /**
     * is_simple_mode picks the layout. onHandlerClick receives every key code and is also passed
     * to the contact list.
     */
    public FQ_PhonePad(Context context, boolean is_simple_mode, OnHandlerClick onHandlerClick) {
        super(context);

        this.context = context;
        this.onHandlerClick = onHandlerClick;

        View view_init;
        //简洁模式
        if (is_simple_mode) {
            // In the simple layout the back button is the view with the pad_hide_btn id.
            view_init = View.inflate(context, R.layout.sdk_voip_view_v0, null);
            sdk_viop_backbtn = (ImageView) view_init.findViewById(R.id.pad_hide_btn);
        } else {
            view_init = View.inflate(context, R.layout.sdk_voip_view, null);
            // tab按钮
            tab_cl = (ToggleButton) view_init.findViewById(R.id.tab_cl_btn);
            tab_cr = (ToggleButton) view_init.findViewById(R.id.tab_cr_btn);

            //列表view
            conview = (LinearLayout) view_init.findViewById(R.id.content_view);
            sdk_viop_backbtn = (ImageView) view_init.findViewById(R.id.sdk_viop_backbtn);

            padview = (LinearLayout) view_init.findViewById(R.id.pad_view);

            view_calllog = new View_calllog(this.context);
            view_calllog.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            conview.addView(view_calllog);

            // The contact view starts hidden, so the call-log tab is what shows first. It shares
            // this popup's callback so that its phone buttons reach handlercallphone.
            view_contact = new View_contact(this.context);
            view_contact.setVisibility(View.GONE);
            view_contact.onHandlerClick = this.onHandlerClick;
            view_contact.setGravity(14);
            view_contact.setGravity(Gravity.CENTER_VERTICAL);
            view_contact.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            conview.addView(view_contact);

            sdk_pad_hide_btn = (ImageView) view_init.findViewById(R.id.sdk_pad_hide_btn);
            sdk_pad_show_btn = (ImageView) view_init.findViewById(R.id.sdk_pad_show_btn);
        }
        //呼叫电话号码输入框
        phonetxt = (EditText) view_init.findViewById(R.id.pad_phone_txt);
        //禁止获取焦点时弹出软键盘
        try {
            // Calls setShowSoftInputOnFocus(false) through reflection so that focusing the field
            // does not open the system keyboard. If the call fails, the stack trace is printed and
            // construction goes on with the keyboard behaviour unchanged.
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(phonetxt, new Object[]{Boolean.valueOf(false)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        //删除按钮
        delbtn = (ImageView) view_init.findViewById(R.id.pad_del_btn);
        //数字按键部分
        key0 = (LinearLayout) view_init.findViewById(R.id.keynum_0);
        key1 = (LinearLayout) view_init.findViewById(R.id.keynum_1);
        key2 = (LinearLayout) view_init.findViewById(R.id.keynum_2);
        key3 = (LinearLayout) view_init.findViewById(R.id.keynum_3);
        key4 = (LinearLayout) view_init.findViewById(R.id.keynum_4);
        key5 = (LinearLayout) view_init.findViewById(R.id.keynum_5);
        key6 = (LinearLayout) view_init.findViewById(R.id.keynum_6);
        key7 = (LinearLayout) view_init.findViewById(R.id.keynum_7);
        key8 = (LinearLayout) view_init.findViewById(R.id.keynum_8);
        key9 = (LinearLayout) view_init.findViewById(R.id.keynum_9);
        keyx = (LinearLayout) view_init.findViewById(R.id.keynum_x);
        keyj = (LinearLayout) view_init.findViewById(R.id.keynum_j);
        //呼叫按钮
        localbtn = (Button) view_init.findViewById(R.id.call_local_btn);
        netbtn = (Button) view_init.findViewById(R.id.call_net_btn);
        appstorebtn = (Button) view_init.findViewById(R.id.call_appstore_btn);
        //按钮监听
        if(sdk_pad_hide_btn != null)
            sdk_pad_hide_btn.setOnClickListener(onClickListener);
        if(sdk_pad_show_btn != null)
            sdk_pad_show_btn.setOnClickListener(onClickListener);
        if(delbtn != null)
            delbtn.setOnClickListener(onClickListener);
        if(tab_cl != null)
            tab_cl.setOnClickListener(onClickListener);
        if(tab_cr != null)
            tab_cr.setOnClickListener(onClickListener);
        key0.setOnClickListener(onClickListener);
        key1.setOnClickListener(onClickListener);
        key2.setOnClickListener(onClickListener);
        key3.setOnClickListener(onClickListener);
        key4.setOnClickListener(onClickListener);
        key5.setOnClickListener(onClickListener);
        key6.setOnClickListener(onClickListener);
        key7.setOnClickListener(onClickListener);
        key8.setOnClickListener(onClickListener);
        key9.setOnClickListener(onClickListener);
        keyx.setOnClickListener(onClickListener);
        keyj.setOnClickListener(onClickListener);
        localbtn.setOnClickListener(onClickListener);
        netbtn.setOnClickListener(onClickListener);
        if (sdk_viop_backbtn != null) {
            sdk_viop_backbtn.setOnClickListener(onClickListener);
        }
        //设置弹出窗口的View
        setContentView(view_init);
        //设置弹出窗口的宽
        setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗口的高
        setHeight(LayoutParams.MATCH_PARENT);
        //设置弹出窗口可点击
        setFocusable(true);
        //设置弹出窗口动画效果
        setAnimationStyle(R.style.view_enter_btot_style);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗口的背景
        this.setBackgroundDrawable(dw);
    }

    //显示appstore栏
    public void show_appstore_btn(){
        // Replaces the local and net call buttons with the app-store button. Unlike the methods
        // below, it does not null-check the buttons.
        localbtn.setVisibility(View.GONE);
        netbtn.setVisibility(View.GONE);
        appstorebtn.setVisibility(View.VISIBLE);
    }

    //获取显示栏电话号码的内容
    public String getphonenum() {
        // Returns an empty string when no number field was found.
        if (phonetxt != null)return phonetxt.getText().toString();
        return "";
    }

    //插入数字按键对应的字符
    private void insertphonetext(String str) {
        // Inserts at a collapsed cursor or replaces the selection. For example, "15" with the
        // cursor at 1 becomes "135" after "3", while "15" with all of it selected becomes "3".
        int start = phonetxt.getSelectionStart();
        int end = phonetxt.getSelectionEnd();
        if (start == end)phonetxt.getText().insert(start, str);
        else phonetxt.getText().replace(start, end, str);
    }

    //隐藏本地电话外呼按钮
    public void hide_localphonebtn(){
        // With the local button hidden, the net button switches to its round background;
        // show_localphonebtn restores both.
        if(localbtn != null)localbtn.setVisibility(View.GONE);
        if(netbtn != null)netbtn.setBackgroundResource(R.drawable.pad_net_round_btn);
    }

    //显示本地电话外呼按钮
    public void show_localphonebtn(){
        if(localbtn != null)localbtn.setVisibility(View.VISIBLE);
        if(netbtn != null)netbtn.setBackgroundResource(R.drawable.pad_net_btn);
    }

    /**
     * handlercallphone receives the number from a contact row; handlerkeyclick receives the key
     * codes sent by the pad's click listener.
     */
    public interface OnHandlerClick {
        public void handlercallphone(String phonenum);
        public void handlerkeyclick(int key);
    }
}
