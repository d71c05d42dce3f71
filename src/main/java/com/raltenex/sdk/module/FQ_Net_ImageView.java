package com.raltenex.sdk.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.sdk.common.FQReceiveThread_new;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_File;

/**
 * 网络大图预览, FQ_Lc_ImageView 的网络版: 翻页和释放沿用本地版, 图片地址在 file_net,
 * 经 FQReceiveThread_new 下载并缓存到 HandlerImgSql (datapath 与 MainActivity 的 sp.data_path 相同)。
 */
public class FQ_Net_ImageView extends FQ_Lc_ImageView {

    public FQ_Net_ImageView(final Context content, final LinearLayout mainlayout, TextView pagetxt) {
        super(content, mainlayout, pagetxt);
    }

    /**
     * 本地版先建好文字和图片两个view, 图片没加载过就开线程下载 (有缓存时直接读缓存)。
     */
    @Override
    protected void handlerview(final int position) {
        super.handlerview(position);
        final LinearLayout llt = (LinearLayout) scrollview.getChildAt(position);
        final Obj_File fd = selpicarr.get(position);
        final TextView textview = (TextView) llt.getChildAt(0);
        textview.setTextColor(0xffffffff);
        if (fd.isIsload()) {
            return;
        }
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
}
