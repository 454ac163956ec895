/*
 * Base activity for a confirm-or-cancel screen: onCreate builds a ConfirmDialogView as the whole
 * content, fills its text from the subclass, and routes the two buttons to onConfirm and onCancel.
 * Subclasses supply the title and the confirm action; cancel just finishes unless overridden.
 */
package com.torsazo.wearable.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.R;
import android.view.View;

public abstract class ConfirmationDialog extends Activity {

    /**
     * Default subtitle from a string resource; override to change it.
     */
    protected String getConfirmationSubtitle() {
        return getString(R.string.are_you_sure);
    }

    public abstract String getConfirmationTitle();

    public abstract void onConfirm(View v);

    public void onCancel(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfirmDialogView confirmDialogView = new ConfirmDialogView(this);

        setContentView(confirmDialogView);

        // The title and subtitle are read once here, so later changes in the subclass are not
        // shown.
        confirmDialogView.setTitle(getConfirmationTitle());
        confirmDialogView.setSubTitle(getConfirmationSubtitle());
        confirmDialogView.setConfirmClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmationDialog.this.onConfirm(v);
                    }
                });
        confirmDialogView.setCancelClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmationDialog.this.onCancel(v);
                    }
                });
    }
}
