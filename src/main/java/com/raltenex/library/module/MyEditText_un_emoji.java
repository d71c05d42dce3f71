package com.raltenex.library.module;

import android.content.Context;
import android.util.AttributeSet;

import com.raltenex.sdk.module.Enable_Emoji_EditText;

/**
 * 不允许输入表情符号的输入框, 在 xml 中使用; 过滤由 Enable_Emoji_EditText 完成。
 */
public class MyEditText_un_emoji extends Enable_Emoji_EditText {

    public MyEditText_un_emoji(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
