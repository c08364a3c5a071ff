package com.galnonia.bilingualNews;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The font settings panel shown over the reader in prefFrag. Each stored change is passed to the
 * host activity, which restyles the bodies.
 */
public class SettingFontFragment extends PreferenceFragment {

	private SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			((SettingFontFragmentListnerInterface) getActivity()).onFontChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_font);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Kept in a field, since SharedPreferences holds its listeners only weakly.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
	}

	public interface SettingFontFragmentListnerInterface {
		public void onFontChanged();
	}
}
