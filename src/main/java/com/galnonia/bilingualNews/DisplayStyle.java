/*
 * Four display style constants: three layouts plus an Unknown value.
 */
package com.galnonia.bilingualNews;

//縦横の表示スタイル
enum DisplayStyle {
		SINGLE,
		DUAL_HORIZONTAL,
		DUAL_VERTICAL,
		Unknown;
	}
