package com.raltenex.library.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 普通输入框, 在 xml 中使用。
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
