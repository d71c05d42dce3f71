package com.raltenex.sdk.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器: 每个子view占一屏, 左右滑动后对齐到一页。
 * mDefaultScreen 在第一次布局时才读取, 所以构造后再赋值也有效。
 */
public class ScrollLayout extends ViewGroup {

    private static final int SNAP_VELOCITY = 600;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private float mDownX, mDownY, mLastX;
    private boolean mIsDragging = false;
    private boolean mFirstLayout = true;
    // 动画结束时要通知 OnViewChange
    private boolean mNotifyChange = false;

    public int mCurScreen = 0;
    public int mDefaultScreen = 0;

    protected OnViewChangeListener mOnViewChangeListener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    public interface OnViewChangeListener {
        // 翻页动画结束, position 为当前页
        void OnViewChange(int position);

        // 松手时要翻页的方向: 1 下一页, -1 上一页 (只有 FQ_ScrollLayout 会调用)
        default void OnViewWillChange(int direction) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
        if (mFirstLayout) {
            mFirstLayout = false;
            mCurScreen = mDefaultScreen;
            scrollTo(mCurScreen * width, 0);
        } else if (changed && mScroller.isFinished()) {
            scrollTo(mCurScreen * width, 0);
        }
    }

    /**
     * 在当前页或之前插入时, 当前页跟着右移一格, 画面不动。
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (index >= 0 && index <= mCurScreen && getChildCount() > 0) {
            mCurScreen++;
            scrollBy(getWidth(), 0);
        }
        super.addView(child, index, params);
    }

    //直接跳到某页, 没有动画
    public void setToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        stopscroll();
        mCurScreen = whichScreen;
        scrollTo(whichScreen * getWidth(), 0);
    }

    //滑动到某页, 结束后回调 OnViewChange
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mCurScreen = whichScreen;
        int delta = whichScreen * getWidth() - getScrollX();
        stopscroll();
        if (delta != 0) {
            mNotifyChange = true;
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            postOnAnimation(scrollrun);
        } else {
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.OnViewChange(mCurScreen);
            }
        }
    }

    //对齐到离当前位置最近的页
    public void snapToDestination() {
        int width = getWidth();
        snapToScreen(width == 0 ? mCurScreen : (getScrollX() + width / 2) / width);
    }

    /**
     * 松手后的处理: direction 为 1 下一页, -1 上一页, 0 回到最近的页。
     */
    protected void handlerrelease(int direction) {
        if (direction == 0) {
            snapToDestination();
        } else {
            snapToScreen(mCurScreen + direction);
        }
    }

    private void stopscroll() {
        mScroller.forceFinished(true);
        mNotifyChange = false;
        removeCallbacks(scrollrun);
    }

    // 用动画回调推进滑动, 结束后通知 OnViewChange
    private Runnable scrollrun = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postOnAnimation(this);
            } else if (mNotifyChange) {
                mNotifyChange = false;
                if (mOnViewChangeListener != null) {
                    mOnViewChangeListener.OnViewChange(mCurScreen);
                }
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // 翻页动画中按下: 停住并接着拖动
                mIsDragging = !mScroller.isFinished();
                if (mIsDragging) {
                    stopscroll();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // 只拦截横向的拖动, 竖向留给子view
                if (dx > mTouchSlop && dx > dy) {
                    mIsDragging = true;
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopscroll();
                mDownX = mLastX = x;
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (mLastX - x), 0);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float moved = x - mDownX;
                int direction = 0;
                if (velocityX > SNAP_VELOCITY || moved > getWidth() / 2) {
                    direction = -1;
                } else if (velocityX < -SNAP_VELOCITY || moved < -getWidth() / 2) {
                    direction = 1;
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsDragging = false;
                handlerrelease(direction);
                break;
        }
        return true;
    }
}
