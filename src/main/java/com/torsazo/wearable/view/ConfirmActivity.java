/*
 * Shows a full-screen confirmation or error message on a watch and closes itself when an icon
 * animation finishes. Callers start it through showConfirm or showError, which pass the message,
 * description and animation type as extras for onCreate to read. onCreate picks the layout and
 * waits for the WatchViewStub to inflate before binding views and text. onResume starts the
 * animation after a short delay, and since that delay and the inflation can finish in either
 * order, mShowOKPending lets the later one start it; the failure type never starts the animation,
 * so this code never finishes it.
 */
package com.torsazo.wearable.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.R;
import android.support.wearable.view.WatchViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class ConfirmActivity extends Activity {
    /**
     * Values for the animation_type extra; only FAILURE_ANIMATION changes behavior, so
     * OPEN_ON_PHONE_ANIMATION acts like SUCCESS_ANIMATION.
     */
    public static final int SUCCESS_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;
    public static final int FAILURE_ANIMATION = 3;
	private TextView mMessage;
    private TextView mDescription;
    private ImageView mIcon;
    private int mType;
    // Set when the 100 ms delay ran out before the stub inflated.
    private boolean mShowOKPending;

    public ConfirmActivity() {
        mType=SUCCESS_ANIMATION;
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("animation_type", SUCCESS_ANIMATION);
        // Only the failure type uses the error layout.
        setContentView(mType == FAILURE_ANIMATION ? R.layout.error_activity : R.layout.confirm_activity);
        WatchViewStub stub = (WatchViewStub)findViewById(R.id.watch_view_stub_confirm_activity);
        stub.setOnLayoutInflatedListener(
        		new WatchViewStub.OnLayoutInflatedListener(){

					@Override
					public void onLayoutInflated(WatchViewStub stub) {
						 	mMessage = (TextView) findViewById(R.id.message);
						 	mDescription = (TextView) findViewById(R.id.description);
						 	mIcon = (ImageView) findViewById(R.id.animation);
						 	String message = null;
						 	String description = null;
						 	if (getIntent() != null && getIntent().getExtras() != null) {
						 		message = getIntent().getStringExtra("message");
                                description = getIntent().getStringExtra("decription");
                            }
						 	
						 	// A missing message leaves the layout's text, and a description is set
						 	// only when the inflated layout has a description view.
						 	if (message != null) {
						 		mMessage.setText(message);
                            }
                            if (description != null && mDescription != null) {
                                mDescription.setText(description);
                            }
                            if (mShowOKPending) {
                                showOKView();
                            }
					}
        		});
    }

	@Override
    protected void onResume() {
    	super.onResume();
        if (mType != FAILURE_ANIMATION) {
			// mIcon is set only after the stub inflates. If it is still null after the 100 ms
			// delay, onLayoutInflated starts the animation instead.
			new Handler().postDelayed(new Runnable(){
    			@Override
	            public void run() {
	                if (mIcon == null) {
	                    mShowOKPending = true;
	                } else {
	                    showOKView();
	                }
	            }
	        }, 100);
        }
    }

    private void showOKView() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.image_scale_anim);
        animation.setAnimationListener(
                new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {}
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationEnd(Animation animation) {
                        // The only place this class finishes itself.
                        finish();
                    }
                });


        mIcon.startAnimation(animation);
    }

    /**
     * Both launchers use startActivityForResult, so the caller gets requestCode back in
     * onActivityResult when this closes; only showError passes a description.
     */
    public static void showError(Activity activity, String msg, String description, int requestCode) {
        Intent startIntent = new Intent(activity, ConfirmActivity.class);
        startIntent.putExtra("message", msg);
        startIntent.putExtra("decription", description);
        startIntent.putExtra("animation_type", FAILURE_ANIMATION);
        activity.startActivityForResult(startIntent, requestCode);
    }

    public static void showConfirm(Activity activity, String msg, int requestCode) {
        Intent startIntent = new Intent(activity, ConfirmActivity.class);
        startIntent.putExtra("message", msg);
        startIntent.putExtra("animation_type", SUCCESS_ANIMATION);
        activity.startActivityForResult(startIntent, requestCode);
    }
}
