/*
 * Names the supported languages, plus Unknown, and finds a constant by its name.
 */
package com.galnonia.bilingualNews;

enum Language {
	Japanese, English, Unknown;

	/**
	 * Case-sensitive linear match against the constant names. Returns null when nothing matches; a
	 * null str throws NullPointerException.
	 */
	public static Language getEnum(String str) {
		Language lang = null;
		for (int i = 0; i < Language.values().length; i++) {
			if (str.equals(Language.values()[i].toString())) {
				lang = Language.values()[i];
				break;
			}
		}
		return lang;
	}
}
