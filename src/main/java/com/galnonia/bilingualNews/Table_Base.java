/*
 * Holds a news table's feed settings and the column definitions for its database tables. oneField
 * lists name and type pairs for a per-site table keyed by jpurl, and allSiteField lists those for
 * the combined table keyed by id. onePos and allPos record the row index of each column, so a
 * column can be addressed by name.
 */
package com.galnonia.bilingualNews;

public class Table_Base {
	String rssUrl;
	String tableName;
	String enURLRule;
	String enTitleRule;
	String imageUrlRule;
	String jpBodyRule;
	String enBodyRule;
	
	String[][] oneField = null;
	String[][] allSiteField = null;
	class OneSiteFieldPosition {
		int objectid;
		int id;
		int jpurl;
		int enurl;
		int jptitle;
		int entitle;
		int imageUrl;
		int date;
		int description;
		int isFinished;
		int jpbody;
		int enbody;
	}
	class AllSiteoFieldPosition {
		int id;
		int siteName;
		int date;
		int tableid;
	}
	OneSiteFieldPosition onePos;
	AllSiteoFieldPosition allPos;
	
	Table_Base(){
		//初期化
		// one field 
		oneField = 
			 new String[][]{
					 new String[]{"objectid","text"},
					 new String[]{"id","text"},
					 new String[]{"jpurl","text primary key"},
					 new String[]{"enurl","text"},
					 new String[]{"jptitle","text"},
					 new String[]{"entitle","text"},
					 new String[]{"imageUrl","text"},
					 new String[]{"date","text"},
					 new String[]{"description","text"},
					 new String[]{"isFinished","integer not null"},
					 new String[]{"jpbody","text"},
					 new String[]{"enbody","text"},
			 };
		// allsite filed
		allSiteField = 
			 new String[][]{
					 new String[]{"id","text primary key"},
					 new String[]{"siteName","text"},
					 new String[]{"date" ,"text"},
					 new String[]{"tableid","text"},
					};

		// one field 
		// field name と field の位置を関連つける
		onePos = new OneSiteFieldPosition();
		// These indices must follow the row order of oneField: onePos.jpurl = 2 points at
		// oneField[2], which is {"jpurl", "text primary key"}. Reordering the array without
		// updating them reads the wrong column.
		onePos.objectid = 0;
		onePos.id = 1;
		onePos.jpurl = 2;
		onePos.enurl = 3;
		onePos.jptitle = 4;
		onePos.entitle = 5;
		onePos.imageUrl = 6;
		onePos.date = 7;
		onePos.description = 8;
		onePos.isFinished = 9;
		onePos.jpbody = 10;
		onePos.enbody = 11;
		
		allPos = new AllSiteoFieldPosition();
		allPos.id      = 0 ;
		allPos.siteName = 1;
		allPos.date  = 2 ;
		allPos.tableid = 3;
	}
}
