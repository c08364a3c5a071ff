/*
 * Shows one article URL in a Japanese or English CustomWebView, picked by the Language argument,
 * and keeps two such views scrolling together through the hosting activity. onAttach keeps the
 * activity, onCreateView reads the arguments and requires the activity to implement
 * FragmentWebViewListnerInterface, and onActivityCreated finds the web view in the activity, loads
 * the URL and hooks up the scroll and touch callbacks. The static onTouchLang, shared by every
 * instance, records which language's view was last pressed; only that view reports scrolling, and
 * the other view is moved through callScroll.
 */
package com.galnonia.bilingualNews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FragmentWebView extends Fragment {
	
	private Language mLang;
	static Language onTouchLang = Language.Japanese;
	boolean onTouch = false;
	Activity mActivity;
	DBAdapter dbAdapter;
	Context mContext;
	CustomWebView webView;
	String url;
	/**
	 * Static, so all instances share the value written by the most recent onCreateView.
	 */
	static String mSiteName;
	View v = null;
	Globals globals;

	private ProgressDialog mProgressDialog;
	private FragmentWebViewListnerInterface mListener;

	public interface FragmentWebViewListnerInterface {
		void onWebViewScrolled(Language lang, double ratio);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = null;
		mLang = Language.getEnum(getArguments().getString(
				Args.Language.toString()));
		url = getArguments().getString(Args.Url.toString());
		mSiteName = getArguments().getString(Args.SiteName.toString());

		switch (mLang) {
		case Japanese:
			view = inflater.inflate(R.layout.fragment_webview_jp, container,
					false);
			break;
		case English:
			view = inflater.inflate(R.layout.fragment_webview_en, container,
					false);
			break;
		}

		// Checking here means a host that cannot receive scroll events fails with
		// ClassCastException when the view is created, not at the first scroll.
		if (mActivity instanceof FragmentWebViewListnerInterface) {
			mListener = (FragmentWebViewListnerInterface) mActivity;
		} else {
			throw new ClassCastException("activity が FragmentWebViewListnerInterface を実装していません.");
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mContext = getActivity().getApplicationContext();
		dbAdapter = new DBAdapter(mContext);
		globals = (Globals) mContext;
		dbAdapter.open();

		if (mLang == Language.English) {
			dbAdapter.getJpBody(mSiteName, url);
		} else {
			String str = dbAdapter.getEnBody(mSiteName, url);
			if (str != null && str.equals("")) {
			}
		}
		dbAdapter.close();

		switch (mLang) {
		case Japanese:
			webView = (CustomWebView)getActivity().findViewById(R.id.webView_jp);
			break;
		case English:
			webView =(CustomWebView)getActivity().findViewById(R.id.webView_en);
			break;
		}

		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new ViewClient());
		webView.loadUrl(url);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.setOnScrollChangedCallback(new CustomWebView.OnScrollChangedCallback(){
			@Override
			public void onScroll(int l, int t) {
				// Despite its name, the value is the absolute vertical scroll offset in pixels,
				// for example 480 when the page is scrolled 480 px down, and it is passed on
				// unchanged.
				double ratio =webView.getScrollY();
				// Only the page the user last touched drives the other page's scroll
				if(mLang == FragmentWebView.onTouchLang){
					mListener.onWebViewScrolled(mLang, ratio);
				}
			}
		});
		
		webView.setmOnTouchEventCallback(new CustomWebView.OnTouchEventCallback(){
			@Override
			public void onTouchStateChanged(MotionEvent event) {
				switch(event.getAction()){
				// Only a press changes the owner; moves and releases leave it alone, so the view
				// pressed last keeps driving until the other view is pressed.
				case MotionEvent.ACTION_DOWN:
					FragmentWebView.onTouchLang = mLang;
					break;
				}
			}
		});
		
		switch (mLang) {
		case Japanese:
			v = getActivity().findViewById(R.id.colorbar_jp);
			break;
		case English:
			v = getActivity().findViewById(R.id.colorbar_en);
			break;
		}
		if (v != null) {
			// The color bar is hidden when tabs are not shown and visible otherwise; a layout
			// without it is left alone.
			if (globals.getIsTabShow() == false) {
				v.setVisibility(View.GONE);
			} else if (v != null) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	public void callScroll(double ratio){
			scrollWebView(ratio);
	}
	
	/**
	 * The Handler binds to the calling thread's Looper, so this must run on a thread that has one,
	 * such as the main thread. The scroll runs 20 ms later, and the double is truncated, so 480.7
	 * scrolls to 480.
	 */
	private void scrollWebView(final double ratio){
		Handler handler = new Handler();
		Runnable r = new Runnable(){
			@Override
			public void run(){
				webView.scrollTo(0, (int)ratio);
			}
		};
		handler.postDelayed(r, 20);
	}
	
	public final class ViewClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}
}
