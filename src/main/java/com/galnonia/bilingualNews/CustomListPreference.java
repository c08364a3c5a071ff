/*
 * A ListPreference that adds nothing of its own; its one constructor is the form that preference
 * XML inflation calls.
 */
package com.galnonia.bilingualNews;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The colour choices of pref_font.
 */
public class CustomListPreference extends ListPreference {

	public CustomListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
