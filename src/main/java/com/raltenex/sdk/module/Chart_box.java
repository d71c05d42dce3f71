/*
 * Custom view that draws a bar chart from the public parallel lists datestrarr (labels) and
 * datearr (values). onDraw first writes each label along the bottom while finding the largest
 * value. It then scales every bar so that value fills the height minus 100 px, and prints each
 * value above its bar. Bars are boxwidth wide, separated by an equal gap, starting at startx.
 */
package com.raltenex.sdk.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.raltenex.sdk.common.Utils;

import java.util.ArrayList;

//自定义组件
public class Chart_box extends View {
    private Context context;

    private Paint paintbox=null;
    private Paint PaintText=null;
    private int ScrHeight;
    public ArrayList<String> datestrarr=new ArrayList<String>();
    public ArrayList<Integer> datearr=new ArrayList<Integer>();

    public int startx=30;
    public int boxwidth=30;

    private double per=0;

    public Chart_box(Context context) {
        super(context);
        this.context=context;
        paintbox = new Paint();
        paintbox.setColor(0xff26BBA8);// 画笔自定义背景颜色
        paintbox.setStyle(Paint.Style.FILL);// 画笔的style

        PaintText = new Paint();
        PaintText.setColor(0xff303030);
        PaintText.setTextSize(22);
    }

    public void onDraw(Canvas canvas) {

        ScrHeight= this.getHeight();


        int max=0;

        for(int i=0;i<datearr.size();i++){
            if(datearr.get(i)>max)
                max=datearr.get(i);

            canvas.drawText(datestrarr.get(i), startx+i*boxwidth*2+3, ScrHeight-10,  PaintText);
        }


        // per is pixels per unit. For example, a height of 400 and a max of 150 give 2 px per
        // unit, so a value of 75 draws a 150 px bar.
        per= (double) ((ScrHeight-100))/max;
        int temph=30;

        for(int j=0;j<datearr.size();j++){
            canvas.drawRect(j*boxwidth*2+startx, ScrHeight - ((int) (datearr.get(j) * per))-temph, startx+boxwidth+j*boxwidth*2, ScrHeight - temph, paintbox);

            int dipwidth=2;
            // Values with more digits shift their text further left, so the number stays roughly
            // centred over its bar.
            if(datearr.get(j)> 9999)
                dipwidth= Utils.dip2px(this.context,15);
                else if(datearr.get(j)>999)
                dipwidth=Utils.dip2px(this.context,12);
                else if(datearr.get(j)>99)
                dipwidth=Utils.dip2px(this.context,10);
                else if(datearr.get(j)>9)
                dipwidth=Utils.dip2px(this.context,7);
            canvas.drawText(Integer.toString(datearr.get(j)),this.startx+boxwidth/2+j*boxwidth*2-dipwidth, ScrHeight - 40 - ((int) (datearr.get(j) * per)), PaintText);
        }
    }
}
