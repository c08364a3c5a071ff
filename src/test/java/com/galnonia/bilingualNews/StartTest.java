/*
 * Checks the first screen with an empty backend on a phone and on a landscape tablet: both show
 * the same title bar and the empty-list message in each language, the phone in a pager with two
 * tabs and the tablet in two labelled panes.
 */
package com.galnonia.bilingualNews;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static String title(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertMainScreen(Activity activity) {
		assertEquals("AllSite", title(activity, R.id.title_left_text));
		assertEquals("Bilingual News", title(activity, R.id.title_right_text));
		List<String> en = Support.shown(Support.list(activity, Language.English));
		List<String> jp = Support.shown(Support.list(activity, Language.Japanese));
		// The list's shown texts are the failure message, so a miss shows what appeared instead.
		assertTrue(en.toString(), en.contains("No articles yet. Pull down to sync."));
		assertTrue(jp.toString(), jp.contains("記事がありません。下に引いて更新してください"));
	}

	@Test
	public void phoneShowsThePagerWithTwoLanguageTabs() {
		ActivityMain activity = Support.start();
		assertMainScreen(activity);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, activity.getActionBar().getTabCount());
		assertNull(activity.findViewById(R.id.content_listview_left));
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void tabletShowsTwoPanes() {
		ActivityMain activity = Support.start();
		assertMainScreen(activity);
		assertNull(activity.findViewById(R.id.viewpager));
		assertEquals("English", title(activity, R.id.content_tabtv_left));
		assertEquals("Japanese", title(activity, R.id.content_tabtv_right));
	}
}
