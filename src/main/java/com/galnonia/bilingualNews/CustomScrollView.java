/*
 * Passes ScrollView events to optional callbacks. Each change of scroll offset goes to the scroll
 * callback with the new left and top, and each touch event goes to the touch callback. When a
 * callback is null, that event is handled only as a plain ScrollView would handle it.
 */
package com.galnonia.bilingualNews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll offset and each touch event, so the two language bodies can
 * follow each other.
 */
public class CustomScrollView extends ScrollView {

	private OnScrollChangedCallback mOnScrollChangedCallback;
	private OnTouchEventCallback mOnTouchEventCallback;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The view has already moved when the callback runs, so a listener that reads this view's
		// offset sees the new one.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScroll(l, t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOnTouchEventCallback != null) {
			// The touch is reported before ScrollView handles it, and the default result is
			// returned unchanged.
			mOnTouchEventCallback.onTouchStateChanged(ev);
		}
		return super.onTouchEvent(ev);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	public void setmOnTouchEventCallback(OnTouchEventCallback callback) {
		mOnTouchEventCallback = callback;
	}

	public interface OnScrollChangedCallback {
		public void onScroll(int l, int t);
	}

	public interface OnTouchEventCallback {
		public void onTouchStateChanged(MotionEvent ev);
	}
}
