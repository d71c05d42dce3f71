/*
 * Single-method callback that hands back typed text with its attached files.
 */
package com.raltenex.sdk.publicview;

import com.raltenex.sdk.obj.Obj_File;

import java.util.ArrayList;

public interface Int_plsend {
    //onsend传入，前面的参数为,父类输入框内容，后面的参数为，插入的媒体文件列表
    public void onsend(String text, ArrayList<Obj_File> al_cont);
}
