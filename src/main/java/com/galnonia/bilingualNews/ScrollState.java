/*
 * Mirrors the names of AbsListView.OnScrollListener's scroll-state constants and adds Unknown.
 */
package com.galnonia.bilingualNews;

enum ScrollState{
	SCROLL_STATE_IDLE,
	SCROLL_STATE_TOUCH_SCROLL,
	SCROLL_STATE_FLING,
	Unknown
}
