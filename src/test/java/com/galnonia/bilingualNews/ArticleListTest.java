/*
 * Robolectric tests that seed the database or the backend through Support, start ActivityMain and
 * read the rows that the English and Japanese lists show. They cover read and unread colouring,
 * image mode, the sliding site menu and Back, sync counts in the result dialog, the 40-row cap
 * with a placeholder for an empty site, and DBAdapter's latest ids and date sorting.
 */
package com.galnonia.bilingualNews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The article lists, the site menu and the sync from the backend. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {

	/**
	 * Reads the title bar's left text, which these tests expect to name the selected site.
	 */
	private static String siteTitle(ActivityMain activity) {
		return ((TextView) activity.findViewById(R.id.title_left_text)).getText().toString();
	}

	@Test
	public void listsShowStoredArticlesInTheirLanguage() {
		Support.storeArticle("LifeHacker", 0, 1, "2026-12-01 10:00");
		Support.storeArticle("Gizmodo", 0, 2, "2026-12-02 10:00");
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// Marks the Gizmodo article read by its object id, so the list below should draw its title
		// grey while the LifeHacker one stays black.
		db.updateFinished("Gizmodo", "objGizmodo0");
		db.close();
		ActivityMain activity = Support.start();

		List<String> en = Support.shown(Support.list(activity, Language.English));
		List<String> jp = Support.shown(Support.list(activity, Language.Japanese));
		// On the default AllSite view, the English list shows both sites' English titles, plus
		// each row's date and site name.
		assertTrue(en.toString(), en.containsAll(List.of("EN LifeHacker 0", "2026-12-01 10:00", "LifeHacker",
				"EN Gizmodo 0", "Gizmodo")));
		assertFalse(en.contains("JP LifeHacker 0"));
		assertTrue(jp.toString(), jp.containsAll(List.of("JP LifeHacker 0", "JP Gizmodo 0")));
		// the read article is grey, the other one is not
		ListView list = Support.list(activity, Language.English);
		assertEquals(Color.parseColor("#cccccc"), Support.rowTitle(list, "EN Gizmodo 0").getCurrentTextColor());
		assertEquals(Color.BLACK, Support.rowTitle(list, "EN LifeHacker 0").getCurrentTextColor());

		// a row hidden while the sizes were not known shows again when it is recycled after
		Globals globals = (Globals) activity.getApplication();
		ListViewAdapter rows = Support.rows(list);
		// While isViewSizeDecided is false, the adapter builds the row with its title hidden.
		// Passing that same row back as the convert view once the flag is true checks that
		// recycling makes the title visible again.
		globals.isViewSizeDecided = false;
		View row = rows.getView(1, null, list);
		globals.isViewSizeDecided = true;
		rows.getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_title).getVisibility());
	}

	@Test
	public void imageModeShowsThumbnails() {
		Support.storeArticle("WSJ", 0, 1, "2026-12-01 10:00");
		SharedPreferenceAdapter.setSharedValue(RuntimeEnvironment.getApplication(), "key_itemmode", "Image");
		ActivityMain activity = Support.start();
		ListView list = Support.list(activity, Language.English);
		ImageView image = null;
		// Takes the first child that has an imageView; if none has one, image stays null and the
		// assertion below fails.
		for (int i = 0; i < list.getChildCount() && image == null; i++) {
			image = (ImageView) list.getChildAt(i).findViewById(R.id.imageView);
		}
		assertNotNull("a row with a thumbnail", image);
		// the article has no image, so the loader shows ic_noimage
		assertEquals(R.drawable.ic_noimage, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void siteMenuChangesTheSiteAndBackOpensThenQuits() {
		Support.storeArticle("LifeHacker", 0, 1, "2026-12-01 10:00");
		Support.storeArticle("Gizmodo", 0, 2, "2026-12-02 10:00");
		ActivityMain activity = Support.start();
		ListView menu = (ListView) activity.findViewById(R.id.sliding_menu_frame).findViewById(android.R.id.list);
		assertEquals(5, menu.getAdapter().getCount());
		// Clicking position 2 is expected to pick Gizmodo, which the title and the English list
		// then confirm.
		shadowOf(menu).performItemClick(2);
		Support.idle();
		assertEquals("Gizmodo", siteTitle(activity));
		List<String> en = Support.shown(Support.list(activity, Language.English));
		assertTrue(en.toString(), en.contains("EN Gizmodo 0"));
		assertFalse(en.toString(), en.contains("EN LifeHacker 0"));
		// the choice is kept for the next start
		ActivityMain next = Support.start();
		assertEquals("Gizmodo", siteTitle(next));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back opens the sliding menu instead of closing; the looper then runs for 300
		// ms so posted work is done before isMenuShowing is read.
		next.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(next.getSlidingMenu().isMenuShowing());
		assertFalse(next.isFinishing());
		next.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(next.isFinishing());
	}

	@Test
	public void syncBringsNewArticlesFromTheBackend() throws Exception {
		ActivityMain activity = Support.start();
		Support.uploadArticle("LifeHacker", 0, 1, "2026-12-01 10:00");
		Support.uploadArticle("LifeHacker", 1, 2, "2026-12-03 10:00");
		Support.uploadArticle("Gizmodo", 0, 3, "2026-12-02 10:00");

		// Support.sync returns the text of the result dialog: a heading line, then one count line
		// per table, here AllSite with all three rows, followed by LifeHacker with 2 and Gizmodo
		// with 1.
		String dialog = Support.sync(activity);
		// only the tables that brought rows are listed
		assertEquals("更新結果\nAllSite : 3\nLifeHacker : 2\nGizmodo : 1\n", dialog);
		assertFalse(((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_en)).isRefreshing());
		List<String> en = Support.shown(Support.list(activity, Language.English));
		assertTrue(en.toString(), en.containsAll(List.of("EN LifeHacker 0", "EN LifeHacker 1", "EN Gizmodo 0")));
		List<String> jp = Support.shown(Support.list(activity, Language.Japanese));
		assertTrue(jp.toString(), jp.containsAll(List.of("JP LifeHacker 0", "JP LifeHacker 1", "JP Gizmodo 0")));

		// a second sync, in one site, brings just the new upload
		activity.onSlidingMenuSelected("LifeHacker");
		Support.idle();
		Support.uploadArticle("LifeHacker", 2, 4, "2026-12-04 10:00");
		dialog = Support.sync(activity);
		assertTrue(dialog, dialog.endsWith("LifeHacker : 1\n"));
		en = Support.shown(Support.list(activity, Language.English));
		assertTrue(en.toString(), en.containsAll(List.of("EN LifeHacker 2", "EN LifeHacker 1", "EN LifeHacker 0")));
		// Gizmodo's article was synced earlier, but it stays out of the English list while
		// LifeHacker is the chosen site.
		assertFalse(en.contains("EN Gizmodo 0"));

		// a third sync, with nothing new, says so
		assertEquals("更新が見つかりませんでした\n", Support.sync(activity));
	}

	@Test
	public void syncDuringASyncIsIgnored() {
		ActivityMain activity = Support.start();
		((Globals) activity.getApplication()).isRefreshing = true;
		// A sync already in progress is simulated by setting the flag directly; action 2 must then
		// return without showing any dialog.
		Support.action(activity, 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void emptySiteShowsOnePlaceholderAndAListStopsAtForty() {
		for (int i = 0; i < 45; i++) {
			Support.storeArticle("TechCrunch", i, i + 1, String.format("2026-11-%02d 10:00", i % 28 + 1));
		}
		ActivityMain activity = Support.start();
		assertEquals(40, Support.rows(Support.list(activity, Language.English)).getCount());
		activity.onSlidingMenuSelected("WSJ");
		Support.idle();
		ListViewAdapter rows = Support.rows(Support.list(activity, Language.English));
		// WSJ has no stored articles, so its list holds exactly one placeholder item that carries
		// the site name and the sync hint as its English title.
		assertEquals(1, rows.getCount());
		ListViewItem placeholder = rows.getItem(0);
		assertEquals("WSJ", placeholder.getSiteName());
		assertEquals("No articles yet. Pull down to sync.", placeholder.getEnTitle());
	}

	@Test
	public void latestIdAndSortByDate() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// With nothing stored, a site table reports -1 while AllSite reports 0.
		assertEquals(-1, db.getLatestId("LifeHacker"));
		assertEquals(0, db.getLatestId("AllSite"));
		db.close();
		Support.storeArticle("LifeHacker", 5, 9, "2026-12-01 10:00");
		Support.storeArticle("LifeHacker", 3, 4, "2026-12-03 10:00");
		Support.storeArticle("LifeHacker", 4, 2, "2026-11-01 10:00");
		db.open();
		// a site's latest id is the newest article's; AllSite's is its largest id
		assertEquals(3, db.getLatestId("LifeHacker"));
		// Of the three stored, table id 3 has the newest date, so LifeHacker gave 3 above even
		// though 5 is larger; AllSite gives the largest of the third arguments 9, 4 and 2.
		assertEquals(9, db.getLatestId("AllSite"));
		db.sortingByDate("LifeHacker", SortMode.Asc);
		// Ascending order puts the oldest of the three, index 4, first.
		assertEquals("2026-11-01 10:00", db.read("Select * From LifeHacker limit 1").getDate());
		db.sortingByDate("AllSite", SortMode.Desc);
		assertEquals("LifeHacker", db.readSiteNameFromAllSite("Select * From AllSite limit 1"));
		assertEquals("3", db.readIDFromAllSite("Select * From AllSite limit 1"));

		// a table that is missing beside the others is made anew
		db.db.execSQL("DROP TABLE Gizmodo");
		assertEquals(0, db.getNumOfItems("Gizmodo"));
		// rows that fill more than one cursor window all stay through a sort
		for (int i = 0; i < 10; i++) {
			// Ten rows of 300,000 characters each, written with raw SQL so that only four columns
			// are set.
			db.db.execSQL("insert into LifeHacker (jpurl, date, isFinished, enbody) values (?, '2026-10-01 10:00', 0, ?)",
					new Object[] { "http://jp/long" + i, "x".repeat(300000) });
		}
		db.sortingByDate("LifeHacker", SortMode.Desc);
		// The 3 stored articles plus the 10 large rows give 13; the sort must lose none of them.
		assertEquals(13, db.getNumOfItems("LifeHacker"));
		db.close();
	}
}
