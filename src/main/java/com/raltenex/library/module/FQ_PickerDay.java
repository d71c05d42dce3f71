/*
 * Extends the platform DatePicker so the date can be read and written as zero-padded strings, and
 * reshapes its column pickers. At construction findNumberPicker walks the inner layout, resizes
 * each NumberPicker to 50x120dp and keeps them in mPickers. setPickerMargin and setDividerColor
 * work only on that saved list. setDate takes a year-month-day string with 1-based months, or
 * falls back to the current date. getDate and getDate_ymd turn DatePicker's 0-based month back
 * into a 1-based value.
 */
package com.raltenex.library.module;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.raltenex.sdk.common.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FQ_PickerDay extends DatePicker {
    private Context context;

    /**
     * Same order as the children of the inner layout; filled once per construction.
     */
    private List<NumberPicker> mPickers;

    public FQ_PickerDay(Context context) {
        super(context);
        this.context = context;
        findNumberPicker();
    }

    public FQ_PickerDay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        findNumberPicker();
    }

    public FQ_PickerDay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        findNumberPicker();
    }

    /**
     * 获得DatePicker的控件
     */
    private void findNumberPicker() {
        mPickers = new ArrayList<NumberPicker>();
        // Assumes the first child's first child is a LinearLayout whose children are all
        // NumberPickers; any other hierarchy fails with a ClassCastException during construction.
        LinearLayout parent = (LinearLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < parent.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) parent.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) picker.getLayoutParams();
            // Every column gets the same 120dp height and 50dp width.
            layoutParams.height = Utils.dp2px(context, 120);
            layoutParams.width = Utils.dp2px(context, 50);
            picker.setLayoutParams(layoutParams);
            mPickers.add(i, picker);
        }
    }

    public void setDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            // Exactly three dash-separated parts are needed; anything else falls through to the
            // current date, while a non-numeric part throws NumberFormatException.
            String[] split = date.split("-");
            if (split.length == 3) {
                // DatePicker months are 0-based, so a month part of 3 becomes index 2; year and
                // day are passed as written.
                this.updateDate(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
                return;
            }
        }

        // Used for an empty or null string, or for one that does not split into three parts.
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(System.currentTimeMillis());
        int d = ca.get(Calendar.DAY_OF_MONTH);
        int m = ca.get(Calendar.MONTH);
        int y = ca.get(Calendar.YEAR);
        this.updateDate(y, m, d);
    }

    public String getDate() {
        StringBuilder sb = new StringBuilder();
        // Month index 2 and day 7 come out as "03" and "07"; the year is padded the same way.
        sb.append(format2Digits(getYear())).
                append("-").
                append(format2Digits(getMonth() + 1)).
                append("-").
                append(format2Digits(getDayOfMonth()));
        return sb.toString();
    }

    public String getDate_ymd() {
        StringBuilder sb = new StringBuilder();
        // Same values as getDate, joined with the characters 年, 月 and 日 instead of dashes.
        sb.append(format2Digits(getYear())).
                append("年").
                append(format2Digits(getMonth() + 1)).
                append("月").
                append(format2Digits(getDayOfMonth())).
                append("日");
        return sb.toString();
    }

    private String format2Digits(int num) {
        // Pads to at least two digits: 5 gives "05", 12 gives "12", and a four-digit year is
        // unchanged.
        return String.format("%02d", num);
    }

    /**
     * spacing is applied as raw pixels on both sides of every saved picker; on API 17 and later
     * the start and end margins are set too.
     */
    public void setPickerMargin(int spacing) {
        for (NumberPicker picker : mPickers) {
            LinearLayout.LayoutParams pickerLayoutParams = (LinearLayout.LayoutParams) picker.getLayoutParams();
            pickerLayoutParams.setMargins(spacing, 0, spacing, 0);
            if (Build.VERSION.SDK_INT >= 17) {
                pickerLayoutParams.setMarginStart(spacing);
                pickerLayoutParams.setMarginEnd(spacing);
            }
            picker.setLayoutParams(pickerLayoutParams);
        }
    }

    public void setDividerColor(int color) {
        for (int i = 0; i < mPickers.size(); i++) {
            NumberPicker np = mPickers.get(i);
            try {
                // Reads NumberPicker's private mSelectionDivider field by reflection; if it is
                // missing or inaccessible, the error is logged and the remaining pickers are still
                // tried.
                Field selectionDivider = NumberPicker.class.
                        getDeclaredField("mSelectionDivider");
                selectionDivider.setAccessible(true);
                selectionDivider.set(np, new ColorDrawable(color));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
