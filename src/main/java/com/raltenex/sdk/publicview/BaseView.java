/*
 * Base class whose hook methods all have empty bodies. A subclass overrides only the hooks it
 * needs: clicks by id, refresh and resume, key and value results, cleanup, photo, video and audio
 * picks limited by a max count, top bar buttons, location, playback and bottom list selections.
 * Its public fields hold the context, the application, the root view and three picked-file lists
 * that start empty.
 */
package com.raltenex.sdk.publicview;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.obj.Obj_location;

import java.util.ArrayList;
import java.util.List;

public class BaseView {
    public  Context context=null;
    public Application sp=null;

    public List<Obj_File> selpicarr=new ArrayList<>();//选择的图片,在界面显示
    public List<Obj_File> selvideoarr=new ArrayList<>();//选择的视频,在界面显示
    public List<Obj_File> selaudioarr=new ArrayList<>();//选择的音频,在界面显示
    public View v=null;
    public void HandlerClick(int id){

    }

    public  void OnReflush(){

    }

    public void OnResume(){

    }

    public  void OnResumeObj(String key,Object value){

    }

    public void clean(){

    }

    //照片处理
    public void handlerphoto(int max){

    }

    //视频处理
    public void handlervideo(int max){

    }

    //音频处理
    public void handleraudio(int max){

    }

    //顶部左侧按钮点击
    public void handlerclick_topleft(){

    }
    //顶部右侧按钮点击
    public void handlerclick_topright(){

    }
    //地理位置处理
    public void handlerarea(Obj_location loc){

    }

    public void handlerplayer(Object path){

    }

    //列表点击操作
    public void handleritemselect_bottom(int i){

    }
}
