/*
 * Loads the SiteName string array from resources and creates one Table per name, counting them in
 * tableNum. DBAdapter reads the database name, version, names and Table array from it to build and
 * query the database.
 */
package com.galnonia.bilingualNews;

import android.content.Context;

public class DBClass {
	final String DATABASE_NAME = "Table";
	final int DATABASE_VERSION = 7;	//SQLカラムを変えるたびに1上げよ

	String[] tableName;
	int tableNum = 0;
	Table[] table;

	Context mContext;

	/**
	 * テーブルを簡易的に管理するためのクラス。
	 * サイト名・テーブル番号・SQLカラム・テーブル名等を扱う。
	 * @param context
	 * @see tableName
	 * @see tableNum
	 * @see table
	 * @see mContext
	 */
	DBClass(Context context) {
		Log_t.i(new Throwable().getStackTrace());
		mContext = context;
		tableName = mContext.getResources().getStringArray(R.array.SiteName);
		table = new Table[tableName.length];
		for (int i = 0; i < tableName.length; i++) {
			table[i] = new Table(i);
			tableNum++;
		}
	}

	/**
	 * Rereads SiteName and scans every entry, so the last matching index wins; returns -1 when
	 * nothing matches.
	 */
	public int getTablePosition(String targetTable) {
		int ret = -1;
		tableName = mContext.getResources().getStringArray(R.array.SiteName);
		for (int i = 0; i < tableName.length; i++) {
			if (targetTable.equals(tableName[i])) {
				ret = i;
			}
		}
		return ret;
	}

}
