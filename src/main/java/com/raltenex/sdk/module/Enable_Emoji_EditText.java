/*
 * EditText that rejects inserted text containing emoji, as judged by Utils.containsEmoji.
 * beforeTextChanged records the cursor position and a string copy of the text. onTextChanged
 * inspects the newly inserted span and, if it holds emoji, shows a toast and restores the saved
 * text. The resetText flag marks the change caused by that restore, so the watcher skips it and
 * then clears the flag.
 */
package com.raltenex.sdk.module;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.raltenex.sdk.common.Utils;

//可以兼容表情符号的输入框
public class Enable_Emoji_EditText extends AppCompatEditText {

    private int cursorPos;
    private String inputAfterText;
    /**
     * Set to true just before setText restores the old text. The callbacks that setText triggers
     * see it as true, and onTextChanged sets it back to false.
     */
    private boolean resetText;

    private Context mContext;

    public Enable_Emoji_EditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public Enable_Emoji_EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public Enable_Emoji_EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initEditText();
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!resetText)
                {
                    cursorPos = getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就改变了，那么表情过滤就失败了
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!resetText)
                {
                    // Only insertions of two or more chars are checked, and the bound test keeps
                    // subSequence inside s. The span starts at the cursor saved before the change:
                    // for example, cursor 3 and count 2 take the chars at indexes 3 and 4.
                    if (count >= 2 && cursorPos + count <= s.length())
                    {// 表情符号的字符长度最小为2
                        // 获取本次插入的文本
                        CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                        if (Utils.containsEmoji(input.toString()))
                        {
                            resetText = true;
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            Toast.makeText(mContext, "不支持输入表情符号！", Toast.LENGTH_SHORT).show();
                            Enable_Emoji_EditText.this.setText(inputAfterText);
                            CharSequence text = getText();
                            if (text instanceof Spannable)
                            {
                                Spannable spanText = (Spannable) text;
                                // Places the cursor at the end of the restored text.
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                }
                else
                {
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }
}
