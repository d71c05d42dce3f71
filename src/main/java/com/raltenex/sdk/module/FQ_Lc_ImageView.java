/*
 * Full-screen image pager built on ScrollLayout. It reads a list of Obj_File entries and a
 * starting index from the hosting Activity's intent, adds one empty page per entry, and fills
 * pages lazily. handlerview builds a page's text and image views on demand and loads its picture.
 * The page-change listener frees pages two away from the current one, loads the current page and
 * its neighbours, and updates the page counter. handlerdel removes the current entry and page,
 * using currentindex, which records the last page handled.
 */
package com.raltenex.sdk.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.sdk.publicview.Int_public;

import java.util.ArrayList;

public class FQ_Lc_ImageView extends BaseView {

    private TextView pagetxt=null;
    protected ScrollLayout scrollview;

    public FQ_Lc_ImageView(final Context content, final LinearLayout mainlayout, TextView pagetxt) {
        this.context=content;
        // The starting intent has to carry the extras sourcelist (a serialized list of Obj_File)
        // and selindex. selpicarr and context are fields inherited from BaseView.
        selpicarr=(ArrayList<Obj_File>)((Activity)this.context).getIntent().getSerializableExtra("sourcelist");

        int selindex=((Activity)this.context).getIntent().getExtras().getInt("selindex");
        this.pagetxt=pagetxt;
        scrollview=new ScrollLayout(content, null);
        scrollview.setBackgroundColor(0xff333333);
        scrollview.mDefaultScreen = selindex;
        datapath="/data" + Environment.getDataDirectory().getAbsolutePath() + "/"+content.getPackageName()+ "/databases/";

        scrollview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainlayout.addView(scrollview);

        // Each entry gets an empty centred container. handlerview later fills it with a TextView
        // at child 0 and an ImageView at child 1, which is why the code below checks for exactly
        // two children.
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
                    LinearLayout llt = (LinearLayout) scrollview.getChildAt(position-2);
                    // A page without two children was never built by handlerview, so only its flag
                    // is reset.
                    if (llt.getChildCount() == 2) {
                        ImageView imv = ((ImageView) llt.getChildAt(1));
                        if(imv!=null) {
                            Drawable imdraw = imv.getDrawable();
                            if (imdraw != null && imdraw instanceof BitmapDrawable) {
                                Bitmap imbit = ((BitmapDrawable) imdraw).getBitmap();
                                if (imbit != null)
                                    imbit.recycle();
                            }
                        }
                        llt.removeAllViews();
                    }
                    selpicarr.get(position-2).setIsload(false);
                    System.gc();
                }
                if (position + 2 < selpicarr.size()) {
                    LinearLayout llt = (LinearLayout) scrollview.getChildAt(position+2);

                    if (llt.getChildCount() == 2) {
                        ImageView imv = ((ImageView) llt.getChildAt(1));
                        if(imv!=null) {
                            Drawable imdraw = imv.getDrawable();
                            if (imdraw != null && imdraw instanceof BitmapDrawable) {
                                Bitmap imbit = ((BitmapDrawable) imdraw).getBitmap();
                                if (imbit != null)
                                    imbit.recycle();
                            }
                        }
                        llt.removeAllViews();
                    }
                    selpicarr.get(position+2).setIsload(false);
                    System.gc();
                }
                if (position > 0)
                    handlerview(position - 1);

                if (position + 1 < selpicarr.size())
                    handlerview(position + 1);

                // The current page is handled last, so currentindex ends on the visible position,
                // which handlerdel relies on.
                handlerview(position);
                FQ_Lc_ImageView.this.pagetxt.setText(position + 1 + "/" + selpicarr.size());
            }
        });
        scrollview.mDefaultScreen = selindex;
        handlerview(selindex);
        this.pagetxt.setText(selindex + 1 + "/" + selpicarr.size());
    }

    /**
     * Deletes the entry at currentindex from both the list and the pager. If nothing remains, the
     * host, cast to Int_public, is asked to go back. If the last page was removed, the index steps
     * back one; for example, deleting page 3 of 3 moves to index 1. The page now at currentindex
     * is then loaded and the counter updated.
     */
    public void handlerdel(){
        selpicarr.remove(currentindex);
        scrollview.removeViewAt(currentindex);
        if(selpicarr.size()==0){
            ((Int_public)context).handlerback(false);
        }
        else {
            if (currentindex == selpicarr.size())
            scrollview.setToScreen(--currentindex);
            handlerview(currentindex);
            pagetxt.setText((currentindex+1) + "/" + selpicarr.size());
        }
    }

    private int currentindex=0;

    /**
     * Ensures the page at position has a TextView at child 0 and an ImageView at child 1, both
     * hidden, then loads the picture unless the entry is flagged as loaded. A thumbnail is shown
     * first if present, then an in-memory bitmap, and otherwise a local file path is used. Gif
     * files and http or https paths only show a message.
     */
    protected void handlerview(final int position){
        currentindex=position;
        LinearLayout llt=(LinearLayout)scrollview.getChildAt(position);
        final Obj_File fd=selpicarr.get(position);
        if(llt.getChildCount()!=2) {
            llt.removeAllViews();
            TextView textview=new TextView(context);
            textview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textview.setVisibility(View.GONE);
            llt.addView(textview);
            ImageView view=new ImageView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            view.setVisibility(View.GONE);
            llt.addView(view);
        }



        if(!fd.isIsload()) {

            if (fd.getFile_path().endsWith(".gif")) {
                TextView textview = (TextView) llt.getChildAt(0);
                textview.setText("本组件暂不支持查看gif图片");
                textview.setVisibility(View.VISIBLE);
            } else {
                ImageView view = (ImageView) llt.getChildAt(1);
                TextView textview = (TextView) llt.getChildAt(0);
                //加载略缩图先
                if(fd.getPicthum()!=null){
                    view.setImageBitmap(fd.getPicthum());
                    view.destroyDrawingCache();
                }
                // Unlike the file branch below, this branch leaves the loaded flag unset, so the
                // scaled bitmap is rebuilt on each visit to the page.
                if(fd.getPicbit()!=null) {
                    Bitmap bitmapOrg=fd.getPicbit();
                    Matrix matrix = new Matrix();

                    // Both factors become the larger of the width and height ratios, so the image
                    // keeps its aspect ratio and covers the screen on both axes. For example, a
                    // 540x960 bitmap on a 1080x1920 screen gets 2 on each axis, and a 1000x1000
                    // bitmap gets 1.92.
                    float scaleWidth = (float)Utils.getScreenWidth(context) / bitmapOrg.getWidth();
                    float scaleHeight = (float)Utils.getScreenHeight(context) / bitmapOrg.getHeight();

                    if(scaleWidth>scaleHeight)
                        scaleHeight=scaleWidth;
                    else
                        scaleWidth=scaleHeight;
                    matrix.postScale(scaleWidth, scaleHeight);
                    // createBitmap with the matrix returns a scaled bitmap, and the filter flag
                    // true smooths the scaling.
                    bitmapOrg=Bitmap.createBitmap(bitmapOrg, 0, 0,bitmapOrg.getWidth(), bitmapOrg.getHeight(),
                            matrix, true);
                    view.setVisibility(View.VISIBLE);
                    view.setImageBitmap(bitmapOrg);
                    view.destroyDrawingCache();
                }else{
                    if(fd.getFile_path().length()>0){
                        if(fd.getFile_path().startsWith("http://")||fd.getFile_path().startsWith("https://")) {
                            textview.setText("本组件不支持显示网络图片");
                            textview.setVisibility(View.VISIBLE);
                            return;
                        }else {
                            // Utils_Image.getDisk_thumBit is given the screen size. A null result
                            // shows a failure message and leaves the entry unloaded.
                            Bitmap bitmapOrg = Utils_Image.getDisk_thumBit(fd.getFile_path(),Utils.getScreenWidth(context),Utils.getScreenHeight(context));
                            if (bitmapOrg == null) {
                                textview.setText("加载图片失败");
                                textview.setVisibility(View.VISIBLE);
                                return;
                            }
                            Matrix matrix = new Matrix();

                            float scaleWidth = (float)Utils.getScreenWidth(context) / bitmapOrg.getWidth();
                            float scaleHeight = (float)Utils.getScreenHeight(context) / bitmapOrg.getHeight();

                            if(scaleWidth>scaleHeight)
                                scaleHeight=scaleWidth;
                            else
                                scaleWidth=scaleHeight;

                            matrix.postScale(scaleWidth, scaleHeight);
                            bitmapOrg=Bitmap.createBitmap(bitmapOrg, 0, 0,bitmapOrg.getWidth(), bitmapOrg.getHeight(),
                                    matrix, true);

                            // Marking the entry as loaded stops later calls from reloading it
                            // until the page listener releases the page and clears the flag.
                            fd.setIsload(true);
                            view.setVisibility(View.VISIBLE);
                            view.setImageBitmap(bitmapOrg);
                            view.destroyDrawingCache();
                        }
                    }
                }
            }
        }
    }
    protected String datapath="";

    @Override
    public void clean() {
        System.gc();
    }
}
