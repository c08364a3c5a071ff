/*
 * Screen states that ActivityMain uses to route the back key, action items and callbacks.
 */
package com.galnonia.bilingualNews;

enum AppState{
	SlidingMenu,
	Home,
	ReadBody,
	WebView,
	Setting,
	Unknown
}
