/*
 * Switches Robolectric's resource qualifiers, re-initialises the app's Globals and checks what it
 * derives from the screen and the preferences.
 */
package com.galnonia.bilingualNews;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The display rules behind the settings: first-run style, list size keys, rows per screen. */
@RunWith(RobolectricTestRunner.class)
public class GlobalsTest {

	private static Globals globals(String qualifiers) {
		// initAll runs after the qualifier change so the returned Globals reflects the new screen;
		// the same application object is reused across calls.
		RuntimeEnvironment.setQualifiers(qualifiers);
		Globals globals = (Globals) RuntimeEnvironment.getApplication();
		globals.initAll(globals);
		return globals;
	}

	private static void forget(String key) {
		// Removes key_display so that the next initAll treats the display style as unset again.
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().remove(key).commit();
	}

	@Test
	public void firstRunPicksTheStyleForPhoneAndTablet() {
		assertEquals(DisplayStyle.SINGLE, globals("sw360dp-port").getDisplayStyle());
		forget("key_display");
		assertEquals(DisplayStyle.DUAL_VERTICAL, globals("sw600dp-port").getDisplayStyle());
		forget("key_display");
		assertEquals(DisplayStyle.DUAL_HORIZONTAL, globals("sw600dp-land").getDisplayStyle());
		// the choice is kept: turning the tablet keeps it
		assertEquals(DisplayStyle.DUAL_HORIZONTAL, globals("sw600dp-port").getDisplayStyle());
	}

	@Test
	public void eachStyleOrientationAndTabStateHasItsOwnListSize() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferenceAdapter.setSharedValue(app, "key_display", "DualVertical");
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("key_showtab", false).commit();
		Globals globals = globals("sw600dp-land");
		// With DualVertical, landscape and the tab hidden, the sizes land under keys ending in 11;
		// the later Single portrait setup uses keys ending in 1.
		globals.setListViewHeight(500);
		globals.setListViewWidth(700);
		assertEquals(500, SharedPreferenceAdapter.getSharedValue(app, "ListViewHeight11", 0));
		assertEquals(700, SharedPreferenceAdapter.getSharedValue(app, "ListViewWidth11", 0));
		SharedPreferenceAdapter.setSharedValue(app, "key_display", "Single");
		globals = globals("sw600dp-port");
		// Nothing is stored yet under this combination's key, so its height reads 0.
		assertEquals(0, globals.getListViewHeight());
		globals.setListViewHeight(300);
		assertEquals(300, SharedPreferenceAdapter.getSharedValue(app, "ListViewHeight1", 0));
		// Writing the new key leaves the first combination's stored height untouched.
		assertEquals(500, SharedPreferenceAdapter.getSharedValue(app, "ListViewHeight11", 0));
	}

	@Test
	public void rowsPerScreenFollowTheOrientation() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferenceAdapter.setSharedValue(app, "key_itemnum_port", "4");
		SharedPreferenceAdapter.setSharedValue(app, "key_itemnum_hori", "8");
		// Only the orientation qualifier changes, so each call reads its own item-count key: 4 in
		// portrait and 8 in landscape.
		assertEquals(4, globals("port").getItemNum());
		assertEquals(8, globals("land").getItemNum());
	}
}
