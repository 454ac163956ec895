package com.torsazo.wearable.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.wearable.R;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Arc-shaped scroll indicator on the right side of the screen; hidden by default, shown while
 * scrolling and faded out a second after it stops.
 */
public class RoundScrollBar extends View{
    private static final String TAG = "RoundScrollBar";
    private static final boolean DBG = false;
    private static final float START_ANGLE = -45;
    private static final float SWEEP_ANGLE = 90;
    private static final float STROKE_WIDTH = 5.0f;
    private static final float MIN_SWEEP = 3.0f;
    private static final int MSG_REFESH = 1;
    // scroll state
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    private static final int SCROLL_STATE_FLING = 2; 
    
    private static final int DISMISS_DELAY_TIME = 1000;
    private static final int ANIMATOR_DURATION = 200;
    
    private static final int DEFUALT_VISIBLE_CNT = 3;  // when total count larger than 3, visible count will ignore
    private static final int DEFUALT_COLUMN = 1;       // Default grid column

    // when scroll been stoppen, in case of than pixel not be 0, and move 1-2 pixel,
    // so from 0 pixel to 4 pixel should be round scroll bar top and hiding it. 
    private static final int MAX_DEALTA = 4; 

    private static final int FACTOR = 32;
    
    private boolean mIsTopOrBottom = false;
    private boolean mNeedShowDelay = false;
    private int mVisibleItemCount = 0;
    private int mHeightAdjust = 0;
    
    private float mRatation = 0; 
    private float mSweep = 0;
    
    private Paint mPaint = new Paint();
    private RectF mOval = null;
    private float mRotation;

    public RoundScrollBar(Context context) {
        super(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Square oval inset by 1/32 of the screen width on every side, sized from width alone;
        // e.g. 320 px gives an oval from 10 to 310.
        int roundScrollSize = dm.widthPixels / FACTOR;
        int imageSize = dm.widthPixels - roundScrollSize;
        mOval = new RectF(roundScrollSize, roundScrollSize, imageSize, imageSize);
        setVisibility(View.GONE);  // in default is hidden, only when need, it will be visible
    }  

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true); // smooth
        mPaint.setStrokeWidth(STROKE_WIDTH); // line width
        mPaint.setColor(getResources().getColor(R.color.progress_bg_color));
        // Track arc: a fixed 90 degrees from -45, the right side of the oval, since 0 degrees is 3
        // o'clock and angles run clockwise.
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.progress_color));
        // Rotated only after the track is drawn, so just the progress arc moves; its start shifts
        // clockwise by mRotation degrees.
        canvas.rotate(mRotation, mOval.centerX(), mOval.centerY());
        canvas.drawArc(mOval, START_ANGLE, mSweep, false, mPaint);
    }
    
    public void scrollStateChanged(int scrollState) {
        // At the top or bottom a hidden bar is not shown yet; the request is remembered, and
        // roundScrollChange shows the bar once the list leaves the edge.
        if(mIsTopOrBottom && getVisibility() == View.GONE) {
            mNeedShowDelay = (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL);
            return ;
        }
        mNeedShowDelay = false;
        switch (scrollState) {
            case SCROLL_STATE_IDLE: {
                scrollBarVisibility(false);
                break;
            }
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING: {
                scrollBarVisibility(true);
                break;
            }
        }
    }
    
    /**
     * Sets the sweep and rotation of the progress arc and redraws it.
     * @param sweep  :the sweep of arc it presents progress size.
     * @param rotation  :the rotation of arc,it present the arc clockwise rotation angle.
     */
    public void scroll(float sweep, float rotation) {
        mSweep = sweep;
        mRotation = rotation;
        invalidate();
    }

    public void setHeightAdjust(int heightAdjust) {
        mHeightAdjust = heightAdjust;
    }
    
    public void scrollBarVisibility(boolean isShow) {
        Message msg = new Message();
        msg.what = MSG_REFESH;
        Bundle data = new Bundle();
        data.putBoolean("show", isShow);
        msg.setData(data);
        // Only the last request counts: a later show drops a pending hide, and repeated hides
        // restart the one-second delay.
        mHandler.removeMessages(MSG_REFESH);
        // Shows at once; hides after DISMISS_DELAY_TIME.
        mHandler.sendMessageDelayed(msg, (isShow ? 0 : DISMISS_DELAY_TIME));
    }

    /**
     * Bound to the main looper, so visibility and alpha change on the UI thread whoever calls
     * scrollBarVisibility.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        ValueAnimator mScrollBarAnim;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_REFESH: {
                final boolean isShow = msg.getData().getBoolean("show");
                final float from = isShow ? 0 : 1;
                final float to = isShow ? 1 : 0;
                // A fade still running is cancelled so two animators never set alpha at once.
                if (mScrollBarAnim != null && (mScrollBarAnim.isRunning() || mScrollBarAnim.isStarted())) {
                    mScrollBarAnim.cancel();
                }
                mScrollBarAnim = ValueAnimator.ofFloat(from, to);
                mScrollBarAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        RoundScrollBar.this.setAlpha(value);
                        if (isShow && value == 1) {
                            RoundScrollBar.this.setVisibility(View.VISIBLE);
                        } else if (!isShow && value == 0) {
                            RoundScrollBar.this.setVisibility(View.GONE);
                        }
                    }
                });
                // Showing is immediate; the animator is built but only started for hiding.
                if (isShow) {
                    RoundScrollBar.this.setVisibility(View.VISIBLE);
                    RoundScrollBar.this.setAlpha(1);
                } else {
                    // Hiding fades alpha from 1 to 0 over 200 ms and sets GONE on the final frame.
                    mScrollBarAnim.setDuration(ANIMATOR_DURATION);
                    mScrollBarAnim.start();
                }
                break;
            }
            default:break;
            }
        }
    };

    /**
     * roundScrollChange(total visible count save to 3) 
     * @param firstVisibleItem  first visible view position index
     * @param totalItemCount  total count of item
     */
    public void roundScrollChange(int firstVisibleItem, int totalItemCount) {
        // Sweep is 90 * min(3, total) / total; e.g. total 10 gives 27 degrees, and rotation
        // reaches 63 at the last item, where the arc end meets the track end.
        int div = totalItemCount > DEFUALT_VISIBLE_CNT ? DEFUALT_VISIBLE_CNT : totalItemCount;
        mSweep = SWEEP_ANGLE * div / totalItemCount;
        mRatation = (totalItemCount <= 1) ? 0 : ((SWEEP_ANGLE - mSweep) * firstVisibleItem / (totalItemCount - 1));
        scroll(mSweep, mRatation);
    }

    /**
     * roundScrollChange single columns parameters
     * @param view must be ListView or GridView
     * @param firstVisibleItem the first visible item position index
     * @param visibleItemCount the visible items count
     * @param totalItemCount total items count
     */
    public void roundScrollChange(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        roundScrollChange(view, DEFUALT_COLUMN, firstVisibleItem, visibleItemCount, totalItemCount);
    }
    
    /**
     * roundScrollChange multi columns parameters
     * @param view must be ListView or GridView
     * @param column must be the column of GridView
     * @param firstVisibleItem the first visible item position index
     * @param visibleItemCount the visible items count
     * @param totalItemCount total items count
     */
    public void roundScrollChange(ViewGroup view, int column, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(view.getChildCount() <= 0 || column <= 0) return ;
        // Visible rows are captured on the first call only and reused afterwards.
        if(mVisibleItemCount == 0) {
            // Rounded up to whole rows; e.g. 7 visible items in 2 columns is 4 rows.
            mVisibleItemCount = (visibleItemCount + column - 1) / column;
        }
        int firstVisibleRow = (firstVisibleItem + column - 1) / column;
        int totalRows = (totalItemCount + column - 1) / column;
        mSweep = SWEEP_ANGLE * mVisibleItemCount / totalRows;
        // Very short arcs are widened to 3 degrees so they stay visible; 0 stays 0.
        mSweep = (mSweep < MIN_SWEEP && mSweep > 0) ? MIN_SWEEP : mSweep;
        // Scroll offset is estimated from the first child's height, so all rows are taken to be
        // that tall.
        int itemPositionY = firstVisibleRow * view.getChildAt(0).getHeight() ;
        int viewHeight = view.getChildAt(0).getHeight() * ((totalItemCount + column - 1) / column);
        int scrolledY = itemPositionY + view.getPaddingTop() - view.getChildAt(0).getTop();
        int screenHeight = view.getHeight();
        // Largest scroll offset: content height minus viewport height, plus paddings and
        // mHeightAdjust.
        int scrolledYMax = viewHeight - screenHeight + view.getPaddingTop() + view.getPaddingBottom() + mHeightAdjust;

        // Rotation follows the scrolled fraction; e.g. sweep 30, scrolledY 200, scrolledYMax 800
        // gives 60 * 200 / 800 = 15 degrees. When the content fits, the arc stays at the top.
        mRatation = (scrolledYMax <= 0) ? 0 : ((SWEEP_ANGLE - mSweep) * (scrolledY) / (scrolledYMax)); 
        if (DBG) Log.d(TAG, "[Round Scroller] itemPositionY=" + itemPositionY + ",viewHeight=" + viewHeight
                + ",scrolledY=" + scrolledY + ",screenHeight=" + screenHeight + ",scrolledYMax=" + scrolledYMax
                + ",rotation=" + mRatation);

        // if at top or bottom, when first touch and scroll, should not visible scrollbar
        mIsTopOrBottom = (Math.abs(scrolledY) <= MAX_DEALTA || Math.abs(scrolledYMax - scrolledY) <= MAX_DEALTA);
        scroll(mSweep, mRatation);
        //show the round scroll bar when mNeedShowDelay and not on top or bottom.
        if(mNeedShowDelay && !mIsTopOrBottom) {
            Log.d(TAG, "Show it delay");
            scrollBarVisibility(true);
            mNeedShowDelay = false;
        }
    }
}
