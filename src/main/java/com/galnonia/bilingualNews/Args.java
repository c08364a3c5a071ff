/*
 * Enum whose three constants name a site name, a language and a URL.
 */
package com.galnonia.bilingualNews;

enum Args {
	SiteName, Language, Url
}
