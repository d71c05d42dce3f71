/*
 * Builds a list row as a vertical stack: a horizontal row holding a left icon, a text label and a
 * right icon, then a 1dp full-width line under it. Callers fill the public icon, label, rticon and
 * line views after construction, and this class only sizes and places them.
 */
package com.dradenor.hyx.adapter_view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.sdk.common.Utils;
import com.dradenor.hyx.R;

/**
 * 模块目的：左图标、文本、右图标的列表项视图，底部带分隔线
 */
public class V_ImgTxtRT extends LinearLayout {
    public ImageView icon = null;
    public TextView label = null;
    public ImageView rticon = null;
    public ImageView line = null;

    public V_ImgTxtRT(Context context) {
        super(context);
        // Vertical orientation puts the horizontal row above the divider line.
        this.setOrientation(VERTICAL);

        // new 横向布局linear
        LinearLayout linear = new LinearLayout(context);
        linear.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 lets the row take all the height that the 1dp divider does not use.
        params.weight = 1;// 设定权重
        linear.setLayoutParams(params);// 设置布局参数
        linear.setOrientation(HORIZONTAL);// 设置成水平
        linear.setPadding(Utils.dp2px(context, 10), 0,
                Utils.dp2px(context, 10), 0);// 设置内边距
        this.addView(linear);

        // 图标
        this.icon = new ImageView(context);
        linear.addView(this.icon);

        // 文本
        this.label = new TextView(context);
        // The label reuses the weighted params object, so inside the horizontal row it stretches
        // across the width between the two icons, pushing rticon to the right edge.
        this.label.setLayoutParams(params);
        this.label.setTextColor(0xff333333);
        this.label.setTextSize(13);
        this.label.setGravity(Gravity.CENTER_VERTICAL);
        this.label.setPadding(Utils.dp2px(context, 10), 0, Utils.dp2px(context, 10), 0);
        linear.addView(this.label);

        // 图标
        this.rticon = new ImageView(context);
        linear.addView(this.rticon);

        // 底部线条
        this.line = new ImageView(context);
        this.line.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, Utils.dp2px(context, 1)));
        this.line.setBackgroundResource(R.color.color_line_black);
        this.addView(this.line);

    }
}
