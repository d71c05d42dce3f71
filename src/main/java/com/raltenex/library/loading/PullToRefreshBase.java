package com.raltenex.library.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的外壳: 上面一个提示文字, 中间是可滚动的 view, 下面一个提示文字。
 * 滚动到顶部再下拉, 或滚动到底部再上拉, 超过 PULL_DISTANCE_DP 松手即回调监听,
 * 提示文字一直显示到 onRefreshComplete()。提示文字不放进列表里, 所以列表的 position 不变。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    //松手触发需要拉动的距离
    private static final int PULL_DISTANCE_DP = 50;

    private T mRefreshableView;
    private TextView headerlabel, footerlabel;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private int mTouchSlop, mPullDistance;
    private float mDownX, mDownY;
    private int pulling = 0;//1 下拉 -1 上拉 0 没有拉动
    private boolean isrefreshing = false;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        headerlabel = createlabel(context);
        super.addView(headerlabel, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context);
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        footerlabel = createlabel(context);
        super.addView(footerlabel, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createlabel(Context context) {
        TextView label = new TextView(context);
        int pd = (int) (10 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pd, pd, pd, pd);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xff666666);
        label.setTextSize(13);
        label.setVisibility(View.GONE);
        return label;
    }

    //生成中间可滚动的 view
    protected abstract T createRefreshableView(Context context);

    //已在顶部, 可以下拉
    protected abstract boolean isReadyForPullStart();

    //已在底部, 可以上拉
    protected abstract boolean isReadyForPullEnd();

    protected final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    //加载结束, 隐藏提示
    public void onRefreshComplete() {
        isrefreshing = false;
        pulling = 0;
        headerlabel.setVisibility(View.GONE);
        footerlabel.setVisibility(View.GONE);
    }

    //按拉动方向判断是否开始拉动
    private boolean checkpull(float x, float y) {
        float dy = y - mDownY;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(x - mDownX)) {
            if (dy > 0 && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                pulling = 1;
            } else if (dy < 0 && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                pulling = -1;
            }
        }
        return pulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isrefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return checkpull(ev.getX(), ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isrefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0 && !checkpull(event.getX(), event.getY())) {
                    return true;
                }
                float distance = (event.getY() - mDownY) * pulling;
                TextView label = pulling == 1 ? headerlabel : footerlabel;
                if (distance <= 0) {
                    label.setVisibility(View.GONE);
                } else {
                    label.setVisibility(View.VISIBLE);
                    if (distance >= mPullDistance) {
                        label.setText("松开刷新");
                    } else {
                        label.setText(pulling == 1 ? "下拉刷新" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) {
                    float dist = (event.getY() - mDownY) * pulling;
                    if (event.getAction() == MotionEvent.ACTION_UP && dist >= mPullDistance) {
                        setrefreshing(pulling);
                    } else {
                        headerlabel.setVisibility(View.GONE);
                        footerlabel.setVisibility(View.GONE);
                    }
                }
                pulling = 0;
                return true;
        }
        return true;
    }

    private void setrefreshing(int direction) {
        isrefreshing = true;
        if (direction == 1) {
            footerlabel.setVisibility(View.GONE);
            headerlabel.setText("正在刷新...");
            headerlabel.setVisibility(View.VISIBLE);
            if (mListener != null) {
                mListener.onPullDownToRefresh(this);
            }
        } else {
            headerlabel.setVisibility(View.GONE);
            footerlabel.setText("正在加载...");
            footerlabel.setVisibility(View.VISIBLE);
            if (mListener != null) {
                mListener.onPullUpToRefresh(this);
            }
        }
    }
}
