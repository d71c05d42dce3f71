/*
 * Builds a horizontal hour:minute selector from two NumberPickers with a colon label between them.
 * Hours run 0-23 and minutes 0-59, and both start at the current time when the view is
 * constructed. Reflection sets each picker's private selection divider to transparent. gettime
 * joins the two values with a colon, each formatted by Utils.formatAA.
 */
package com.raltenex.library.module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.raltenex.sdk.common.Utils;

import java.lang.reflect.Field;
import java.util.Calendar;

public class FQ_PickerTime extends LinearLayout {

    private Context context;

    /**
     * Created once in initNumBerPicker; the getters and setDate read and write them.
     */
    NumberPicker hournp, minutenp;

    public FQ_PickerTime(Context context) {
        super(context);
        this.context = context;
        initNumBerPicker();
    }

    public FQ_PickerTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initNumBerPicker();
    }

    public FQ_PickerTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initNumBerPicker();
    }

    private void initNumBerPicker() {
        // A single Calendar instance supplies both starting values.
        Calendar c = Calendar.getInstance();
        hournp = new NumberPicker(context);
        // Values outside 0-23 are clamped by NumberPicker, so setDate(25, x) lands on 23.
        hournp.setMaxValue(23);
        hournp.setMinValue(0);
        hournp.setValue(c.get(Calendar.HOUR_OF_DAY));
        hournp.setBackgroundColor(Color.TRANSPARENT);
        // Both pickers are 80dp wide and 120dp tall with zero margins, so the colon sits flush
        // between them.
        LinearLayout.LayoutParams llp = new LayoutParams(Utils.dp2px(context, 80), Utils.dp2px(context, 120));
        llp.setMargins(0, 0, 0, 0);
        hournp.setLayoutParams(llp);
        //透明
        try {
            // Any failure here is only logged, and the default divider stays visible.
            Field selectionDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            selectionDivider.set(hournp, new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.addView(hournp);

        TextView maohao = new TextView(context);
        // The colon is 20dp wide and has the same 120dp height, so gravity CENTER lines it up with
        // the middle row of both pickers.
        maohao.setLayoutParams(new LayoutParams(Utils.dp2px(context, 20), Utils.dp2px(context, 120)));
        maohao.setGravity(Gravity.CENTER);
        maohao.setText(":");
        this.addView(maohao);

        minutenp = new NumberPicker(context);
        minutenp.setMaxValue(59);
        minutenp.setMinValue(0);
        minutenp.setValue(c.get(Calendar.MINUTE));
        minutenp.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams llp1 = new LayoutParams(Utils.dp2px(context, 80), Utils.dp2px(context, 120));
        llp1.setMargins(0, 0, 0, 0);
        minutenp.setLayoutParams(llp1);
        //透明
        try {
            Field selectionDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            selectionDivider.set(minutenp, new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.addView(minutenp);
    }

    /**
     * Only values of 0 or above are applied; NumberPicker clamps values out of range.
     */
    public void setDate(int hour, int minute) {
        // For example, setDate(-1, 30) keeps the current hour and moves only the minutes to 30.
        if (hour >= 0) {
            hournp.setValue(hour);
        }
        if (minute >= 0) {
            minutenp.setValue(minute);
        }
    }

    /**
     * Hour 9 and minute 5 are joined as formatAA(9) + ":" + formatAA(5).
     */
    public String gettime() {
        StringBuilder sb = new StringBuilder();
        sb.append(Utils.formatAA(hournp.getValue())).
                append(":").
                append(Utils.formatAA(minutenp.getValue()));
        return sb.toString();
    }

    public int gethour() {
        // Raw picker value, always within 0-23.
        return hournp.getValue();
    }

    public int getminute() {
        // Raw picker value, always within 0-59.
        return minutenp.getValue();
    }
}
