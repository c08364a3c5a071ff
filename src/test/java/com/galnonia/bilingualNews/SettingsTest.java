/*
 * Drives the settings screens from the main activity under Robolectric and checks how main reacts:
 * the lists and locale rebuilt, a restart into two panes, new font colours, tabs and pages in step
 * with the side menu, and hidden colour bars. Main's menu action starts a screen, opened picks up
 * that start and builds it, choose sets a list value as its dialog would, and backTo replays the
 * lifecycle back to main. Values stored before launch are what main reads when it starts.
 */
package com.galnonia.bilingualNews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Settings, font settings, tabs and pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens the activity that main started last, set up. */
	@SuppressWarnings("unchecked")
	private static <T extends PreferenceActivity> ActivityController<T> opened(android.app.Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so each start is read once; if
		// nothing was started the intent is null and the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Chooses value as the list's dialog does. */
	private static void choose(PreferenceActivity activity, String key, String value) {
		ListPreference preference = (ListPreference) activity.findPreference(key);
		Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
		// The change listener sees the new value before it is stored and can refuse it by
		// returning false, as ListPreference's dialog does; with no listener the value is stored
		// directly.
		if (listener == null || listener.onPreferenceChange(preference, value)) {
			preference.setValue(value);
		}
	}

	/** Back from settings to main: settings close, main resumes and gets focus. */
	private static void backTo(ActivityController<ActivityMain> main, ActivityController<?> settings) {
		// Settings close before main comes back, so main's resume sees the values just chosen; the
		// focus change and idle let work main posts on return run before the asserts.
		settings.pause().stop().destroy();
		main.restart().start().resume().windowFocusChanged(true);
		Support.idle();
	}

	private static int firstRowHeight(ActivityMain activity) {
		ListView list = Support.list(activity, Language.English);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only article rows hold this view, so other children such as the pull-to-refresh
			// header are skipped; the first match's layout height is returned.
			View row = list.getChildAt(i).findViewById(R.id.linerLayout_text);
			if (row != null) {
				return row.getLayoutParams().height;
			}
		}
		throw new AssertionError("no row");
	}

	@Test
	public void settingsRebuildTheListsOrRestartMain() {
		Support.storeArticle("WSJ", 0, 1, "2026-12-01 10:00");
		// Stored before launch, so main starts with Japanese as native language and sets the
		// default locale to Japan.
		SharedPreferenceAdapter.setSharedValue(RuntimeEnvironment.getApplication(), "key_native", "Japanese");
		ActivityController<ActivityMain> main = RunApp.launch();
		assertEquals(Locale.JAPAN, Locale.getDefault());
		// Row height under the starting portrait row count, read before settings change it.
		int sixRows = firstRowHeight(main.get());
		Support.action(main.get(), 3);
		main.pause().stop();
		ActivityController<SettingActivity> settings = opened(main.get(), SettingActivity.class);
		// settings show in the device's own locale
		assertEquals(((Globals) main.get().getApplication()).getSystemLocale(), Locale.getDefault());
		for (String key : new String[] { "key_native", "key_display", "key_itemmode", "key_showtab",
				"key_itemnum_port", "key_itemnum_hori", "checkbox_key_isDebug" }) {
			assertNotNull(key, settings.get().findPreference(key));
		}
		Preference font = settings.get().findPreference("preferenceKey1");
		// The font entry starts SettingFontActivity through its click listener; opened only checks
		// that start.
		font.getOnPreferenceClickListener().onPreferenceClick(font);
		opened(settings.get(), SettingFontActivity.class);

		// language and row count: the lists are rebuilt, the locale follows
		choose(settings.get(), "key_itemnum_port", "3");
		choose(settings.get(), "key_native", "English");
		backTo(main, settings);
		assertFalse(main.get().isFinishing());
		assertEquals(Locale.ENGLISH, Locale.getDefault());
		assertEquals(sixRows * 2, firstRowHeight(main.get()), 2);
		// With English as native language, the first tab and the first page are the Japanese ones.
		assertEquals(R.id.tab_jp, main.get().getActionBar().getTabAt(0).getCustomView().getId());
		ViewPager pager = (ViewPager) main.get().findViewById(R.id.viewpager);
		assertEquals("Japanese", ((FragmentViewPagerAdapter) pager.getAdapter()).getItem(0).getArguments().getString("Language"));

		// display style: main restarts into two panes
		Support.action(main.get(), 3);
		main.pause().stop();
		settings = opened(main.get(), SettingActivity.class);
		choose(settings.get(), "key_display", "DualHorizontal");
		backTo(main, settings);
		// A new display style makes main finish and start itself again; building the activity from
		// that intent shows the left list and no pager.
		assertTrue(main.get().isFinishing());
		Intent restart = shadowOf(main.get()).getNextStartedActivity();
		ActivityMain dual = Robolectric.buildActivity(ActivityMain.class, restart).setup().get();
		assertNotNull(dual.findViewById(R.id.content_listview_left));
		assertNull(dual.findViewById(R.id.viewpager));
	}

	@Test
	public void fontSettingsShowAndApplyTheValues() {
		Support.storeArticle("WSJ", 0, 1, "2026-12-01 10:00");
		ActivityController<ActivityMain> main = RunApp.launch();
		main.pause().stop();
		// Built straight from the class with no intent; main was stopped first so its later return
		// replays the lifecycle.
		SettingFontActivity font = Robolectric.buildActivity(SettingFontActivity.class).setup().get();
		assertEquals("#FFFFFF", font.findPreference("key_background").getSummary());
		assertEquals("#000000", font.findPreference("key_textcolor").getSummary());
		assertEquals("16", font.findPreference("key_textsize").getSummary());
		choose(font, "key_background", "#000000");
		choose(font, "key_textcolor", "#FFFFFF");
		choose(font, "key_textsize", "20");
		TextView sample = (TextView) font.findViewById(R.id.SampleColor);
		assertEquals("#000000", font.findPreference("key_background").getSummary());
		// The sample follows each choice at once: colour strings become opaque ARGB ints, and 20
		// is taken as sp and converted with the display metrics.
		assertEquals(0xFF000000, ((ColorDrawable) sample.getBackground()).getColor());
		assertEquals(0xFFFFFFFF, sample.getCurrentTextColor());
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, font.getResources().getDisplayMetrics()),
				sample.getTextSize(), 0.01);
		// The size is kept as the string "20", the form main reads back.
		assertEquals("20", PreferenceManager.getDefaultSharedPreferences(font).getString("key_textsize", null));

		// the lists take the new colours on return
		main.restart().start().resume().windowFocusChanged(true);
		Support.idle();
		ListView list = Support.list(main.get(), Language.English);
		TextView title = null;
		for (int i = 0; i < list.getChildCount() && title == null; i++) {
			title = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
		}
		assertEquals(0xFF000000, ((ColorDrawable) title.getBackground()).getColor());
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
	}

	@Test
	public void tabsAndPagesFollowEachOther() {
		ActivityMain activity = Support.start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		activity.getActionBar().getTabAt(1).select();
		Support.idle();
		assertEquals(1, pager.getCurrentItem());
		TextView jp = (TextView) activity.findViewById(R.id.tab_jp);
		TextView en = (TextView) activity.findViewById(R.id.tab_en);
		int colorJp = activity.getResources().getColor(R.color.color_jp);
		int colorEn = activity.getResources().getColor(R.color.color_en);
		// The tab of the shown page is filled with its language colour and black text; the other
		// is white with its colour as text.
		assertEquals(colorJp, ((ColorDrawable) jp.getBackground()).getColor());
		assertEquals(0xFF000000, jp.getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) en.getBackground()).getColor());
		assertEquals(colorEn, en.getCurrentTextColor());
		// on the second page the menu comes from the right
		View content = (View) pager.getParent().getParent();
		activity.toggle();
		assertTrue(content.getTranslationX() < 0);
		// Closes the menu so the next toggle opens it afresh.
		activity.toggle();

		// Moving the pager instead must move the tab selection back, swap the colours and open the
		// menu from the left.
		pager.setCurrentItem(0);
		Support.idle();
		assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());
		assertEquals(colorEn, ((ColorDrawable) en.getBackground()).getColor());
		assertEquals(colorJp, jp.getCurrentTextColor());
		activity.toggle();
		assertTrue(content.getTranslationX() > 0);
	}

	@Test
	public void withTabsOffTheColourBarsHide() {
		// Written before start, so main reads the tab setting as it builds its action bar.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("key_showtab", false).commit();
		ActivityMain activity = Support.start();
		assertEquals(0, activity.getActionBar().getTabCount());
		assertEquals(View.GONE, activity.findViewById(R.id.colorbar_en).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.colorbar_jp).getVisibility());
	}
}
