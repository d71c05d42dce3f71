package com.raltenex.library.internal;

//提示框按钮点击回调
public interface OnAlertClickListener {
    /**
     * Receives the label text of the tapped button, so one listener can tell the buttons apart.
     */
    void OnClick(String btntitle);
}
