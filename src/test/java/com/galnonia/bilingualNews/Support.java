package com.galnonia.bilingualNews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nifty.cloud.mb.Backend;
import com.nifty.cloud.mb.NCMBException;
import com.nifty.cloud.mb.NCMBObject;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers shared by the tests: data in the backend stand-in and the local tables, and a sync. */
final class Support {

	static ActivityMain start() {
		Backend.clear();
		return RunApp.start();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves an object into the backend stand-in, as another client would upload it. */
	static void upload(String table, Object... keyValues) throws NCMBException {
		NCMBObject object = new NCMBObject(table);
		for (int i = 0; i < keyValues.length; i += 2) {
			object.put((String) keyValues[i], keyValues[i + 1]);
		}
		object.save();
	}

	/** An article of site with its AllSite row, in the backend. */
	static void uploadArticle(String site, int n, int allSiteId, String date) throws NCMBException {
		upload(site, "id", n, "jpurl", "http://jp/" + site + n, "enurl", "http://en/" + site + n,
				"jptitle", "JP " + site + " " + n, "entitle", "EN " + site + " " + n, "imageUrl", "",
				"date", date, "jpbody", "本文 " + site + n, "enbody", "Body " + site + n);
		upload("AllSite", "id", allSiteId, "siteName", site, "date", date, "tableid", String.valueOf(n));
	}

	/** An article of site stored locally, with its AllSite row. */
	static void storeArticle(String site, int id, int allSiteId, String date) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.getNumOfItems(site);
		ContentValues values = new ContentValues();
		values.put("objectid", "obj" + site + id);
		values.put("id", id);
		values.put("jpurl", "http://jp/" + site + id);
		values.put("enurl", "http://en/" + site + id);
		values.put("jptitle", "JP " + site + " " + id);
		values.put("entitle", "EN " + site + " " + id);
		values.put("imageUrl", "");
		values.put("date", date);
		values.put("isFinished", 0);
		values.put("jpbody", "本文 " + site + id);
		values.put("enbody", "Body " + site + id);
		db.insert(site, values);
		ContentValues index = new ContentValues();
		index.put("id", allSiteId);
		index.put("siteName", site);
		index.put("date", date);
		index.put("tableid", String.valueOf(id));
		db.insert("AllSite", index);
		db.close();
	}

	static void action(ActivityMain activity, int id) {
		activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(id)));
		idle();
	}

	/** Runs ArticleUpdater through the "sync" action and waits for its dialog; its message. */
	static String sync(ActivityMain activity) throws InterruptedException {
		Globals globals = (Globals) activity.getApplication();
		activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(2)));
		assertTrue("sync started", globals.isRefreshing);
		for (int i = 0; i < 1000 && globals.isRefreshing; i++) {
			Thread.sleep(10);
			idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage();
	}

	static ListView list(Activity activity, Language lang) {
		int id = lang == Language.Japanese ? R.id.pull_refresh_list_jp : R.id.pull_refresh_list_en;
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The rows of a list, without the pull-to-refresh header and footer. */
	static ListViewAdapter rows(ListView list) {
		return (ListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The title view of the list's row that shows title. */
	static TextView rowTitle(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
			if (view != null && view.getText().toString().equals(title)) {
				return view;
			}
		}
		throw new AssertionError(title + " not shown");
	}

	static List<String> shown(View view) {
		return RunApp.texts(view);
	}
}
