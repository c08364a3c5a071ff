package com.galnonia.bilingualNews;

enum SlidingMenuMode {
	Left,		// slidingMenu Behind the left side
	Right,	// slidingMenu Behind the right side
	Both,		// slidingMenu Behind both sides
	/**
	 * Unknown gets LEFT_RIGHT through the default branch in setSlidingMenu.
	 */
	Unknown,
}
