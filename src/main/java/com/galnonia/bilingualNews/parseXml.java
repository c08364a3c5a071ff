/*
 * Builds database rows for a news site's bilingual articles from an RSS feed. parse walks the feed
 * with a pull parser, and for each item's link it fetches the Japanese page, pulls the English URL
 * out of it with the site's regex rules, fetches that page too, and extracts the English title,
 * image URL and both bodies. The constructor reads the rules for the site into static fields, so
 * every instance shares them and the last construction wins. Items already stored by URL or title,
 * or lacking an English URL, are dropped, and kept items fill the array in feed order.
 */
package com.galnonia.bilingualNews;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class parseXml {
	static int aaa = 0;
	/**
	 * Static, so building a parser for another site replaces the rules used by every existing
	 * instance.
	 */
	private static String enURLRule = null, imageURLRule = null, enTitleRule = null,
			jpBodyRule = null, enBodyRule = null;
	Context mContext;
	DBAdapter dbAdapter;
	DBClass mDB;
	Table mTable = new Table();
	/**
	 * Slots are reused: a dropped item's slot is nulled and refilled by the next item, so kept
	 * rows run contiguously from index 0. The array belongs to the instance, so a second parse
	 * call finds the first call's rows still in any slots it does not overwrite.
	 */
	ContentValues[] contentValues = new ContentValues[40];
	String mSiteName;
	
	public parseXml(Context context, DBAdapter dba, String siteName) {
		mContext = context;
		mSiteName = siteName;
		mDB = new DBClass(context);
		// getTablePosition is called once per rule, each time for the same site name.
		enURLRule = mDB.table[mDB.getTablePosition(mSiteName)].enURLRule;
		imageURLRule = mDB.table[mDB.getTablePosition(mSiteName)].imageUrlRule;
		enTitleRule = mDB.table[mDB.getTablePosition(mSiteName)].enTitleRule;
		jpBodyRule = mDB.table[mDB.getTablePosition(mSiteName)].jpBodyRule;
		enBodyRule = mDB.table[mDB.getTablePosition(mSiteName)].enBodyRule;
		dbAdapter = dba;
	}
	
	public ContentValues[] parse(InputStream is) throws IOException, XmlPullParserException {
		Log_t.e(new Throwable().getStackTrace(),"is = " + is);
		// Index of the slot for the current item, which also equals the number of items kept so
		// far.
		int i = 0;
		int itemNum = 0;
		int isEnUrlExistNum = 0;
		int isItemExistOnDBNum = 0;
		int isTitleExistOnDBNum = 0;
		XmlPullParser parser = Xml.newPullParser();
		boolean isItemExistOnDB = false, isEnUrlExist = true, isTitleExistOnDB = false;
		
		try {
			parser.setInput(is, null);
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					// An item start resets the three flags and opens a new row. With 40 kept items
					// this index runs past the array, and the exception is swallowed by the
					// general handler below, so parsing ends early.
					if (tag.equals("item")) {
						isItemExistOnDB = false;
						isTitleExistOnDB = false;
						isEnUrlExist = true;
						contentValues[i] = new ContentValues();
						itemNum++;
					} else {
						// Before the first item, as with the channel's own title and link, the
						// slot is still null, so those tags are ignored.
						if (isItemExistOnDB == false && isEnUrlExist == true && contentValues[i] != null) {
							if (tag.equals("link")) {
								String jpurl = parser.nextText();
								contentValues[i].put(mTable.oneField[mTable.onePos.jpurl][0], jpurl);
								// The title check does not guard this branch, so an item whose
								// title is already stored still costs both page fetches and is
								// dropped only at its end tag.
								if (dbAdapter.checkExistItem(mSiteName, mTable.oneField[mTable.onePos.jpurl][0], jpurl) == false && isItemExistOnDB == false) {
									String jpSource;
									try {
										jpSource = getSourceText(jpurl);
									} catch (IOException e) {
										// Gives no English URL, so the item is skipped and tried again
										// at the next sync.
										jpSource = "";
									}
									String enurl = getEnglishURL(jpSource);
									if (enurl == null || enurl.equals("")) {
										isEnUrlExist = false;
										isEnUrlExistNum++;
										// This break leaves the switch, not the loop, so parsing
										// goes on, and the guard above skips the item's remaining
										// tags.
										break;
									}
									contentValues[i].put(mTable.oneField[mTable.onePos.enurl][0], enurl);
									
									// Unlike the Japanese fetch, a failure here is not caught in
									// place: the rethrow below carries it out of parse, abandoning
									// the rest of the feed.
									String enSource = getSourceText(enurl);
									String entitle = HtmlTagRemover(getEnglishTitle(enSource));
									contentValues[i].put(mTable.oneField[mTable.onePos.entitle][0], entitle);
									
									String imageUrl;
									// For these two site names the image rule is run on the
									// Japanese page instead of the English one.
									if (mSiteName.equals("LifeHacker") || mSiteName.equals("Gizmodo") ) {
										imageUrl = getImageURL(jpSource);
									} else {
										imageUrl = getImageURL(enSource);
									}
									contentValues[i].put(mTable.oneField[mTable.onePos.imageUrl][0], imageUrl);
									
									String jpBody = getJpBody(jpSource);
									contentValues[i].put(mTable.oneField[mTable.onePos.jpbody][0], jpBody);
									
									String enBody = getEnBody(enSource);
									contentValues[i].put(mTable.oneField[mTable.onePos.enbody][0], enBody);
								} else {
									isItemExistOnDB = true;
									isItemExistOnDBNum++;
									break;
								}
								
							} else if (tag.equals("pubDate")) {
								String pubDate = parser.nextText();
								// On a date that does not fit this pattern, the raw feed text is
								// stored unchanged. Parsed dates are written in the default time
								// zone.
								String[] pattern = {"EEE, dd MMM yyyy HH:mm:ss zzz"};
								try {
									Date date = DateUtils.parseDate(pubDate, pattern);
									SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
									pubDate = sf.format(date);
								} catch (DateParseException e) {
									e.printStackTrace();
								}
								contentValues[i].put(mTable.oneField[mTable.onePos.date][0], pubDate);
							} else if (tag.equals("title")) {
								String jptitle = parser.nextText();
								// Only the first title inside an item is kept.
								if (contentValues[i].get(mTable.oneField[mTable.onePos.jptitle][0]) == null) {
									contentValues[i].put(mTable.oneField[mTable.onePos.jptitle][0], jptitle);
								}
								if (dbAdapter.checkExistItem(mSiteName,  mTable.oneField[mTable.onePos.jptitle][0], jptitle) == true) {
									isTitleExistOnDB = true;
									isTitleExistOnDBNum++;
								}
							} else if (tag.equals("description")) {
								
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String endElement = parser.getName();
					if (endElement.equals("item")) {
						Log_t.e(new Throwable().getStackTrace(),"isTitleExistOnDB = " + isTitleExistOnDB + " isEnUrlExist = " + isEnUrlExist + " isItemExistOnDB = " + isItemExistOnDB);
						// A kept row gets 0 in the isFinished column and moves i on, so the next
						// item gets a fresh slot. A rejected row's slot is cleared for reuse.
						if (isItemExistOnDB == false && isEnUrlExist == true && isTitleExistOnDB == false) {
							contentValues[i].put(mTable.oneField[mTable.onePos.isFinished][0], Integer.valueOf(0));
							i++;
						} else {
							contentValues[i] = null;
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			throw e;
		} catch (XmlPullParserException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentValues;
	}

	public String getEnglishURL(String html) {
		String url;
		// DOTALL lets the rule's dots cross line breaks for this site only.
		if (mSiteName.equals("WSJ")) {
			url = match(html, enURLRule, Pattern.CASE_INSENSITIVE | Pattern.DOTALL, 1);
		} else {
			url = match(html, enURLRule, Pattern.CASE_INSENSITIVE, 1);
		}
		return url;
	}
	public String getEnglishTitle(String html) {
		return match(html, enTitleRule, Pattern.CASE_INSENSITIVE, 0);
	}
	public String getImageURL(String description) {
		return match(description, imageURLRule, Pattern.CASE_INSENSITIVE | Pattern.DOTALL, 0);
	}
	private String getJpBody(String html) {
		String jpBody = match(html, jpBodyRule, Pattern.CASE_INSENSITIVE | Pattern.DOTALL, 0);
		return  extractBody(jpBody);
	}
	private String getEnBody(String html) {
		String enBody = match(html, enBodyRule, Pattern.CASE_INSENSITIVE | Pattern.DOTALL, 0);
		return extractBody(enBody);
	}
	
	/**
	 * Worked example: "<p>a</p><p>b</p>" comes out of the tag step as "\na\n\nb\n", and the loop
	 * below strips the leading break, giving "a\n\nb\n".
	 */
	private String extractBody(String body) {
		String ret = replace(body, "<!--.*?-->", "");
		// Removing the source's own breaks first means the only breaks left are the ones the tag
		// step makes from p, br, li, dd and similar tags.
		ret = replace(ret, "(\n|\t|\r|\r\n)", "");
		ret = HtmlTagRemover(ret);
		ret = replace(ret, "(\r\n){3,}|\r{3,}|\n{3,}", "\n\n");
		// Two spaces stay as they are. A run of three or more spaces, or of ideographic spaces,
		// becomes a single ideographic space.
		ret = replace(ret, " {3,}|　{3,}", "　");
		boolean flag = true;
		
		// drop a trailing "[...]" or "[…]" near the end of the body
		if (ret.lastIndexOf("[") >= 0 && ret.lastIndexOf("[") >= ret.length() - 5) {
			// In a 20-character body, a "[" at index 15 or later is cut along with everything
			// after it, so a closing five-character "[...]" just qualifies.
			ret = ret.substring(0, ret.lastIndexOf("["));
		}
							
		// strip leading line breaks and tabs
		while (flag) {
			flag = false;
			// Looks at the first character; when it is a line break or tab, it is removed and the
			// check repeats. An empty body ends the loop at once.
			String buf = match(ret.substring(0, Math.min(1, ret.length())), "(\r|\n|\t)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL, 1);
			if (!buf.equals("") && buf != null) {
				ret = ret.substring(1, ret.length());
				flag = true;
			}
		}

		return ret;
	}
	
    public String getSourceText(String url) throws IOException {
        String receive;
        // A new client per call, whose connections the finally block shuts down even when the
        // request throws.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
        	// Any failure, including a non-200 status, is thrown as an IOException: an English page
        	// that can't be had stops the parse, so its item is not stored and the sync reports it.
            HttpGet httpGet = new HttpGet(url);
            httpGet.setHeader("Connection", "Keep-Alive");
            HttpResponse response = httpClient.execute(httpGet);
            if(response.getStatusLine().getStatusCode() == 200) {
                // HttpClient uses the charset the response declares and falls back to UTF-8 only
                // when none is given.
                receive = EntityUtils.toString(response.getEntity(),"UTF-8");
            } else {
            	throw new IOException(response.getStatusLine() + ": " + url);
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return receive;
    }
	
	// concatenates group 1 of every match; the group argument is not used
	private String match(String word, String rule, int flags, int group) {
		String buf;
		// Each rule needs at least one capturing group, or group(1) throws. With no match the
		// result is an empty string, never null, and a group 1 that took no part in a match
		// appends the text "null".
		Pattern p = Pattern.compile(rule, flags);
		Matcher m = p.matcher(word);
		StringBuilder builder = new StringBuilder();
		while (m.find()) {
			buf = m.group(1);
			builder.append(buf);
		}
		return builder.toString();
	}
	
	private String replace(String word, String rule, String replaceWord) {
		// Every pattern given here matches case-insensitively, and its dots span line breaks.
		Pattern p = Pattern.compile(rule, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher m = p.matcher(word);
		return m.replaceAll(replaceWord);
	}

	/**
	 * Also applied directly to English titles, which skip the break removal done in extractBody.
	 */
	public String HtmlTagRemover(String text) {
		String html;
		
		// Script and noscript blocks go first, with their contents, so that the generic tag strip
		// below cannot leave their code behind as text.
		html = replace(text, "<script.*?script>", "");
		html = replace(html, "<noscript.*?noscript>", "");
		
		if (mSiteName.equals("Gizmodo") || mSiteName.equals("LifeHacker")) {
			html = replace(html, "<h6.*?/h6>", "");
		}
		
		// This is a literal, case-sensitive replacement, while the opening-p pattern below ignores
		// case.
		html = html.replace("</p>", "\n");
		html = replace(html, "<p.*?>", "\n");
		html = replace(html, "(<blockquote.*?>|<blockquote>)", "\n/---------------------\n");
		// The form with a leading break is handled first, so a closing tag that already starts on
		// a new line does not get a doubled break.
		html = replace(html, "\n</blockquote>", "\n---------------------/\n");
		html = replace(html, "</blockquote>", "\n---------------------/\n");
		html = replace(html, "<li.*?>","\n　・");
		html = replace(html, "<dd.*?>","\n");
		html = replace(html, "<br.*?/>","\n");
		html = replace(html, "<h3.*?>","\n■");
		// String.replaceAll uses neither flag, so a tag that spans a line break is left in the
		// text.
		html = html.replaceAll("<.+?>", "");
		
		// Entities are decoded only after tags are stripped, so text such as "&lt;b&gt;" survives
		// as "<b>" instead of being removed.
		html = html.replace("&#8217;","’");
		html = html.replace("&#60;","<");
		html = html.replace("&#8216;", "‘");
		html = html.replace("&#8220;", "“");
		html = html.replace("&#8221;", "”");
		html = html.replace("&#8212;", "—");
		html = html.replace("&#8230;", "…");
		html = html.replace("&#8243;", "″");
		html = html.replace("&quot;", "\"");
		html = html.replace("&#39;", "'");
		html = html.replace("&lt;", "<");
		html = html.replace("&gt;", ">");
		html = html.replace("&#10;","\n");

		// These named spaces all become an ordinary ASCII space.
		html = html.replace("&nbsp;"," ");
		html = html.replace("&ensp;"," ");
		html = html.replace("&emsp;"," ");
		html = html.replace("&thinsp;"," ");
		// Last, so that an escaped entity such as "&amp;lt;" stays "&lt;".
		html = html.replace("&amp;", "&");
		return html;
	}
	
	
}
