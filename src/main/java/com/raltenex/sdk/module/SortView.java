package com.raltenex.sdk.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条: 竖排显示 setsortarr 给的字母, 手指按住或滑过时回调当前字母。
 */
public class SortView extends View {

    private String[] sortarr = new String[0];
    private OnTouchingLetterChangedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemheight;
    private int choose = -1;

    public SortView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        itemheight = (int) (18 * density + 0.5f);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setsortarr(String[] arr) {
        sortarr = arr == null ? new String[0] : arr;
        choose = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = sortarr.length * itemheight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    //高度不够放下全部字母时, 每个字母平分可用高度
    private float getitemheight() {
        int space = getHeight() - getPaddingTop() - getPaddingBottom();
        if (sortarr.length == 0 || space <= 0) {
            return itemheight;
        }
        return Math.min(itemheight, space / (float) sortarr.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float h = getitemheight();
        for (int i = 0; i < sortarr.length; i++) {
            paint.setColor(i == choose ? 0xff3399ff : 0xff666666);
            float y = getPaddingTop() + i * h + (h - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(sortarr[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) ((event.getY() - getPaddingTop()) / getitemheight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                if (index != choose && index >= 0 && index < sortarr.length) {
                    choose = index;
                    invalidate();
                    if (listener != null) {
                        listener.onTouchingLetterChanged(sortarr[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(0x00000000);
                choose = -1;
                invalidate();
                break;
        }
        return true;
    }
}
