/*
 * Extends GridView so that vertical overscroll is allowed up to a fixed density-scaled distance
 * and, when a touch ends with the content still pulled past its edge, the grid is pushed back to
 * rest. The spring-back works by reflection into the framework list class, and any failure there
 * is only logged.
 */
package com.torsazo.wearable.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BounceGridView extends GridView {

	private static String TAG = "BounceGridView";

	private static final String FIELD_MFLINGRUNNABLE = "mFlingRunnable";
	private static final String METHOD_STARTSPRINGBACK = "startSpringback";

	private static final int MAX_Y_OVERSCROLL_DISTANCE = 50;

	private int mMaxYOverscrollDistance;

	public BounceGridView(Context context) {
		this(context, null);
	}

	public BounceGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BounceGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final float density = metrics.density;

		// 50 dp converted to pixels: at density 2.0 the cap is 100 pixels.
		mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// The caller's vertical limit is replaced by the fixed cap; the horizontal limit passes
		// through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				mMaxYOverscrollDistance, isTouchEvent);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A nonzero scroll offset after the finger lifts or the gesture is cancelled means
				// the grid is still overscrolled.
				if(getScrollY() != 0) {
					startSpringback();
				}
				break;
		}
		return result;
	}

	// Reaches into AbsListView's private fling runnable to bounce back from overscroll.
	private void startSpringback() {
		try {
			// Two levels up from the runtime class, which for a BounceGridView itself is
			// AbsListView. If the runnable field holds null, the call below throws and the catch
			// logs it.
			Field field = this.getClass().getSuperclass().getSuperclass()
					.getDeclaredField(FIELD_MFLINGRUNNABLE);
			field.setAccessible(true);
			Object object = field.get(this);
			Method method = object.getClass().getDeclaredMethod(
					METHOD_STARTSPRINGBACK);
			method.setAccessible(true);
			method.invoke(object);
		} catch (Exception e) {
			Log.e(TAG, "Failed startSpringback.", e);
		}
	}

}
