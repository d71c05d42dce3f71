/*
 * Custom view that draws a filled area chart: date labels along the bottom, and one rounded value
 * badge per point, joined by line segments, over a translucent polygon. Callers fill the public
 * lists datestrarr and arrNumArea, which are parallel by index, and may set wSpace. onDraw reads
 * them on each pass and scales the values so the largest reaches five segments of the usable
 * height.
 */
package com.raltenex.sdk.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.raltenex.sdk.common.Utils;

import java.util.ArrayList;

//自定义组件
public class Chart_area extends View {
    private Context context;

    private Paint paint=null;
    private Paint linepoint;
    private Paint PaintText=null;
    private Paint paintredvalue=null;
    private Paint paintvalue;
    private Paint paintcircle=null;
    private int ScrHeight;
    private int ScrWidth;
    public ArrayList<String> datestrarr=new ArrayList<String>();
    public ArrayList<Integer> arrNumArea=new ArrayList<Integer>();

    /**
     * Horizontal pixel step between consecutive points and labels. Labels start near 0 while
     * points start at startx, so the two rows are offset by that left margin.
     */
    public int wSpace=120;

    public Chart_area(Context context) {
        super(context);
        paint = new Paint();
        this.context=context;
        paint.setColor(0xff26BBA8);// 画笔自定义背景颜色
        paint.setStyle(Paint.Style.FILL);// 画笔的style
        paint.setStrokeWidth(4);// 画笔的线宽

        paintcircle = new Paint();
        paintcircle.setColor(0xff03B69F);// 画笔自定义背景颜色
        paintcircle.setStyle(Paint.Style.FILL);// 画笔的style
        paintcircle.setStrokeWidth(4);// 画笔的线宽

        linepoint = new Paint();
        linepoint.setColor(0xff03B69F);
        linepoint.setStyle(Paint.Style.STROKE);
        linepoint.setAntiAlias(true);

        PaintText = new Paint();
        PaintText.setColor(0xff303030);
        PaintText.setTextSize(Utils.dip2px(this.context, 10));

        paintvalue = new Paint();
        paintvalue.setColor(0xffFFffFF);
        paintvalue.setTextSize(Utils.dip2px(this.context, 14));

        paintredvalue = new Paint();
        paintredvalue.setColor(0xffFF0000);
        paintredvalue.setTextSize(Utils.dip2px(this.context, 14));
    }

    public void onDraw(Canvas canvas) {
         ScrHeight= this.getHeight();
         ScrWidth=this.getWidth();
        int startheight=ScrHeight-80;

        int pianyi=20;

        paint.setTextSize(16);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAlpha(50);
        //能分割的段数
        int cutsegment=5;
        int baseheight=(startheight/cutsegment);
        int startx=Utils.dip2px(this.context, 10);

        int endy=ScrHeight-Utils.dip2px(this.context, 10);

        int beforex=0;
        // max starts at 1, so an empty or all-zero list still gives a positive divisor when scale
        // is computed.
        int max=1;
        for(Integer date:arrNumArea){
            if(date>max){
                max=date;
            }
        }
        // Example: with a view height of 580, startheight is 500 and baseheight is 100. If max is
        // 250, mult is 50 and scale is 2 pixels per unit, so the largest value rises 500 px above
        // the baseline.
        double mult=(double)max/cutsegment;
        // 每单位数值对应的像素高度
        double scale=(double)baseheight/mult;
        int temp;
        for(int i=0;i<datestrarr.size();i++){
            temp=i*wSpace;
            canvas.drawText(datestrarr.get(i).toString(),temp+Utils.dip2px(this.context,5), endy+Utils.dip2px(this.context,8),  PaintText);
        }

        int tx,ty;
        Path path = new Path();
        // Baseline for the area, 20 px above the label row. The path starts at (startx, baseline),
        // so the polygon closes along the bottom.
        int pathheight=endy-pianyi;

        // 移动到原点位置
        path.moveTo(startx, pathheight);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(50);
        String dd="";
        int k=0;
        int beforecy=0;
        for(;k<arrNumArea.size();k++){
            // ty holds the horizontal position and tx the vertical one. Larger values give a
            // smaller y, so they are drawn higher.
            ty=startx+k*wSpace;
                tx=pathheight-(int) (arrNumArea.get(k)* scale);
            // 用直线将各个点连接起来
            path.lineTo(ty, tx);
            // The first point has no predecessor, so segments are drawn only from the second point
            // on, using the previous point kept in beforex and beforecy.
            if(k!=0){
                canvas.drawLine(beforex,beforecy,ty,tx,linepoint);
            }

            dd=arrNumArea.get(k)+"";
            // Values above 999 are shown in units of ten thousand with a w suffix. For example,
            // 12345 is passed to Utils.getroundstr as 1.2345 with precision 2.
            if(arrNumArea.get(k)>999) {
                dd = Utils.getroundstr((double) (arrNumArea.get(k)) / 10000, 2) + "w";
            }
            // The badge width is the text width measured with paintcircle plus 8, passed through
            // Utils.dip2px. The badge spans 8 dip above and below the point.
            RectF oval3 = new RectF(ty-Utils.dip2px(this.context, 2), tx-Utils.dip2px(this.context, 8),ty+Utils.dip2px(this.context, getFontlength(paintcircle,dd)+8), tx+Utils.dip2px(this.context,8));
            canvas.drawRoundRect(oval3, Utils.dip2px(this.context,8),Utils.dip2px(this.context,8), paintcircle);
            canvas.drawText(dd, ty+Utils.dip2px(this.context,2), tx+Utils.dip2px(this.context,5), paintvalue);
            beforex=ty;
            beforecy=tx;
            // After the last point the path drops back to the baseline, so the filled shape
            // closes.
            if(k==arrNumArea.size()-1) {
                path.lineTo(ty, pathheight);
            }
        }


        // 绘制路径
        canvas.drawPath(path, paint);
    }

    public static float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }
    public static float getFontHeight(Paint paint)
    {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent-fm.ascent;
    }
}
