/*
 * Screen orientation values: PORTRAIT, LANDSCOPE, or Unknown.
 */
package com.galnonia.bilingualNews;

enum ScreenOrientation{
	
	PORTRAIT,LANDSCOPE,Unknown
}
