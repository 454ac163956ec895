/*
 * Shows a horizontal row of page dots, one ImageView per page, with one dot using the selected
 * drawable. setIndicatorView rebuilds the row through init whenever the child count differs from
 * the total, then swaps drawables between the old selected dot and the new one, tracked in
 * mPrePage.
 */
package com.torsazo.wearable.view;

import android.content.Context;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IndicatorView extends LinearLayout{
    /**
     * Index of the dot now showing the selected drawable; init selects dot 0, so a rebuild resets
     * this to 0.
     */
    private int mPrePage = 0;
    public IndicatorView(Context context) {
        super(context);
    }
    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setIndicatorView(int totalCount, int currentCount) {  // current count start with 0
        if (getChildCount() != totalCount) {    // init indicator
            if (getChildCount() != 0) {
                removeAllViews();
                mPrePage = 0;
            }
            init(totalCount);
        }
        // Selecting the current page again returns before any drawable swap.
        if(currentCount == mPrePage) return;   // no need change
        if(currentCount >= totalCount) return; // currentCount is error
        ((ImageView)getChildAt(currentCount)).setImageResource(R.drawable.dot_selected);
        ((ImageView)getChildAt(mPrePage)).setImageResource(R.drawable.dot_unselected);
        mPrePage = currentCount;
    }
    
    private void init(int totalCount) {
        setOrientation(LinearLayout.HORIZONTAL);   // add first page view
        int dotResId = 0;
        for(int i=0;i <totalCount;i++) {
            ImageView image = new ImageView(getContext());
            // Dot 0 starts selected, matching mPrePage after a rebuild.
            dotResId = (i > 0)? R.drawable.dot_unselected : R.drawable.dot_selected;
            image.setImageResource(dotResId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The left margin is 4 raw pixels, not dp.
            params.setMargins(4, 0, 0, 0);
            addView(image, params);
        }
    }
    
}
