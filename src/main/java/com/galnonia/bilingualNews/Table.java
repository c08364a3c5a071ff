/*
 * Fills the Table_Base fields with one news source's feed address, table name and extraction
 * patterns, chosen by the constructor index 0 to 4. Index 0 is the combined all-site table whose
 * fields hold "*". Any other index is logged as an error and leaves the fields null. The
 * no-argument constructor leaves them null too, while the column layout from Table_Base is still
 * built first by the implicit super() call.
 */
package com.galnonia.bilingualNews;

public class Table extends Table_Base {
	
	Table(){
		
	}
	
	Table(int val){

		// USのまとめALLSITEは*を入れる
		switch(val){
		case 0:
			Table_AllSite();
			break;
		case 1:
			Table_LifeHacker();
			break;
		case 2:
			Table_Gizmode();
			break;
		case 3:
			Table_TechCrunch();
			break;
		case 4:
			Table_WSJ();
			break;
		default:
			Log_t.e(new Throwable().getStackTrace(),"Table Error");
			break;
		}
	}
	
	/**
	 * The body rules are not set here, so they stay null for the all-site table.
	 */
	private void Table_AllSite() {
		rssUrl = "*";
		tableName = "AllSite";
		enURLRule = "*";
		enTitleRule = "*";
		imageUrlRule = "*";
	}
	private void Table_TechCrunch() {
		// In every rule below, group 1 holds the value to extract. The lazy .*? makes each match
		// stop at the first following end marker.
		rssUrl = "http://feed.rssad.jp/rss/techcrunch/feed";
		tableName = "TechCrunch";
		enURLRule = "HREF=.(http://techcrunch.com/20.*?)/\">原文へ";
		enTitleRule = "<title>(.*?)</title>";
		imageUrlRule = "<!-- Begin: Wordpress Article Content -->.*?src=\"((https|http)://tctechcrunch2011.files.wordpress.com/.*?(\\.jpg|\\.png|\\.gif|\\.jpeg)).*?\"";
		jpBodyRule ="<!-- Begin: Wordpress Article Content -->(.*?)原文へ";
		enBodyRule ="<!-- Begin: Wordpress Article Content -->(.*?)<!-- End: Wordpress Article Content -->";
	}
	
	private void Table_WSJ() {
		rssUrl = "http://realtime.wsj.com/japan/feed/";
		tableName = "WSJ";
		enTitleRule = "<title>(.*?)</title>";
		enURLRule = "原文.*?href=.(http://blogs.wsj.com/.*?)\"";
		imageUrlRule = "<!-- article start -->.*?<img.*?src=\"(http://si.wsj.net/public/resources/.*?(\\.jpg|\\.png|\\.gif|\\.jpeg))\"";
		jpBodyRule = "<!-- article start -->(.*?)<!-- article end -->";
		enBodyRule = "<!-- article start -->(.*?)<!-- end article -->";
	}
	
	private void Table_Gizmode() {
		rssUrl = "http://feeds.gizmodo.jp/rss/gizmodo/index.xml";
		tableName = "Gizmodo";
		enURLRule = "href=.(http://(gizmodo.com|us.gizmodo.com|lego.gizmodo.com|sploid.gizmodo.com)/.*?)\".*?原文";
		enTitleRule = "<title>(.*?)</title>";
		imageUrlRule = "class=\"entry_body\">.*?img.*?src=\"(http://(www.gizmodo.jp|i.kinja-img.com)/.*?(\\.jpg|\\.png|\\.gif|\\.jpeg))\"";
		jpBodyRule = "<div class=\"entry_body\">(.*?)<!-- //cXenseParse -->";
		enBodyRule = "class=\"first-text\".*?>(.*?)<!-- core-decorated -->";
	}
	
	private void Table_LifeHacker() {
		rssUrl = "http://feeds.lifehacker.jp/rss/lifehacker/index.xml";
		tableName = "LifeHacker";
		enURLRule = "href=.(http://(lifehacker.com|www.dumblittleman.com|vitals.lifehacker.com)/.*?)\".*?原文";
		enTitleRule = "<title>(.*?)</title>";
		imageUrlRule = "og:image.*?(http://www.lifehacker.jp.*?(\\.jpg|\\.png|\\.gif|\\.jpeg))\"";
		jpBodyRule = "<div class=\"txt01\">(.*?)<!-- /.txt01 -->";
		enBodyRule = "class=\"first-text\".*?>(.*?)<!-- core-decorated -->";
	}
}
