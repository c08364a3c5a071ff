/*
 * Empty class with no fields or methods.
 */
package com.galnonia.bilingualNews;

public class MyActionBar {

}
