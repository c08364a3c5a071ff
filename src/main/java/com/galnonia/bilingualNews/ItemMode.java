/*
 * Lists the item display modes, Text or Image, plus Unknown.
 */
package com.galnonia.bilingualNews;

// 表示モードの取り扱い
enum ItemMode {
	Text, Image, Unknown
}
