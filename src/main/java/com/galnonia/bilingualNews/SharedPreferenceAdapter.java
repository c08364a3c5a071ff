/*
 * Static helpers that store and read single values in the application's default SharedPreferences,
 * logging the key and the value or default through Log_t on each call. The overload is picked by
 * the type of the value or default, so a reader must use the same type the value was written with.
 */
package com.galnonia.bilingualNews;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceAdapter {
	/**
	 * SharedPreferenceに設定値を保存する
	 * @param context
	 * @param key
	 * @param val
	 */
	static public void setSharedValue(Context context, String key,String val){	
		Log_t.i(new Throwable().getStackTrace(),"key = " + key + " value = " + val);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, val);
		// commit() writes synchronously before returning, and its success result is ignored.
		ed.commit();
	}
	
	static public void setSharedValue(Context context, String key,int val){	
		Log_t.i(new Throwable().getStackTrace(),"key = " + key + " value = " + val);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(key, val);
		ed.commit();
	}

	/**
	 * SharedPreferenceから設定値を取得する
	 * @param context
	 * @param key
	 * @param def
	 * @return
	 */
	static public String getSharedValue(Context context, String key,String def){
		Log_t.i(new Throwable().getStackTrace(),"key = " + key + " def = " + def);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns def when the key has never been stored.
		return sp.getString(key, def);
	}
	
	static public int getSharedValue(Context context, String key,int def){
		Log_t.i(new Throwable().getStackTrace(),"key = " + key + " def = " + def);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Reading a key that was stored as a string with this int overload makes SharedPreferences
		// throw a ClassCastException.
		return sp.getInt(key, def);
	}
	
	static public boolean getSharedValue(Context context, String key,boolean def){
		Log_t.i(new Throwable().getStackTrace(),"key = " + key + " def = " + def);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(key, def);
	}

}
