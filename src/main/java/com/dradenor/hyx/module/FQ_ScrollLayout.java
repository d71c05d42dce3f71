package com.dradenor.hyx.module;

import android.content.Context;

import com.raltenex.sdk.module.ScrollLayout;

/**
 * 日志详情的横向翻页容器。与 ScrollLayout 相同, 只是有监听时松手不自己翻页:
 * 先调用 OnViewWillChange(1 或 -1), 由监听补页后再调用 snapToScreen / snapToDestination。
 */
public class FQ_ScrollLayout extends ScrollLayout {

    public FQ_ScrollLayout(Context context) {
        super(context, null);
    }

    public interface OnViewChangeListener extends ScrollLayout.OnViewChangeListener {
        void OnViewWillChange(int direction);
    }

    @Override
    protected void handlerrelease(int direction) {
        if (direction != 0 && mOnViewChangeListener != null) {
            mOnViewChangeListener.OnViewWillChange(direction);
        } else {
            super.handlerrelease(direction);
        }
    }
}
