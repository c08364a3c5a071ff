/*
 * Wraps one SQLite database that holds a master table of sites plus one table per site, with the
 * columns taken from the shared static Table and DBClass objects. The constructor sets those
 * statics before it creates the open helper. open() must run before any query, because every
 * method goes through the db field, and close() releases it. Rows arrive from NCMB object lists
 * through setData and are read back as single strings, ints or a ListViewItem. sortingByDate
 * rewrites a table in date order, and getLatestId relies on that order.
 */
package com.galnonia.bilingualNews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nifty.cloud.mb.NCMBException;
import com.nifty.cloud.mb.NCMBObject;

import java.util.List;

	/**
	 * SQLを発行するクラス
	 * 
	 * @see dbHelper
	 * @see mTable
	 * @see mDB
	 */
	public class DBAdapter {
		/** dbHelperクラスを使うために保持しておく
		 * @see dbHelper
		 */
		SQLiteDatabase db;
		/** SQLiteOpenHelperのオブジェクト
		 * @see dbHelper
		 */
		DatabaseHelper dbHelper;
		/**
		 * 呼び出し元のActivityのContext
		 */
		Context mContext;
		/**
		 * SQLテーブルを横断的に扱うためのクラスのオブジェクト
		 * @see Table
		 * @see mDB
		 */
		static Table mTable;
		/**
		 * SQLのテーブル(列、NCMBとかを扱うためのクラスのオブジェクト)
		 * @see DBClass
		 * @see mTable
		 */
		static DBClass mDB;
		/**
		 * デバッグに使うブール。
		 */
		static boolean end;

		/**
		 * データベースを作成するためのクラスです。openメソッド等で作成されるための
		 * onUpgradeというメソッドをオーバーライドする必要がありそうです。
		 * 
		 * @see SQLiteOpenHelper
		 */
		private static class DatabaseHelper extends SQLiteOpenHelper {
			/**
			 * Reads the static mDB for the file name and version, so mDB must already be assigned
			 * when a helper is built.
			 */
			public DatabaseHelper(Context context) {
				super(context, mDB.DATABASE_NAME, null, mDB.DATABASE_VERSION);
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				//大元のテーブル作り
				// "if not exists" lets getNumOfItems run this to make one missing table while the
				// others stay.
				String sql = "Create table if not exists " + mDB.table[0].tableName + "(";
				// Builds "Create table if not exists name(col type,col type,...)". Fields
				// {a,INTEGER},{b,TEXT} give "(a INTEGER,b TEXT)". The first field gets no leading comma.
				for (int j = 0; j < mTable.allSiteField.length; j++) {
					if (j == 0) {
						sql += mTable.allSiteField[j][0]
								+ " " + mTable.allSiteField[j][1];
					} else {
						sql += "," + mTable.allSiteField[j][0] + " " + mTable.allSiteField[j][1];
					}
				}
				sql += ")";
				db.execSQL(sql);//大元のテーブル作り
				//各サイトのテーブル作り
				for (int i = 1; i < mDB.tableNum ; i++) {
					sql = "Create table if not exists " + mDB.table[i].tableName + "(";
					for (int j = 0; j < mTable.oneField.length; j++) {
						if (j == 0) {
							sql += mTable.oneField[j][0]
									+ " " + mTable.oneField[j][1];
						} else {
							sql += "," + mTable.oneField[j][0] + " " + mTable.oneField[j][1];
						}
					}
					sql += ")";
					db.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// SQLiteOpenHelper calls this when the stored version is lower than
				// DBClass.DATABASE_VERSION. Every table named in mDB is dropped with its rows and
				// onCreate builds the current columns again, so no data is carried over.
				for (int i = 0; i < mDB.table.length; i++) {
					db.execSQL("DROP TABLE IF EXISTS " + mDB.table[i].tableName);
				}
				onCreate(db);
			}
		}

		/**
		 * <p>コンストラクタ</p>
		 * <p>dbHelperとmTable, mDBを作成します。</p>
		 * @see dbHelper
		 * @see mTable
		 * @see DBClass
		 * @see mDB
		 * @param context
		 */
		public DBAdapter(Context context) {
			this.mContext = context;

			// Order matters here: DatabaseHelper's constructor and onCreate read the static mTable
			// and mDB, so both must exist before the helper is created. Because they are static,
			// each new DBAdapter replaces them for all instances.
			mTable = new Table();
			mDB = new DBClass(mContext);
			dbHelper = new DatabaseHelper(mContext);
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * openしてdbHelperをwrite可能とします。
		 * @return
		 */
		public DBAdapter open() {
			// The first call creates or upgrades the database file, running
			// DatabaseHelper.onCreate or onUpgrade. Every query method needs the db set here.
			db = dbHelper.getWritableDatabase();
			return this;
		}

		/**
		 * dbHelperをcloseします。
		 */
		public void close() {
			// db still refers to the closed database afterwards, so open() must run again before
			// further queries.
			dbHelper.close();
		}

		/**
		 * SQLの"SELECT *"をする時用のクエリを細かく切り分けて返します。
		 * @return ListViewItem 
		 */
		public ListViewItem read(String select) {
			// One ListViewItem is filled from every row in turn. When several rows match, a later
			// row overwrites the fields an earlier one set, and a NULL column keeps the earlier
			// value. With no rows the item comes back unfilled.
			ListViewItem ret = new ListViewItem();
			final Cursor cr = db.rawQuery(select, null);
			try {
				cr.moveToFirst();
				for (int cnt = 0; cnt < cr.getCount(); cnt++) {
					if (cr.getString(mTable.onePos.jpurl) != null) {
						ret.setJpUrl(cr.getString(mTable.onePos.jpurl));
					}
					if (cr.getString(mTable.onePos.enurl) != null) {
						ret.setEnUrl(cr.getString(mTable.onePos.enurl));
					}
					if (cr.getString(mTable.onePos.jptitle) != null) {
						ret.setJpTitle(cr.getString(mTable.onePos.jptitle));
					}
					if (cr.getString(mTable.onePos.entitle) != null) {
						ret.setEnTitle(cr.getString(mTable.onePos.entitle));
					}
					if (cr.getString(mTable.onePos.imageUrl) != null) {
						ret.setImageUrl(cr.getString(mTable.onePos.imageUrl));
					}
					if (cr.getString(mTable.onePos.date) != null) {
						ret.setDate(cr.getString(mTable.onePos.date));
					}
					// isFinished is read as an int; only the value 1 marks the item finished, and
					// any other value leaves it as it was.
					if (cr.getInt(mTable.onePos.isFinished) == 1) {
						ret.setFinished();
					}
					if (cr.getString(mTable.onePos.objectid) != null) {
						ret.setObjectId(cr.getString(mTable.onePos.objectid));
					}
					cr.moveToNext();
				}
			} finally {
				cr.close();
			}
			return ret;
		}

		/**
		 * 引数で与えたSQLを使って返す
		 * (mTable.allSite.siteNameの位置)
		 * @param select SQL文
		 * @return SQLで管理されているサイト名
		 */
		public String readSiteNameFromAllSite(String select) {
			// Returns the site-name column of the first row, or "" when the query matches nothing
			// (see getString).
			return getString(select, mTable.allPos.siteName);
		}

		/**
		 * 引数で与えたSQLを使って返す
		 * (mTable.allSite.tableIdの位置)。
		 * @param select SQL文
		 * @return SQLで管理されているサイトID
		 */
		public String readIDFromAllSite(String select) {
			return getString(select, mTable.allPos.tableid);
		}

		/**
		 * 引数の名前のテーブルを取得し、アイテム数を返す。
		 * もしテーブルがなければ新しくテーブルを作る
		 * (if文の所)。
		 * @param targetTable
		 * @return
		 */
		public int getNumOfItems(String targetTable) {
			if (!isTableExist(targetTable)) {
				// onCreate issues "Create table if not exists" for every table in mDB, so only the
				// missing ones are made.
				dbHelper.onCreate(db);
			}

			// count(*) always yields exactly one row, so moveToLast lands on it and column 0 holds
			// the row count, which is 0 for an empty table.
			String select = "Select count(*) from " + targetTable;
			final Cursor c = db.rawQuery(select, null);
			int ret;
			try {
				c.moveToLast();
		        ret = c.getInt(0);
			} finally {
				c.close();
			}

			return ret;
		}

		private boolean isTableExist(String targetTable) {
			boolean exists = false;
			// sqlite_master has one row per schema object, so this count is 1 when a table with
			// exactly this name exists and 0 otherwise.
			String query
				= "Select count(*) from sqlite_master where"
				+ " type='table' and name='"
				+ targetTable + "'";
			final Cursor d = db.rawQuery(query, null);
			String result;
			try {
				d.moveToLast();
			    result = d.getString(0);
			} finally {
				d.close();
			}

			// The count is read as text, so the string "0" means the table is absent.
			exists = (result.equals(String.valueOf(0))) ? false : true;
			return exists;
		}

		/**
		 * 現在SQLに保存されているうちで最新のIDを返します。
		 * @param targetTable
		 * @return
		 */
		public int getLatestId(String targetTable) {
			Log_t.i(new Throwable().getStackTrace(), " targetTable = " + targetTable);
			int ret = 0;
			// For the master table, each row is fetched on its own by OFFSET i and the largest id
			// seen is kept; ids 3, 7, 5 give 7. An empty table leaves 0, and getInt's -1 for a
			// missing row never beats it.
			if (targetTable.equals(mDB.tableName[0])) {
				for (int i = 0; i < getNumOfItems(mDB.tableName[0]); i++) {
					String sql = " SELECT "
							+ mTable.oneField[mTable.onePos.id][0]
									+ " FROM " + targetTable
									+ " LIMIT 1 OFFSET " + i;
					ret = (ret < getInt(sql, 0)) ? getInt(sql, 0) : ret;
				}
			} else {
				// Other tables are first rewritten newest date first, and the first row LIMIT 1
				// returns is taken as the newest item's id. An empty table gives -1 from getInt.
				sortingByDate(targetTable, SortMode.Desc);
				String sql = " SELECT " + mTable.oneField[mTable.onePos.id][0] +
						" FROM " + targetTable + " LIMIT 1 ";
				ret = getInt(sql, 0);
			}
			return ret;
		}

		/**
		 * SQLへのinsert。
		 * @param targetTable 
		 * @param values 
		 */
		public void insert(String targetTable, ContentValues values) {
			// SQLiteDatabase.insert reports failure by returning -1 rather than throwing; that
			// value is not passed back to the caller.
			db.insert(targetTable, null, values);
		}

		/**
		 * 自分が今読み込もうとしたurlが既にsqlに保存したことのあるurlかを調べる。
		 * @param targetTable
		 * @param key
		 * @param checkString
		 * @return
		 */
		public boolean checkExistItem(String targetTable, String key, String checkString) {
			// Counts the rows whose key column equals checkString after its single quotes are
			// doubled; any match means the item was stored before. The key column name goes into
			// the SQL as given.
			String sql = " SELECT "
					+ mTable.oneField[mTable.onePos.jpurl][0] + " FROM " + targetTable
						+ " WHERE " + key + " = '" + convertSingleQuotes(checkString) +"'";
			int ret = getCount(sql);
			return (ret == 0) ? false : true;
		}

		/**
		 * 日本文の本文を返す。
		 * @param targetTable
		 * @param jpurl
		 * @return
		 */
		public String getJpBody(String targetTable, String jpurl) {
			return getRecord(
					targetTable,
					mTable.oneField[mTable.onePos.jpbody][0],
					mTable.oneField[mTable.onePos.jpurl][0],
					jpurl);
		}

		/**
		 * 日本語記事のタイトルを取得する。
		 * @param targetTable
		 * @param jpurl
		 * @return
		 */
		public String getJpTitle(String targetTable, String jpurl) {
			return getRecord(
					targetTable,
					mTable.oneField[mTable.onePos.jptitle][0],
					mTable.oneField[mTable.onePos.jpurl][0],
					jpurl);
		}

		/**
		 * 英語記事のタイトルを取得する。
		 * @param targetTable
		 * @param enurl
		 * @return
		 */
		public String getEnTitle(String targetTable, String enurl) {
			return getRecord(
					targetTable,
					mTable.oneField[mTable.onePos.entitle][0],
					mTable.oneField[mTable.onePos.enurl][0],
					enurl);
		}

		/**
		 * 英語記事の本文を取得する。
		 * @param targetTable
		 * @param enurl
		 * @return
		 */
		public String getEnBody(String targetTable, String enurl) {
			return getRecord(
					targetTable,
					mTable.oneField[mTable.onePos.enbody][0],
					mTable.oneField[mTable.onePos.enurl][0],
					enurl);
		}

		/**
		 * 自分以外のメソッドが使うprivate。
		 * @param targetTable
		 * @param targetField
		 * @param whereField
		 * @param jpurl
		 * @return
		 */
		private String getRecord(
				String targetTable,
				String targetField,
				String whereField,
				String jpurl) {
			// Builds SELECT targetField FROM targetTable WHERE whereField = 'value' and returns
			// column 0 of the first row. A value a'b becomes the literal 'a''b'. Only the first
			// match is returned, and "" when nothing matches, which the four getters above
			// inherit.
			String sql = " SELECT "
					+ targetField + " FROM " + targetTable
						+ " WHERE " + whereField + " = '" + convertSingleQuotes(jpurl) +"'";
			return getString(sql, 0);
		}

		/**
		 * 未実装↓
		 * SQLで日本文URLを取得する（LongPressListener等のmainActivityからの呼び出し時に便利）。
		 * @param targetTable
		 * @param position
		 * @return
		 */
		public String getJpUrl(String targetTable, int position) {
			// position counts from 1: position 1 becomes OFFSET 0, the first row in the table's
			// current order, which sortingByDate can change.
			String sql = " SELECT " + 
					mTable.oneField[mTable.onePos.jpurl][0] +
						" FROM " + targetTable
							+ " LIMIT 1 OFFSET " + (position - 1);
			return getString(sql, 0);
		}

		/**
		 * テーブルを日付順に並べ替えて入れ直す。
		 * @param targetTable
		 * @param mode
		 * @see SortMode
		 */
		public void sortingByDate(String targetTable, SortMode mode) {
			String sql = null;
			// The two modes differ only in the direction of ORDER BY on the date column.
			switch(mode) {
			case Asc:
				sql = " SELECT * FROM " + targetTable + " "
						+ " ORDER BY " + mTable.oneField[mTable.onePos.date][0] + " ASC";
				break;
			case Desc:
				sql = " SELECT * FROM " + targetTable + " "
						+" ORDER BY " + mTable.oneField[mTable.onePos.date][0] + " DESC";
				break;
			default:
				//ありえない
				break;
			}
			final Cursor c = db.rawQuery(sql, null);
			c.moveToFirst();
			// count comes from a separate count(*) query and sets how many rows are copied from
			// the cursor.
			int count = getNumOfItems(targetTable);
			// Every row is read before the delete: the cursor fills its window from the table as it
			// goes. They are reinserted in cursor order, so the table ends up in date order.
			ContentValues[] rows = new ContentValues[count];
			for (int i = 1; i <= count; i++) {
				ContentValues values = new ContentValues();
				// Columns are copied by position: column j of SELECT * is stored under the j-th
				// name of the matching field array. This works while the arrays list the columns
				// in the table's order, which holds for tables built by onCreate. Every value is
				// copied as a string.
				if (targetTable.equals(mDB.tableName[0])) {
					for (int j = 0; j < mTable.allSiteField.length; j++) {
						values.put(mTable.allSiteField[j][0], c.getString(j));
					}
				} else {
					for (int j = 0; j < mTable.oneField.length; j++) {
						values.put(mTable.oneField[j][0], c.getString(j));
					}
				}
				rows[i - 1] = values;
				c.moveToNext();
			}
			c.close();
			deleteTargetTableAllItem(targetTable);
			for (ContentValues values : rows) {
				insert(targetTable, values);
			}
		}

		/**
		 * テーブルの中身をすべて消す。
		 * @param targetTable
		 */
		public void deleteTargetTableAllItem(String targetTable) {
			String sql = " DELETE FROM " + targetTable;
			db.execSQL(sql);
		}

		/**
		 * NCMBを用いて
		 * WebからresultsをSQLに挿入する。
		 * @param targetTable
		 * @param results
		 */
		public void setData(String targetTable, List<NCMBObject> results) {
			// A null list inserts nothing. Each NCMBObject becomes one row. The master table takes
			// four columns read by name from the object, while a site table takes the listed
			// columns plus the object id.
			if (results != null) {
				for (int i = 0; i < results.size(); i++) {
					ContentValues values = new ContentValues();
					if (targetTable.equals(mDB.tableName[0])) {
						values.put(
								mTable.allSiteField[mTable.allPos.id][0],
								results.get(i).getInt(mTable.allSiteField[mTable.allPos.id][0]));
						values.put(
								mTable.allSiteField[mTable.allPos.siteName][0],
								results.get(i).getString(mTable.allSiteField[mTable.allPos.siteName][0]));
						values.put(
								mTable.allSiteField[mTable.allPos.date][0],
								results.get(i).getString(mTable.allSiteField[mTable.allPos.date][0]));
						values.put(
								mTable.allSiteField[mTable.allPos.tableid][0],
								results.get(i).getString(mTable.allSiteField[mTable.allPos.tableid][0]));
					} else {
						values.put(mTable.oneField[mTable.onePos.objectid][0],
								results.get(i).getObjectId());
						values.put(
								mTable.oneField[mTable.onePos.jpurl][0],
								results.get(i).getString(mTable.oneField[mTable.onePos.jpurl][0]));
						values.put(
								mTable.oneField[mTable.onePos.enurl][0],
								results.get(i).getString(mTable.oneField[mTable.onePos.enurl][0]));
						values.put(
								mTable.oneField[mTable.onePos.jptitle][0],
								results.get(i).getString(mTable.oneField[mTable.onePos.jptitle][0]));
						values.put(
								mTable.oneField[mTable.onePos.entitle][0],
								results.get(i).getString(mTable.oneField[mTable.onePos.entitle][0]));
						values.put(
								mTable.oneField[mTable.onePos.imageUrl][0],
								results.get(i).getString(mTable.oneField[mTable.onePos.imageUrl][0]));
						values.put(mTable.oneField[mTable.onePos.date][0],
								results.get(i).getString(mTable.oneField[mTable.onePos.date][0]));
						values.put(
								mTable.oneField[mTable.onePos.id][0],
								results.get(i).getInt(mTable.oneField[mTable.onePos.id][0]));
						values.put(
								mTable.oneField[mTable.onePos.enbody][0],
								results.get(i).getString(mTable.oneField[mTable.onePos.enbody][0]));
						values.put(
								mTable.oneField[mTable.onePos.jpbody][0],
								results.get(i).getString(mTable.oneField[mTable.onePos.jpbody][0]));
						// New rows always start unfinished; updateFinished later sets the flag to
						// 1, matched by object id.
						values.put(
								mTable.oneField[mTable.onePos.isFinished][0],
								0);
					}
					Log_t.e(new Throwable().getStackTrace(), "");
					this.insert(targetTable, values);
				}
			}
		}
		
		/**
		 * Collects the column names for the target table and hands them with values to
		 * NCMBAdapter.setData, returning its string. Any NCMBException from that call propagates
		 * to the caller.
		 */
		public String setDataToWeb(String targetTable, ContentValues values) throws NCMBException {
			NCMBAdapter ncmbm = new NCMBAdapter();
			String[] valuesTable;

			if (targetTable.equals(mDB.tableName[0])) {
				//すべてのサイトが入っているテーブルに追加する場合
				valuesTable = new String[mTable.allSiteField.length];
				for (int i = 0; i < mTable.allSiteField.length; i++) {
					valuesTable[i] = mTable.allSiteField[i][0];
				}
			} else {
				//各サイトのテーブルに追加する場合
				valuesTable = new String[mTable.oneField.length];
				//先頭の列は飛ばして1から詰める
				for (int i = 1; i < mTable.oneField.length; i++) {
					valuesTable[i] = mTable.oneField[i][0];
				} 
			}
			return ncmbm.setData(targetTable, valuesTable, values);
		}

		/**
		 * update table_name set isFinished = 1 where objectid = objectid
		 * @param targetTable
		 * @param objectid
		 */
		public void updateFinished(String targetTable, String objectid) {
			// objectid is bound through the ? placeholder, so unlike the string-built queries it
			// needs no quote doubling.
			String sql = " update " + targetTable + " set "
					+ mTable.oneField[mTable.onePos.isFinished][0] + " = 1"
					+ " where " + mTable.oneField[mTable.onePos.objectid][0] + " = ?";
			db.execSQL(sql, new Object[] { objectid });
		}

		/**
		 * 内部処理のためにあるメソッドの一つ
		 * @param select
		 * @param colomnIndex 取りたい値が配列のどこにあるかを表す。0-indexed.
		 * @return
		 */
		private String getString(String select, int colomnIndex) {
			// Reads only the first row and returns "" when the query yields no rows. On an
			// exception the cursor is closed before the rethrow; otherwise it is closed after the
			// read.
			String ret = "";
			Cursor cr = db.rawQuery(select, null);
			if (cr != null) {
				try {
					if (cr.getCount() > 0) {
						cr.moveToFirst();
						ret = cr.getString(colomnIndex);
					}
				} catch (Throwable e) {
					cr.close();
					throw e;
				}
			}
			cr.close();
			return ret;
		}

		private int getInt(String select, int colomnIndex) {
			// -1 means the query returned no rows; getLatestId's master-table scan starts at 0, so
			// that value never wins there.
			int ret = -1;
			Cursor c = db.rawQuery(select, null);
			if (c != null) {
				try {
					if (c.getCount() > 0) {
						c.moveToFirst();
						ret = c.getInt(colomnIndex);
					}
				} catch (Throwable e) {
					c.close();
					throw e;
				}
			}
			c.close();
			return ret;
		}

		/**
		 * Returns the number of rows the query produced rather than a column value; checkExistItem
		 * only compares it with 0.
		 */
		private int getCount(String sql) {
			final Cursor c = db.rawQuery(sql, null);
			int ret;
			try {
				ret = c.getCount();
			} finally {
				c.close();
			}
			return ret;
		}

		/**
		 * 渡された値をSQLに保存できるようにシングルクオートをエスケープする。
		 * @param target
		 * @return
		 */
		private String convertSingleQuotes(String target) {
			// replaceAll takes a regex, but a lone quote has no special meaning in one, so it's
			// becomes it''s, the SQL literal form. A null target throws NullPointerException.
			return target.replaceAll("'", "''");
		}

		/**
		 * strings.xmlのSiteNameの位置を渡して、
		 * 対応したテーブル名を返す
		 * @param position
		 * @return
		 */
		public String getTableName(int position) {
			// position indexes the SiteName resource array, and index 0 is the master table that
			// the methods above compare against; an index out of range throws
			// ArrayIndexOutOfBoundsException.
			return mDB.tableName[position];
		}

		/**
		 * strings.xmlのSiteNameに記録されているサイト数を返す。
		 * @return
		 */
		public int getNumOfTables() {
			return mDB.tableName.length;
		}

		/**
		 * 引数のテーブルがstrings.xmlのどこに対応しているかを返す。
		 * @param targetTable
		 * @return
		 */
		public int getTablePosition(String targetTable) {
			// Returns -1 for a name that is not in SiteName.
			return mDB.getTablePosition(targetTable);
		}

	}
