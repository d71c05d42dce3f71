package com.raltenex.sdk.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.sdk.common.FQReceiveThread_new;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;

import java.util.ArrayList;

/**
 * 网络大图预览, FQ_Lc_ImageView 的网络版: 图片地址在 file_net, 经 FQReceiveThread_new
 * 下载并缓存到 HandlerImgSql, 只加载当前页和左右相邻的页。
 */
public class FQ_Net_ImageView extends BaseView {

    private TextView pagetxt=null;
    private ScrollLayout scrollview;
    private String datapath="";

    /**
     * 从 "sourcelist" 取图片列表, 从 "selindex" 取起始页, 每张图片先放一个空页。
     */
    public FQ_Net_ImageView(final Context content, final LinearLayout mainlayout, TextView pagetxt) {
        this.context=content;
        selpicarr=(ArrayList<Obj_File>)((Activity)this.context).getIntent().getSerializableExtra("sourcelist");

        int selindex=((Activity)this.context).getIntent().getExtras().getInt("selindex");
        this.pagetxt=pagetxt;
        scrollview=new ScrollLayout(content, null);
        scrollview.setBackgroundColor(0xff333333);
        scrollview.mDefaultScreen = selindex;
        // 与 MainActivity 的 sp.data_path 相同, 共用图片缓存库
        datapath="/data" + Environment.getDataDirectory().getAbsolutePath() + "/"+content.getPackageName()+ "/databases/";

        scrollview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainlayout.addView(scrollview);

        for(int i=0;i<selpicarr.size();i++) {
            final LinearLayout scrollViewNext = new LinearLayout(content);
            scrollViewNext.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            scrollViewNext.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scrollview.addView(scrollViewNext);
        }
        scrollview.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {
            @Override
            public void OnViewChange(int position) {
                //释放前后第二张图片，加载当前及相邻的图片
                if (position > 1) {
                    releaseview(position-2);
                }
                if (position + 2 < selpicarr.size()) {
                    releaseview(position+2);
                }
                if (position > 0)
                    handlerview(position - 1);

                if (position + 1 < selpicarr.size())
                    handlerview(position + 1);

                handlerview(position);
                FQ_Net_ImageView.this.pagetxt.setText(position + 1 + "/" + selpicarr.size());
            }
        });
        handlerview(selindex);
        if (selindex > 0)
            handlerview(selindex - 1);
        if (selindex + 1 < selpicarr.size())
            handlerview(selindex + 1);
        this.pagetxt.setText(selindex + 1 + "/" + selpicarr.size());
    }

    //释放一页的图片, 下次翻到时重新加载
    private void releaseview(int position){
        LinearLayout llt = (LinearLayout) scrollview.getChildAt(position);
        if (llt.getChildCount() == 2) {
            ImageView imv = ((ImageView) llt.getChildAt(1));
            Drawable imdraw = imv.getDrawable();
            imv.setImageDrawable(null);
            if (imdraw instanceof BitmapDrawable) {
                Bitmap imbit = ((BitmapDrawable) imdraw).getBitmap();
                if (imbit != null)
                    imbit.recycle();
            }
            llt.removeAllViews();
        }
        selpicarr.get(position).setIsload(false);
        System.gc();
    }

    /**
     * 页面没有文字和图片view时先建好, 图片没加载过就开线程下载 (有缓存时直接读缓存)。
     */
    private void handlerview(final int position){
        final LinearLayout llt=(LinearLayout)scrollview.getChildAt(position);
        final Obj_File fd=selpicarr.get(position);
        if(llt.getChildCount()!=2) {
            llt.removeAllViews();
            TextView textview=new TextView(context);
            textview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textview.setTextColor(0xffffffff);
            textview.setVisibility(View.GONE);
            llt.addView(textview);
            ImageView view=new ImageView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            view.setVisibility(View.GONE);
            llt.addView(view);
        }
        if(fd.isIsload()) {
            return;
        }
        final TextView textview = (TextView) llt.getChildAt(0);
        final String url = fd.getFile_net();
        if (url.endsWith(".gif")) {
            textview.setText("本组件暂不支持查看gif图片");
            textview.setVisibility(View.VISIBLE);
            return;
        }
        fd.setIsload(true);
        textview.setText("正在加载图片...");
        textview.setVisibility(View.VISIBLE);
        new FQReceiveThread_new(url, datapath, position, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 页面已被释放时丢弃结果
                if (msg.what != 1 || !fd.isIsload() || llt.getChildCount() != 2) {
                    return;
                }
                byte[] bt = (byte[]) msg.obj;
                Bitmap bitmap = null;
                if (bt != null && bt.length > 0) {
                    bitmap = decode(bt, Utils.getScreenWidth(context), Utils.getScreenHeight(context));
                }
                if (bitmap == null) {
                    // 失败后下次翻到时再试
                    fd.setIsload(false);
                    textview.setText("加载图片失败");
                    return;
                }
                textview.setVisibility(View.GONE);
                ImageView view = (ImageView) llt.getChildAt(1);
                view.setVisibility(View.VISIBLE);
                view.setImageBitmap(bitmap);
            }
        }).start();
    }

    //按屏幕大小缩小解码, 失败为 null
    private Bitmap decode(byte[] bt, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bt, 0, bt.length, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bt, 0, bt.length, opts);
    }

    @Override
    public void clean() {
        System.gc();
    }
}
