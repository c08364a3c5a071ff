/*
 * Uses AsyncTask only to get back onto the UI thread. doInBackground returns its first argument
 * unchanged, so execute(true) starts the pull-to-refresh indicator and execute(false) completes
 * it.
 */
package com.galnonia.bilingualNews;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RefreshAdapter extends AsyncTask<Boolean, Boolean, Boolean> {

	private PullToRefreshListView mListView;

	public RefreshAdapter(PullToRefreshListView listView) {
		mListView = listView;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Boolean doInBackground(Boolean... params) {
		return params[0];
	}

	@Override
	protected void onPostExecute(Boolean refreshing) {
		if (refreshing) {
			mListView.setRefreshing();

		} else {
			mListView.onRefreshComplete();
		}
	}

}
