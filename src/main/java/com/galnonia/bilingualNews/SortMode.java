package com.galnonia.bilingualNews;

/**
 * Sort direction, ascending or descending, plus an Unknown value.
 */
enum SortMode {
	Asc,		// asc
	Desc,	// desc
	Unknown,
}
