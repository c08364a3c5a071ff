/*
 * Keeps the pager's fragments in an ordered list and lets callers swap a page's fragment or reach
 * a live page fragment to pass on scroll, refresh and font calls. replace queues its work in one
 * FragmentTransaction held in a static field shared by every adapter instance, and
 * notifyDataSetChanged commits it before the pager rebuilds, so replace calls must be followed by
 * notifyDataSetChanged. Each lookup rebuilds a page's tag from the pager id and position and asks
 * the FragmentManager for it, doing nothing when no fragment has that tag.
 */
package com.galnonia.bilingualNews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

	private static FragmentTransaction mFragmentTransaction;
	private FragmentManager mFragmentManager;
	private List<Fragment> mFragmentArray = new ArrayList<Fragment>();
	/**
	 * View id of the ViewPager; it is the container for replace transactions and the first part of
	 * every page tag.
	 */
	private int mPagerId;

	public FragmentViewPagerAdapter(int pagerId, FragmentManager fm) {
		super(fm);
		mFragmentManager = fm;
		mPagerId = pagerId;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentArray.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentArray.size();
	}

	/**
	 * Returning POSITION_NONE for every object makes the pager drop and re-create all pages on
	 * each notifyDataSetChanged, so replaced fragments appear.
	 */
	@Override
	public int getItemPosition(Object object) {
		return FragmentPagerAdapter.POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		if (mFragmentTransaction != null) {
			// The commit comes before super so the new fragments are in place when the pager
			// refreshes, and the field is cleared so the next replace starts a new transaction.
			mFragmentTransaction.commitAllowingStateLoss();
			mFragmentTransaction = null;
		}
		super.notifyDataSetChanged();
	}

	public void add(Fragment fragment) {
		mFragmentArray.add(fragment);
	}

	/**
	 * position must already be in the list through add, or set throws; the swap only takes effect
	 * at the next notifyDataSetChanged.
	 */
	public void replace(int position, Fragment fragment) {
		String tag = makeFragmentName(mPagerId, position);
		if (mFragmentTransaction == null) {
			mFragmentTransaction = mFragmentManager.beginTransaction();
		}
		mFragmentTransaction.replace(mPagerId, fragment, tag);
		mFragmentArray.set(position, fragment);
	}
	
	/**
	 * The fragment found for the position must be a FragmentArticleList or the cast throws; a page
	 * that has not been created yet is skipped.
	 */
	public void fragmentScrolledListener(TagPosition position, ListViewScroll lvs) {
		String tag = makeFragmentName(mPagerId, TagPosition.getIndex(position));
		FragmentArticleList fm = (FragmentArticleList) mFragmentManager.findFragmentByTag(tag);
		if (fm != null) {
			fm.callScroll(lvs);
		}
	}
	
	public void fragmentWebViewScrolledListener(TagPosition position, double ratio) {
		String tag = makeFragmentName(mPagerId, TagPosition.getIndex(position));
		FragmentWebView fm = (FragmentWebView) mFragmentManager.findFragmentByTag(tag);
		if (fm != null) {
			fm.callScroll(ratio);
		}
	}
	
	public void fragmentScrollViewScrolledListener(TagPosition position, double ratio) {
		String tag = makeFragmentName(mPagerId, TagPosition.getIndex(position));
		FragmentReadBody fm = (FragmentReadBody)mFragmentManager.findFragmentByTag(tag);
		if (fm != null) {
			fm.callScroll(ratio);
		}
	}


	/**
	 * This is the tag FragmentPagerAdapter gives the fragments it adds, so pager id 5 and index 1
	 * give "android:switcher:5:1".
	 */
	private static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}

	public void refreshArticleList(int position) {
		String tag = makeFragmentName(mPagerId, position);
		FragmentArticleList fm = (FragmentArticleList) mFragmentManager
				.findFragmentByTag(tag);
		if (fm != null) {
			fm.doRefresh();
		}
	}

	public void setTextFontReadBody(int position) {
		String tag = makeFragmentName(mPagerId, position);
		FragmentReadBody fm = (FragmentReadBody) mFragmentManager
				.findFragmentByTag(tag);
		if (fm != null) {
			fm.setTextFont();
		}
	}

	public void callRefrashStart(TagPosition position) {
		String tag = makeFragmentName(mPagerId, TagPosition.getIndex(position));
		FragmentArticleList fm = (FragmentArticleList) mFragmentManager
				.findFragmentByTag(tag);
		if (fm != null) {
			fm.callRefreshStart();
		}
	}

	public void callRefreshCompleted(TagPosition position) {
		String tag = makeFragmentName(mPagerId, TagPosition.getIndex(position));
		FragmentArticleList fm = (FragmentArticleList) mFragmentManager
				.findFragmentByTag(tag);
		if (fm != null) {
			fm.callRefreshCompleted();
		}
	}
}
