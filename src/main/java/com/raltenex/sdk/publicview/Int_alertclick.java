/*
 * Single-method callback that receives a clicked alert button's title string.
 */
package com.raltenex.sdk.publicview;

//alert提示框点击触发事件
public interface Int_alertclick {
    public void handlerclick(String btntitle);
}
