/*
 * A confirm-or-cancel panel that inflates a round or rectangular layout to match the screen shape
 * and exposes the title, subtitle and two button views. Its setters return this so calls can be
 * chained.
 */
package com.torsazo.wearable.view;

import android.content.Context;
import android.support.wearable.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfirmDialogView extends RelativeLayout {

    public TextView mTitle;
    public TextView mSubTitle;
    public ImageView mConfirmButton;
    public ImageView mCancelButton;

    public ConfirmDialogView(Context context) {
        super(context);
        // Both layouts need all four ids looked up below, since findViewById returns null for a
        // missing id and the setters would then throw.
        View.inflate(
                context,
                ViewUtils.isCircular(context)
                        ? R.layout.confirmation_dialog_round
                        : R.layout.confirmation_dialog_rect,
                this);

        mTitle = (TextView) findViewById(R.id.title);
        mSubTitle = (TextView) findViewById(R.id.subtitle);
        mConfirmButton = (ImageView) findViewById(R.id.btn_confirm);
        mCancelButton = (ImageView) findViewById(R.id.btn_cancel);
    }

    public ConfirmDialogView setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public ConfirmDialogView setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
        return this;
    }

    /**
     * Each call replaces the listener set before on that button.
     */
    public ConfirmDialogView setConfirmClickListener(OnClickListener clickListener) {
        mConfirmButton.setOnClickListener(clickListener);
        return this;
    }

    public ConfirmDialogView setCancelClickListener(OnClickListener clickListener) {
        mCancelButton.setOnClickListener(clickListener);
        return this;
    }
}
