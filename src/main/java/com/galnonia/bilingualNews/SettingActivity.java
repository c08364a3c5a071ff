/*
 * Preference screen that applies the app's locale, loads its preferences from XML, and opens a
 * separate font settings activity from one entry. While it is resumed, any preference change makes
 * globals reload every preference. The change listener is registered in onResume and removed in
 * onPause.
 */
package com.galnonia.bilingualNews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import java.util.Locale;

public class SettingActivity extends PreferenceActivity {

	private Preference mSampleColorPreference;

	private ListPreference mTextPreference;
	private ListPreference mSizePreference;
	private ListPreference mBackPreference;

	private SharedPreferences mSharedPreference;

	private TextView tv;
	Globals globals;
	private Context mcontext;
	String list_key_itemnum_port = "list_key_itemnum_port";
	String list_key_itemnum_hori = "list_key_itemnum_horizon";

	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		globals = (Globals) getApplication();

		// Runs before setContentView and addPreferencesFromResource so that their text loads in
		// the chosen locale.
		setSystemLocation();
		
		setContentView(R.layout.pref_frame);

		addPreferencesFromResource(R.xml.pref);
		

		// open the font settings screen
		PreferenceScreen fontSettingScreen = (PreferenceScreen) findPreference("preferenceKey1");
		// Returning true marks the click as handled, so the screen does not open its own nested
		// preference page.
		fontSettingScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent nextActivity = new Intent(SettingActivity.this,SettingFontActivity.class);
				SettingActivity.this.startActivity(nextActivity); 
				return true;
			}
		});
	}

	/*
	 * Reloads all preferences into globals when one changes
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key){

			globals.setAllPref();
			
		}

	};

	@Override
	protected void onResume() {
		super.onResume();

		// The listener is kept in a field because SharedPreferences holds registered listeners
		// only weakly.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(listener);

	}

	@Override
	protected void onPause() {
		super.onPause();

		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(listener);
	}

	private void setSystemLocation() {
		// System locale setting
		Locale.setDefault(globals.getSystemLocale());
		Configuration config = new Configuration();
		config.locale = globals.getSystemLocale();
		// Only the locale is set on the fresh Configuration before it is applied to this
		// activity's resources.
		getBaseContext().getResources().updateConfiguration(config, null);
	}

}
