/*
 * Shows the font preference screen from R.xml.pref_font inside the pref_font_frame layout and
 * keeps a sample TextView in step with it. onCreate binds the background colour, text colour and
 * text size list preferences, sets each summary to the stored value and attaches a change
 * listener. onResume later finds the sample view and paints it from the stored values. Each
 * listener updates the summary and, once the sample view exists, restyles it straight from the new
 * value before the framework saves it.
 */
package com.galnonia.bilingualNews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class SettingFontActivity extends PreferenceActivity {

	Globals globals;
	private ListPreference mBackPreference;
	private ListPreference mTextPreference;
	private ListPreference mSizePreference;
	private Preference mSampleColorPreference;
	private SharedPreferences mSharedPreference;
	private Context mcontext;

	private TextView tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//initialise public variable
		globals = (Globals)getApplication();

		setContentView(R.layout.pref_font_frame);
		
		addPreferencesFromResource(R.xml.pref_font);

		mcontext = getApplicationContext();
		mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
        // The preference found under this key is cast to CustomListPreference, so the XML must
        // declare that type for it or a ClassCastException is thrown. The summary falls back to
        // "#FFFFFF" when nothing is stored yet.
        mBackPreference = (CustomListPreference)findPreference(mcontext.getResources().getString(R.string.key_background));
        mBackPreference.setSummary(mSharedPreference.getString(mcontext.getResources().getString(R.string.key_background),"#FFFFFF"));
        mBackPreference.setOnPreferenceChangeListener(mBackPreferenceListener);
        
        mTextPreference = (CustomListPreference)findPreference(mcontext.getResources().getString(R.string.key_textcolor));
        mTextPreference.setSummary(mSharedPreference.getString(mcontext.getResources().getString(R.string.key_textcolor),"#000000"));
        mTextPreference.setOnPreferenceChangeListener(mTextPreferenceListener);
        
        mSizePreference = (ListPreference)findPreference(mcontext.getResources().getString(R.string.key_textsize));
        mSizePreference.setSummary(mSharedPreference.getString(mcontext.getResources().getString(R.string.key_textsize),"15"));
        mSizePreference.setOnPreferenceChangeListener(mSizePreferenceListener);
	}
	
	/**
	 * Values arrive as strings that Color.parseColor must accept, such as "#FFFFFF", and it throws
	 * on anything else. The change is counted in globals before the sample is repainted, and
	 * returning true lets the new value be saved.
	 */
	private Preference.OnPreferenceChangeListener mBackPreferenceListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			globals.setFontChangedCount();
			preference.setSummary((String) newValue);
			if( tv != null){
				tv.setBackgroundColor(Color.parseColor((String) newValue));
			}
			return true;
		}
	};
	
	private Preference.OnPreferenceChangeListener mTextPreferenceListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			preference.setSummary((String) newValue);
			if( tv != null){
				tv.setTextColor(Color.parseColor((String)newValue));
			}
			return true;
		}
	};
	
	private Preference.OnPreferenceChangeListener mSizePreferenceListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			preference.setSummary((String) newValue);
			if( tv != null){
				// The size string is parsed as an integer, so "15" becomes 15 scaled pixels
				// through setTextSize, and a non-numeric entry throws NumberFormatException.
				tv.setTextSize(Integer.valueOf((String)newValue));
			}
			return true;
		}
	};
	//createの次に呼ばれる
	@Override
	protected void onResume() {
		super.onResume();
		// サンプル表示用の TextView に現在の設定を反映する
		tv = (TextView) findViewById(R.id.SampleColor);
		if( tv != null){
			tv.setTextColor(Color.parseColor(mSharedPreference.getString(mcontext.getResources().getString(R.string.key_textcolor),"#000000")));
			tv.setBackgroundColor(Color.parseColor(mSharedPreference.getString(mcontext.getResources().getString(R.string.key_background),"#FFFFFF")));
			tv.setTextSize(Integer.valueOf(mSharedPreference.getString(mcontext.getResources().getString(R.string.key_textsize),"12")));
		}
	}
	
}
