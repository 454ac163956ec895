package com.torsazo.wearable.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * This is a view that can be expanded, its expand direction is corresponding to
 * layout gravity {@link android.widget.FrameLayout.LayoutParams#gravity} while
 * its gravity is in {@code <top, left, right>}.
 * <p/>
 * Its ability is:
 * <p/>
 * 1. Expand operation will be performed when somebody call {@link ExpandView#expand} {@link ExpandView#collapsed}.
 * <p/>
 * 2. User flings view to expand when pointer move beyond
 * {@link ExpandView#EXPAND_THRESHOLD} or touch velocity larger than
 * {@link ExpandView#getExpandMinVelocity()} and expand finally if user lift
 * pointer.
 * <p/>
 * 3. When view is in expanded status touch eage to fling it back to wrapped
 * status until user lift pointer.
 * <p/>
 */
@SuppressLint({ "RtlHardcoded", "ClickableViewAccessibility" })
public class ExpandView extends FrameLayout implements View.OnLayoutChangeListener {
    // onSlide fires on every drag step and every animation frame; onExpaned and onCollapsed fire
    // only when the expanded state actually changes.
    public interface ExpandListener {
        /**
         * Called when expand view be expanded.
         *
         * @param view
         *            The view is linked with this method
         */
        void onExpaned(View view);

        /**
         * Called when expand view be collapsed.
         *
         * @param view
         *            The view is linked with this method
         */
        void onCollapsed(View view);

        /**
         * Called when expand view be slided based on user scroll or expand
         * operation.
         *
         * @param view
         *            The view is linked with this method
         * @param slideOffset
         *            The new value in range [0,1] represent the progress of
         *            slide
         */
        void onSlide(View view, float slideOffset);
    }

    private static final int[] LAYOUT_ATTRS = new int[] {
            android.R.attr.layout_gravity
    };

    // Minimum velocity threshold to perform expand animations
    // according to dp/second.
    private static final int MIN_FLING_VELOCITY = 1500;

    // Expand threshold, if distance of movement toward expansion
    // direction exceeds this value, performance expand animation
    private static final float EXPAND_THRESHOLD = 0.5f;

    // Collapse threshold, the value is movement distance in the
    // opposite direction (collapsed movement)
    private static final float COLLAPSE_THRESHOLD = 0.25f;

    // Animation duration of expanse operation
    private static final long EXPAND_DURATION = 200;

    // Size of edges toward collapse direction to catch touch event
    private static final int EXPAND_EDGE_SIZE = 30;

    // Touch catch state
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private int mTouchState = TOUCH_STATE_REST;

    private float mLastMotionX;
    private float mLastMotionY;

    // Expand view direction
    private int mGravity = Gravity.NO_GRAVITY;

    /** The size of the area to drag the content of the drawer */
    private int mCollapseEdgeSize;

    private int mExpandEdgeSize;

    // Minimum velocity to perform expand operation in pixels/second
    private float mMinVelocity;
    private VelocityTracker mVelocityTracker;

    private boolean mIsExpanded = false;
    private boolean mNextExpandedStatus = false;

    private boolean mTranslationFinished = true;

    private ExpandListener mExpandListener = null;

    public ExpandView(Context context) {
        this(context, null);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
        // Only layout_gravity is read. The class acts only when it equals exactly TOP, LEFT or
        // RIGHT, so BOTTOM or a combined value such as TOP|LEFT leaves the view inert.
        mGravity = a.getInt(0, Gravity.NO_GRAVITY);
        a.recycle();
        final float density = context.getResources().getDisplayMetrics().density;
        // The collapse edge is as wide as the screen in pixels, not a dp strip like the expand
        // edge.
        mCollapseEdgeSize = context.getResources().getDisplayMetrics().widthPixels;
        // 30 dp in pixels, e.g. 60 px at density 2.
        mExpandEdgeSize = (int)(EXPAND_EDGE_SIZE * density);
        // 1500 dp/s in pixels per second, e.g. 3000 px/s at density 2.
        mMinVelocity = density * MIN_FLING_VELOCITY;
        // Removed again after the first layout, which parks the view at its hidden offset once its
        // size is known.
        addOnLayoutChangeListener(this);
    }

    /**
     * This method can be called to register expand listener.
     *
     * @param listener
     *            The listener callbacks come from
     */
    public void setExpandListener(ExpandListener listener) {
        mExpandListener = listener;
    }

    /**
     * Get view expand minimum velocity of fling operation.
     *
     * @return The minimum velocity in pixels/second
     */
    public float getExpandMinVelocity() {
        return mMinVelocity;
    }

    /**
     * Get expand animation duration. It will be used when fling view to wrapped
     * status.
     *
     * @return The duration in milliseconds, it is 200ms by default.
     */
    public long getExpandAnimationDuration() {
        return EXPAND_DURATION;
    }

    /**
     * Return current gravity, read from the layout gravity attribute.
     *
     * @return Current gravity
     */
    public int getGravity() {
        return mGravity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // A new gesture drops the old velocity tracker and touch state before this event is
        // recorded.
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                mLastMotionY = y;
                mLastMotionX = x;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The tracked velocity, in pixels per second, lets a fling decide with the
                // position in canExpanded.
                mVelocityTracker.computeCurrentVelocity(1000);
                releaseViewForPointerUp(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
                // Runs after the release so the next gesture starts from rest with a fresh
                // tracker.
                cancel();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Deltas are measured from the last point that moved the view, or the ACTION_DOWN
                // point before the first drag.
                final float deltaMoveY = ev.getY() - mLastMotionY;
                final float deltaMoveX = ev.getX() - mLastMotionX;
                // Intercept only a move mostly along the gravity axis and longer than 1 px, so
                // taps and cross-axis scrolls still reach the children.
                if ((mGravity == Gravity.TOP
                        && Math.abs(deltaMoveY) > Math.abs(deltaMoveX)
                        && Math.abs(deltaMoveY) > 1.0f)
                        || ((mGravity == Gravity.LEFT || mGravity == Gravity.RIGHT)
                                && Math.abs(deltaMoveX) > Math.abs(deltaMoveY)
                                && Math.abs(deltaMoveX) > 1.0f)) {
                    dragTo(deltaMoveX, deltaMoveY);
                    mLastMotionX = ev.getX();
                    mLastMotionY = ev.getY();
                    mTouchState = TOUCH_STATE_SCROLLING;
                    // Returning true takes the rest of the gesture from the children; later moves
                    // arrive in onTouchEvent already in the scrolling state.
                    return true;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the settle animation runs every event is swallowed, so touches cannot move the
        // view under the animator.
        if (!mTranslationFinished) {
            return true;
        }

        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                mLastMotionY = y;
                mLastMotionX = x;
                // A down on the collapse edge starts a drag at once; elsewhere moves are ignored
                // until onInterceptTouchEvent switches to scrolling.
                if (isCollapseEdgesTouched((int)x, (int)y)) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                    return true;
                } else {
                    mTouchState = TOUCH_STATE_REST;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                mVelocityTracker.computeCurrentVelocity(1000);
                releaseViewForPointerUp(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
                cancel();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    final float deltaMoveY = ev.getY() - mLastMotionY;
                    final float deltaMoveX = ev.getX() - mLastMotionX;
                    dragTo(deltaMoveX, deltaMoveY);
                    mLastMotionX = ev.getX();
                    mLastMotionY = ev.getY();
                    return true;
                }
                break;
            }
        }
        // Always consumed, so the rest of the gesture keeps arriving here even when no drag
        // started.
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * Return if view is translated, It will return false if animation is being
     * executed.
     *
     * @return true for view is translated, false if view is being translated by
     *         animation
     */
    public boolean isTranslationFinished() {
        return mTranslationFinished;
    }

    public void dragTo(float dx, float dy) {
        // Drags are dropped while the animator owns the translation.
        if (!mTranslationFinished) {
            return;
        }
        if (mGravity == Gravity.LEFT) {
            // Clamped between hidden (-width) and fully shown (0), truncated to whole pixels; e.g.
            // width 320, translationX -100, dx -300 gives -320.
            int clampedDx = clamp((int)(getTranslationX() + dx), -getWidth(), 0);
            setTranslationX(clampedDx);
        } else if (mGravity == Gravity.RIGHT) {
            // RIGHT mirrors LEFT: hidden is +width.
            int clampedDx = clamp((int)(getTranslationX() + dx), 0, getWidth());
            setTranslationX(clampedDx);
        } else if (mGravity == Gravity.TOP) {
            // TOP hides upward: hidden is -height.
            int clampedDy = clamp((int)(getTranslationY() + dy), -getHeight(), 0);
            setTranslationY(clampedDy);
        }
        dispatchOnSlide();
    }

    private static int clamp(int value, int min, int max) {
        return Math.min(max, Math.max(min, value));
    }

    /**
     * Return if the edges which used to collapse view is touched.
     *
     * @param x
     *            The x position of touch point
     * @param y
     *            The y position of touch point
     * @return True for touched edges
     */
    private boolean isCollapseEdgesTouched(int x, int y) {

        // Only the clause for the current gravity can match, so each gravity has one collapse
        // edge: bottom for TOP, right for LEFT, left for RIGHT.
        if (mGravity != Gravity.NO_GRAVITY && ((y > getBottom() - mCollapseEdgeSize
                && mGravity == Gravity.TOP)
                || (x > getRight() - mCollapseEdgeSize && mGravity == Gravity.LEFT)
                || (x < getLeft() + mCollapseEdgeSize && mGravity == Gravity.RIGHT))) {
            return true;
        }

        return false;
    }

    /**
     * Return if the edges which used to expand view is touched.
     *
     * @param x
     *            The x position of touch point
     * @param y
     *            The y position of touch point
     * @return True for touched edges
     */
    public boolean isExpandEdgesTouched(int x, int y) {
        // Expand edges are mExpandEdgeSize strips on the side the view enters from: top for TOP,
        // left for LEFT, right for RIGHT.
        if (mGravity != Gravity.NO_GRAVITY && ((y < mExpandEdgeSize && mGravity == Gravity.TOP)
                || (x < mExpandEdgeSize && mGravity == Gravity.LEFT)
                || (x > getRight() - mExpandEdgeSize && mGravity == Gravity.RIGHT))) {
            return true;
        }

        return false;
    }

    /**
     * Call this method to expand view toward {@link ExpandView#mGravity} with
     * animation, nothing will be happened if view has been expanded or expand
     * operation be canceled by another manipulation.
     */
    public void expand(boolean anim) {
        // Just above the fling minimum, so the velocity test in canExpanded passes even when the
        // position test fails.
        float fakeVelocity = getExpandMinVelocity() + 1;
        // A RIGHT view expands by moving left, so its velocity is negative.
        if (mGravity == Gravity.RIGHT)
            fakeVelocity = -fakeVelocity;
        if (anim) {
            // Animated requests take the same decision path as a finger release and are ignored
            // while an animation is running.
            releaseViewForPointerUp(fakeVelocity, fakeVelocity);
        } else if (!mIsExpanded) {
            mIsExpanded = true;
            // Zero translation is the fully shown position.
            setViewTranslation(0);
            dispatchOnExpaned();
        }
    }

    /**
     * Call this method to collapse view with animation, nothing will be
     * happened if view has been collapsed or collapse operation be canceled by
     * another manipulation.
     */
    public void collapsed(boolean anim) {
        float fakeVelocity = getExpandMinVelocity() + 1;
        // LEFT and TOP collapse toward negative x or y, so their velocity is negative.
        if (mGravity == Gravity.LEFT || mGravity == Gravity.TOP)
            fakeVelocity = -fakeVelocity;
        if (anim) {
            releaseViewForPointerUp(fakeVelocity, fakeVelocity);
        } else if (mIsExpanded) {
            mIsExpanded = false;
            // Jumps straight to the hidden offset, firing onSlide and then onCollapsed.
            setViewTranslation(getInitialTranslation());
            dispatchOnCollapsed();
        }
    }

    /**
     * This method is invoked when the user lifts your pointer or cancel motion
     * event, the user don't scroll and fling the view itself, but want it be
     * expanded or collapsed, I will judge if the view to be expanded based on
     * the dragged position and touch velocity.
     * <p/>
     * If I think it should be expanded, it will flying expand, else I will
     * collapse it.
     *
     * @param xvel
     *            The x velocity of the pointer, Its moving direction is left or
     *            right. +:right, -:left
     * @param yvel
     *            The y velocity of the pointer, Its moving direction is up or
     *            down. +:down, -:up.
     */
    public void releaseViewForPointerUp(float xvel, float yvel) {
        // A release during a running animation is ignored, so the first target wins.
        if (!mTranslationFinished) {
            return;
        }

        mNextExpandedStatus = canExpanded(xvel, yvel);
        float curTranslation = getCurrentTranslation();
        // Expanded means translation 0; collapsed means the hidden offset from
        // getInitialTranslation.
        float nextTranslation = mNextExpandedStatus ? 0 : getInitialTranslation();

        if (curTranslation != nextTranslation) {
            // Set before start, so drags, touches and further releases are blocked until the
            // animator ends or is cancelled.
            mTranslationFinished = false;
            // ObjectAnimator finds setViewTranslation through the property name "viewTranslation",
            // so renaming that setter breaks the animation.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "viewTranslation",
                    curTranslation, nextTranslation);
            animator.setDuration(getExpandAnimationDuration());
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(mAnimatorListener);
            animator.start();
        } else {
            // Already at the target: state and callbacks update at once with no animation.
            updateExpandStatus();
        }
    }

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Status is updated before mTranslationFinished is reset, so onExpaned and onCollapsed
            // still see isTranslationFinished() return false.
            updateExpandStatus();
            mTranslationFinished = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mTranslationFinished = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Call it when will be expanded or collapsed.
     */
    private void updateExpandStatus() {
        // Callbacks fire only on a real change; settling back into the same state fires none.
        if (mNextExpandedStatus != mIsExpanded) {
            mIsExpanded = mNextExpandedStatus;
            if (mIsExpanded) {
                dispatchOnExpaned();
            } else {
                dispatchOnCollapsed();
            }
        }
    }

    // Public because the animator calls it by name; each call also reports progress through
    // onSlide.
    public void setViewTranslation(float translation) {
        if (mGravity == Gravity.LEFT || mGravity == Gravity.RIGHT) {
            setTranslationX(translation);
        } else if (mGravity == Gravity.TOP) {
            setTranslationY(translation);
        }
        dispatchOnSlide();
    }

    private float getCurrentTranslation() {
        if (mGravity == Gravity.LEFT || mGravity == Gravity.RIGHT) {
            return getTranslationX();
        } else if (mGravity == Gravity.TOP) {
            return getTranslationY();
        }
        // NO_GRAVITY or any other value has no axis, so translation reads as 0.
        return 0;
    }

    // Offset that moves the view fully off its gravity edge.
    private float getInitialTranslation() {
        if (mGravity == Gravity.LEFT) {
            return -getWidth();
        } else if (mGravity == Gravity.RIGHT) {
            return getWidth();
        } else if (mGravity == Gravity.TOP) {
            return -getHeight();
        }
        return 0;
    }

    /**
     * Return if view should be expanded.
     *
     * @param xvel
     *            The x velocity of pointer lifted
     * @param yvel
     *            The y velocity of pointer lifted
     * @return true for view be expanded, false for view be collapsed.
     */
    private boolean canExpanded(float xvel, float yvel) {
        // While collapsed, position is tested first and velocity only when position says
        // collapse. While expanded, a fling toward collapse is tested first, so collapsed(true)
        // and a fast fling collapse a fully shown view; with no velocity the position decides.
        if (!mIsExpanded) {
            // While collapsed, more than half shown expands; e.g. LEFT width 320 expands once
            // translationX > -160.
            if ((mGravity == Gravity.LEFT && getTranslationX() > -getWidth() * EXPAND_THRESHOLD)
                    || (mGravity == Gravity.RIGHT
                            && getTranslationX() < getWidth() * EXPAND_THRESHOLD)
                    || (mGravity == Gravity.TOP
                            && getTranslationY() > -getHeight() * EXPAND_THRESHOLD)) {
                return true;
            } else if (xvel != 0 || yvel != 0) {
                // A fling toward the shown position faster than mMinVelocity also expands; for
                // RIGHT that is a negative xvel.
                if ((mGravity == Gravity.LEFT && xvel > getExpandMinVelocity())
                        || (mGravity == Gravity.RIGHT && xvel < 0
                                && Math.abs(xvel) > getExpandMinVelocity())
                        || (mGravity == Gravity.TOP && yvel > getExpandMinVelocity())) {
                    return true;
                }
            }
        } else {
            // A fling toward the hidden side faster than mMinVelocity collapses the view.
            if (xvel != 0 || yvel != 0) {
                if (!((mGravity == Gravity.LEFT
                        && (xvel >= 0 || Math.abs(xvel) < getExpandMinVelocity())) // moving
                                                                                   // right
                        || (mGravity == Gravity.RIGHT
                                && (xvel <= 0 || xvel < getExpandMinVelocity())) // moving
                                                                                 // left
                        || (mGravity == Gravity.TOP
                                && (yvel >= 0 || Math.abs(yvel) < getExpandMinVelocity())))) { // moving
                                                                                               // down
                    return false;
                }
            }
            // Otherwise the view stays expanded unless pulled back past a quarter of its size;
            // e.g. LEFT width 320 stays while translationX > -80.
            if ((mGravity == Gravity.LEFT && getTranslationX() > -getWidth() * COLLAPSE_THRESHOLD)
                    || (mGravity == Gravity.RIGHT
                            && getTranslationX() < getWidth() * COLLAPSE_THRESHOLD)
                    || (mGravity == Gravity.TOP
                            && getTranslationY() > -getHeight() * COLLAPSE_THRESHOLD)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Call it when view state is reset or canceled.
     */
    private void cancel() {
        // Resets gesture state only; translation and mIsExpanded are left as they are.
        mTouchState = TOUCH_STATE_REST;
        mLastMotionX = 0;
        mLastMotionY = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            // Nulled so the next event obtains a fresh tracker instead of reusing a recycled one.
            mVelocityTracker = null;
        }
    }

    private void dispatchOnExpaned() {
        if (mExpandListener != null) {
            mExpandListener.onExpaned(this);
        }
    }

    private void dispatchOnCollapsed() {
        if (mExpandListener != null) {
            mExpandListener.onCollapsed(this);
        }
    }

    private void dispatchOnSlide() {
        float slideOffset = 0.0f;
        if (mGravity == Gravity.LEFT) {
            // 1 when shown, 0 when hidden; e.g. LEFT width 320 at translationX -80 gives 1 - 0.25
            // = 0.75. With zero size the float division gives a non-finite value.
            slideOffset = 1 - getTranslationX() / -getWidth();
        } else if (mGravity == Gravity.RIGHT) {
            slideOffset = 1 - getTranslationX() / getWidth();
        } else if (mGravity == Gravity.TOP) {
            slideOffset = 1 - getTranslationY() / -getHeight();
        }

        if (mExpandListener != null) {
            mExpandListener.onSlide(this, slideOffset);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
        // Uses the new bounds passed in, parking the view at its hidden offset so it starts
        // collapsed.
        if (mGravity == Gravity.LEFT) {
            int w = right - left;
            setTranslationX(-w);
        } else if (mGravity == Gravity.RIGHT) {
            int w = right - left;
            setTranslationX(w);
        } else if (mGravity == Gravity.TOP) {
            int h = bottom - top;
            setTranslationY(-h);
        }
        // Only the first layout does this; later layouts leave a dragged or expanded view where it
        // is.
        removeOnLayoutChangeListener(this);
    }

    /** return if the view is expand.
     *
     * @return true for view is expanded, false for not expanded.
     */
    public boolean isExpand() {
        return mIsExpanded;
    }

}
