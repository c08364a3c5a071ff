/*
 * Stand-in for the SlidingMenu library (not served by any registry): a frame holding the menu
 * behind the content. toggle() shows or hides the menu, moving the content aside, and calls the
 * open and close listeners. It has no touch gestures, shadow or fading.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mBehindOffset;
	private OnOpenListener mOpenListener;
	private OnCloseListener mCloseListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu);
	}

	public void setContent(View content) {
		mAbove.removeAllViews();
		mAbove.addView(content);
	}

	public boolean isMenuShowing() {
		return mBehind.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows or hides the menu at once, with none of the slide animation the library's toggle
	 * plays.
	 */
	public void toggle() {
		if (isMenuShowing()) {
			mBehind.setVisibility(View.GONE);
			mAbove.setTranslationX(0);
			if (mCloseListener != null) {
				mCloseListener.onClose();
			}
		} else {
			int menuWidth = Math.max(getWidth() - mBehindOffset, 0);
			boolean right = mMode == RIGHT;
			mBehind.setLayoutParams(new FrameLayout.LayoutParams(menuWidth, LayoutParams.MATCH_PARENT,
					right ? Gravity.RIGHT : Gravity.LEFT));
			mBehind.setVisibility(View.VISIBLE);
			mAbove.setTranslationX(right ? -menuWidth : menuWidth);
			if (mOpenListener != null) {
				mOpenListener.onOpen();
			}
		}
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
	}

	/**
	 * Ignored here, unlike the library, where turning sliding off stops the menu being dragged
	 * open.
	 */
	public void setSlidingEnabled(boolean enabled) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public interface OnOpenListener {
		public void onOpen();
	}

	public interface OnCloseListener {
		public void onClose();
	}
}
