/*
 * Scroll direction of a list: Up, Down, or Unknow.
 */
package com.galnonia.bilingualNews;

enum ListViewScroll{
	
	Up,Down,Unknow
}
