/*
 * Builds a watch action button: an icon over a matching background image with a label, where a tap
 * plays an animation on the background before the caller's listener runs. createActionView maps an
 * ActionType and BackgroundType to icon and name resource ids and hands them to Builder, which
 * inflates the layout and fills the views. setOnClickListener wraps the caller's listener in
 * ActionViewClickListener, which drops taps while the animation plays. An ActionViewListener
 * subclass hears the tap at once and can queue a Runnable that its Handler posts once the
 * animation ends.
 */
package com.torsazo.wearable.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.wearable.R;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Action View
 */
public class ActionView extends RelativeLayout {

	/**
	 * Each constant holds a drawable id for a blue background, one for a white background, and a
	 * label string id; createActionView picks one of the two icons.
	 */
	public enum ActionType {
		ACTION_REPLY(
				R.drawable.reply_b,
				R.drawable.reply_w,
				R.string.action_reply),
		ACTION_DELETE(
				R.drawable.delete_b,
				R.drawable.delete_w,
				R.string.action_delete),
		ACTION_DETAIL(
				R.drawable.details_b,
				R.drawable.details_w,
				R.string.action_detail),
		ACTION_SETTING(
				R.drawable.setting_b,
				R.drawable.setting_w,
				R.string.action_setting),
		ACTION_OPEN_ON_PHONE(
				R.drawable.check_b,
				R.drawable.check_w,
				R.string.action_open_on_phone),
		ACTION_DAIL_PHONE(
				R.drawable.phone_b,
				R.drawable.phone_w,
				R.string.action_dail_phone),
		ACTION_NAVIGATION(
				R.drawable.nav_b,
				R.drawable.nav_w,
				R.string.action_navigation),
		ACTION_CONFIRM(
				R.drawable.confirm_b,
				R.drawable.confirm_w,
				R.string.action_confirm),
		ACTION_RESET(
				R.drawable.reset_b,
				R.drawable.reset_w,
				R.string.action_reset);

		public int iconBId;
		public int iconWId;
		public int nameId;

		private ActionType(int id, int idw, int name) {
			iconBId = id;
			iconWId = idw;
			nameId = name;
		}
	};

	public enum BackgroundType {
		BLUE,
		WHITE
	};

	/**
	 * The isAnimEnd and mRun pair lets the queued Runnable and the animation end arrive in either
	 * order, and the work runs when the second one arrives.
	 */
	public static abstract class ActionViewListener
		implements
			View.OnClickListener {

		private Runnable mRun;
		private Handler mHandler;
		private boolean isAnimEnd;
		public ActionViewListener(Handler handler) {
			mHandler = handler;
		}
		/**
		 * Posts run at once if the animation already ended, then clears both fields so the next
		 * tap waits again; otherwise stores it, replacing any earlier one. A null Handler drops
		 * every call.
		 */
		public  void postDelayed(Runnable run) {
			if (mHandler == null) {
				return;
			}

			if (isAnimEnd && run != null) {
				mHandler.post(run);
				isAnimEnd = false;
				mRun = null;
			} else {
				mRun = run;
			}
		}

		/**
		 * With no Runnable queued yet, isAnimEnd stays true, so the next postDelayed posts right
		 * away.
		 */
		public void onAnimationEnd() {
			isAnimEnd = true;
			postDelayed(mRun);
		}
	}

	private class ActionViewClickListener
		implements
			View.OnClickListener {

		private Animation mAnimation;
		private boolean mIsClicked;
		private OnClickListener mClickListener;
		ActionViewClickListener(OnClickListener listener) {
			mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.action_icon_anim);
			mClickListener = listener;
		}

		@Override
		public void onClick(View v) {
			if (mIsClicked) {
				return;
			}

			if (v.getId() != R.id.ic_action) {
				return;
			}

			View animView = findViewById(R.id.ic_action_bg);
			setAnimationListener(v, animView, mAnimation);
			animView.startAnimation(mAnimation);
			// An ActionViewListener is called now and gets its deferred work later; any other
			// listener is called only from onAnimationEnd.
			if (mClickListener instanceof ActionViewListener) {
				mClickListener.onClick(v);
			}
		}

		private void setAnimationListener(
				final View clickView,
				final View animationView,
				final Animation animation) {
			animation.setAnimationListener(
				new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
						mIsClicked = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mIsClicked = false;
						animation.reset();
						if (mClickListener instanceof ActionViewListener) {
							((ActionViewListener)mClickListener).onAnimationEnd();
						} else if (mClickListener != null) {
							mClickListener.onClick(clickView);
						}
					}

				});
		}
	}

	public ActionView(Context context) {
		super(context, null);
		View.inflate(context, R.layout.action_view, this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		View contentView = findViewById(R.id.ic_action);
		contentView.setOnClickListener(new ActionViewClickListener(l));
	}

	public static class Builder {
		Context context;
		private String mName;
		private Drawable mDrawable;
		private int mIconResId;
		private int mNameResId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder withIcon(int resid) {
			mIconResId = resid;
			return this;
		}

		public Builder withName(int resid) {
			mNameResId = resid;
			return this;
		}


		public Builder withIcon(Drawable drawable) {
			mDrawable = drawable;
			return this;
		}

		public Builder withName(String name) {
			mName = name;
			return this;
		}

		/**
		 * A resource id above zero wins over a Drawable, and a name id above zero wins over a
		 * String; with neither set, or an empty String, the layout's own image or text stays. The
		 * icon and the animated background get the same image.
		 */
		public ActionView build() {
			ActionView actionView = new ActionView(context);
			ImageView icon = (ImageView) actionView.findViewById(R.id.ic_action);
			ImageView anim = (ImageView) actionView.findViewById(R.id.ic_action_bg);
			if (mIconResId > 0) {
				icon.setImageResource(mIconResId);
				anim.setImageResource(mIconResId);
			} else if (mDrawable != null) {
				icon.setImageDrawable(mDrawable);
				anim.setImageDrawable(mDrawable);
			}
			TextView name = (TextView) actionView.findViewById(R.id.action_name);
			if (mNameResId > 0) {
				name.setText(mNameResId);
			} else if (!TextUtils.isEmpty(mName)) {
				name.setText(mName);
			}
			return actionView;
		}
	}

	public static ActionView createActionView(
			ActionType actionType,
			BackgroundType bgType,
			Context context) {

		if (actionType == null || context == null) {
			return null;
		}

		// A null bgType is not BLUE, so it gets the white-background icon, and it is not WHITE
		// either, so the label keeps its layout color.
		int iconResId = BackgroundType.BLUE == bgType
				? actionType.iconBId : actionType.iconWId;
		int nameId = actionType.nameId;
		ActionView actionView = new ActionView.Builder(context)
				.withIcon(iconResId)
				.withName(nameId)
				.build();

		if (BackgroundType.WHITE == bgType) {
			int whiteColor = context.getResources().getColor(R.color.white);
			actionView.getActionNameView().setTextColor(whiteColor);
		}

		return actionView;
	}

	public TextView getActionNameView() {
		return (TextView) findViewById(R.id.action_name);
	}
}
