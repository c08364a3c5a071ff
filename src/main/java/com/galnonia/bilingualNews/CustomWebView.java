/*
 * Passes WebView events to optional callbacks. Each change of scroll offset goes to the scroll
 * callback with the new left and top, and each touch event goes to the touch callback. When a
 * callback is null, that event gets only the normal WebView handling.
 */
package com.galnonia.bilingualNews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that reports its scroll offset and each touch event, so the two original pages can
 * follow each other.
 */
public class CustomWebView extends WebView {

	private OnScrollChangedCallback mOnScrollChangedCallback;
	private OnTouchEventCallback mOnTouchEventCallback;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first, so a listener that reads this page's offset inside the callback
		// already sees the new value.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScroll(l, t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOnTouchEventCallback != null) {
			// The event is reported before WebView handles it, and WebView's own result is
			// returned unchanged.
			mOnTouchEventCallback.onTouchStateChanged(event);
		}
		return super.onTouchEvent(event);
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
		public void onTouchStateChanged(MotionEvent event);
	}
}
