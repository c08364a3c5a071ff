/*
 * Starts ActivityMain on stored LifeHacker articles, opens one by clicking its English row and
 * drives the reader through Support.action ids and Back. The checks read the detail views and the
 * options menu rebuilt from onCreateOptionsMenu. They also read the font fragment's preferences,
 * the WebViews' last loaded URLs and the scroll offsets of paired views, including the tablet
 * layout under sw600dp-land and the language order that key_native sets.
 */
package com.galnonia.bilingualNews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

/** The reader, the font panel, browse, full screen and scroll sync. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	private static String longBody(String line) {
		// Two hundred numbered lines make each body tall enough to scroll by the 80 to 120 pixels
		// the tests use.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			body.append(line).append(' ').append(i).append('\n');
		}
		return body.toString();
	}

	/** Two stored LifeHacker articles with long bodies; ActivityMain on AllSite. */
	private static ActivityMain startWithArticles() {
		Support.storeArticle("LifeHacker", 0, 1, "2026-12-01 10:00");
		Support.storeArticle("LifeHacker", 1, 2, "2026-12-02 10:00");
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// Only article 1 gets long bodies; article 0 keeps the short text that the first test
		// checks.
		db.db.execSQL("update LifeHacker set enbody = ?, jpbody = ? where id = '1'",
				new Object[] { longBody("English line"), longBody("日本語の行") });
		db.close();
		return Support.start();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the English list's row that shows title. */
	private static void open(ActivityMain activity, String title) {
		ListView list = Support.list(activity, Language.English);
		ListViewAdapter rows = Support.rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i).getEnTitle().equals(title)) {
				// List positions run one ahead of the adapter's, so the row at adapter index i is
				// clicked at i + 1.
				shadowOf(list).performItemClick(i + 1);
				Support.idle();
				return;
			}
		}
		// Reached only when no row has that English title.
		fail(title + " not in the list");
	}

	private static List<String> actionTitles(ActivityMain activity) {
		RoboMenu menu = new RoboMenu();
		// The menu is built fresh on each call, so the titles reflect whichever screen is current.
		activity.onCreateOptionsMenu(new MenuWrapper(menu));
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle().toString());
		}
		return titles;
	}

	private static void back(ActivityMain activity) {
		// Runs queued main-looper work after the key, so the screen has changed before the next
		// check.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Support.idle();
	}

	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// Dispatches a press at (5, 5); on the Custom views it reaches onTouchEvent, and so the
		// touch callback, before any scroll.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	/** A scroll to y that starts with a touch, as a finger's does. */
	private static void scrollByHand(View view, int y) {
		touch(view);
		view.scrollTo(0, y);
		// A 50 ms idle lets any work posted by the scroll run before offsets are read.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	@Test
	public void tappingAnArticleShowsBothLanguagesAndBackReturnsToTheList() {
		ActivityMain activity = startWithArticles();
		open(activity, "EN LifeHacker 0");
		assertEquals("LifeHacker", text(activity, R.id.title_left_text));
		assertEquals("EN LifeHacker 0", text(activity, R.id.item_detail_title_en));
		assertEquals("Body LifeHacker0", text(activity, R.id.item_detail_descr_en));
		assertEquals("JP LifeHacker 0", text(activity, R.id.item_detail_title_jp));
		assertEquals("本文 LifeHacker0", text(activity, R.id.item_detail_descr_jp));
		assertEquals(List.of("font", "Browse", "FullScreen"), actionTitles(activity));
		DBAdapter db = new DBAdapter(activity).open();
		// Opening the article marks it read in its site table.
		assertEquals(1, db.read("Select * From LifeHacker WHERE id = '0'").getIsFinished());
		db.close();

		back(activity);
		assertEquals(List.of("sync", "setting"), actionTitles(activity));
		assertNull(activity.findViewById(R.id.item_detail_title_en));
		// Back in the list, the opened article's row is now drawn in the read grey.
		assertEquals(0xFFCCCCCC, Support.rowTitle(Support.list(activity, Language.English), "EN LifeHacker 0")
				.getCurrentTextColor());
	}

	@Test
	public void fontPanelRestylesBothBodiesAndAScrollClosesIt() {
		ActivityMain activity = startWithArticles();
		open(activity, "EN LifeHacker 1");
		View panel = activity.findViewById(R.id.prefFrag);
		assertEquals(View.GONE, panel.getVisibility());
		// Action 4 opens the font panel over the reader.
		Support.action(activity, 4);
		assertEquals(View.VISIBLE, panel.getVisibility());

		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.prefFrag);
		((ListPreference) fragment.findPreference("key_textsize")).setValue("24");
		((ListPreference) fragment.findPreference("key_background")).setValue("#FFF8DC");
		// The setValue calls above store the choices in SharedPreferences, which fires the
		// listener that SettingFontFragment registers in onResume; idling lets the restyle run.
		Support.idle();
		// The expected size is 24 sp converted with the device metrics, because getTextSize
		// returns pixels.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, activity.getResources().getDisplayMetrics());
		for (int id : new int[] { R.id.item_detail_descr_en, R.id.item_detail_descr_jp }) {
			TextView body = (TextView) activity.findViewById(id);
			assertEquals(px, body.getTextSize(), 0.01);
			assertEquals(0xFFFFF8DC, ((android.graphics.drawable.ColorDrawable) body.getBackground()).getColor());
		}

		// a scroll of a body only closes the panel; the other body stays
		scrollByHand(activity.findViewById(R.id.scroll_view_en), 100);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, activity.findViewById(R.id.scroll_view_jp).getScrollY());
		// so does Back, which then stays in the reader
		Support.action(activity, 4);
		back(activity);
		assertEquals(View.GONE, panel.getVisibility());
		assertNotNull(activity.findViewById(R.id.item_detail_descr_en));
	}

	@Test
	public void scrollingOneBodyScrollsTheOther() {
		ActivityMain activity = startWithArticles();
		open(activity, "EN LifeHacker 1");
		scrollByHand(activity.findViewById(R.id.scroll_view_en), 120);
		// Moving the English body by 120 moves the Japanese one to the same offset.
		assertEquals(120, activity.findViewById(R.id.scroll_view_jp).getScrollY());
	}

	@Test
	public void browseLoadsBothOriginalPagesAndBackReturnsToTheReader() {
		ActivityMain activity = startWithArticles();
		open(activity, "EN LifeHacker 0");
		// Action 5 loads each language's original page into its own CustomWebView.
		Support.action(activity, 5);
		CustomWebView jp = (CustomWebView) activity.findViewById(R.id.webView_jp);
		CustomWebView en = (CustomWebView) activity.findViewById(R.id.webView_en);
		assertEquals("http://jp/LifeHacker0", shadowOf(jp).getLastLoadedUrl());
		assertEquals("http://en/LifeHacker0", shadowOf(en).getLastLoadedUrl());
		// each page closes the database that it read
		assertFalse(activity.mActivityContentBase.fw1.dbAdapter.db.isOpen());
		assertFalse(activity.mActivityContentBase.fw2.dbAdapter.db.isOpen());

		// scroll sync between the two pages
		scrollByHand(jp, 80);
		// The pages follow each other as the bodies do: 80 on the Japanese page becomes 80 on the
		// English one.
		assertEquals(80, en.getScrollY());

		back(activity);
		assertNull(activity.findViewById(R.id.webView_en));
		assertEquals("EN LifeHacker 0", text(activity, R.id.item_detail_title_en));
		// the link under a body browses too
		activity.findViewById(R.id.tv_link_jp).performClick();
		Support.idle();
		assertNotNull(activity.findViewById(R.id.webView_en));
	}

	@Test
	public void fullScreenHidesTheBarAndTheAdUntilBack() {
		ActivityMain activity = startWithArticles();
		open(activity, "EN LifeHacker 0");
		Support.action(activity, 6);
		assertFalse(activity.getActionBar().isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		back(activity);
		assertTrue(activity.getActionBar().isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertNotNull(activity.findViewById(R.id.pull_refresh_list_en));
	}

	@Test
	public void scrollingOneListScrollsTheOther() {
		for (int i = 0; i < 30; i++) {
			Support.storeArticle("Gizmodo", i, i + 1, String.format("2026-11-%02d 10:00", i + 1));
		}
		ActivityMain activity = Support.start();
		ListView en = Support.list(activity, Language.English);
		// The touch comes before the scroll, as with a finger; after setSelection(12) and a 700 ms
		// idle, the Japanese list must show row 12 first too.
		touch(en);
		en.setSelection(12);
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		assertEquals(12, Support.list(activity, Language.Japanese).getFirstVisiblePosition());
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void tabletReaderShowsBothPanesAndFollowsScrolls() {
		ActivityMain activity = startWithArticles();
		open(activity, "EN LifeHacker 1");
		// On the tablet, one click shows both titles at once.
		assertEquals("EN LifeHacker 1", text(activity, R.id.item_detail_title_en));
		assertEquals("JP LifeHacker 1", text(activity, R.id.item_detail_title_jp));
		// Here the Japanese body leads and the English one follows, the reverse of the phone test.
		scrollByHand(activity.findViewById(R.id.scroll_view_jp), 90);
		assertEquals(90, activity.findViewById(R.id.scroll_view_en).getScrollY());
	}

	@Test
	public void anEnglishNativeReaderGetsJapaneseOnTheFirstPage() {
		SharedPreferenceAdapter.setSharedValue(RuntimeEnvironment.getApplication(), "key_native", "English");
		ActivityMain activity = Support.start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		FragmentViewPagerAdapter pages = (FragmentViewPagerAdapter) pager.getAdapter();
		// With English as the native language, page 0 holds the Japanese list and page 1 the
		// English one.
		assertEquals("Japanese", pages.getItem(0).getArguments().getString("Language"));
		assertEquals("English", pages.getItem(1).getArguments().getString("Language"));
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void paneLanguagesFollowTheNativeLanguage() {
		ActivityMain activity = Support.start();
		// By default the left pane shows English.
		assertEquals("English", text(activity, R.id.content_tabtv_left));
		activity.finish();
		SharedPreferenceAdapter.setSharedValue(RuntimeEnvironment.getApplication(), "key_native", "English");
		// RunApp.start builds a new activity, which reads the changed key_native.
		activity = RunApp.start();
		assertEquals("Japanese", text(activity, R.id.content_tabtv_left));
		// The left pane's container must now hold the Japanese pull-to-refresh list.
		assertNotNull(((android.view.ViewGroup) activity.findViewById(R.id.content_listview_left))
				.findViewById(R.id.pull_refresh_list_jp));
	}
}
