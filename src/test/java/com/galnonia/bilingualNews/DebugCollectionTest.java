/*
 * Starts one HTTP server on the loopback address at port 80. It answers each known path with a
 * file under /debug/ in the test resources and answers anything else with 404. Sync tests switch
 * on the debug preference so that a sync also collects from the feed, then check the dialog, the
 * database and what Backend.saved recorded. The parse tests run parseXml directly on the feed
 * text.
 */
package com.galnonia.bilingualNews;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.preference.PreferenceManager;

import com.nifty.cloud.mb.Backend;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Debug collection from the feeds. Runs in its own JVM, whose jdk.net.hosts.file (see pom)
 * points the LifeHacker hosts at this machine; the feed and pages are served on port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugCollectionTest {

	private static final Map<String, String> PAGES = Map.of(
			"/rss/lifehacker/index.xml", "feed.xml",
			"/2026/12/new.html", "jp-new.html",
			"/2026/12/nolink.html", "jp-nolink.html",
			"/original-1", "en-new.html");
	private static HttpServer server;
	/** While set, the English page answers 404. */
	private static volatile boolean englishDown;

	@BeforeClass
	public static void serve() throws Exception {
		// The server is static, so this guard keeps a later call in the same JVM from binding port
		// 80 a second time, which would fail while the first server holds it.
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// While englishDown is set, the English article path is treated as unknown and gets
			// the same 404 as any other missing page.
			String page = englishDown && path.equals("/original-1") ? null : PAGES.get(path);
			byte[] body = page == null ? new byte[0]
					: DebugCollectionTest.class.getResourceAsStream("/debug/" + page).readAllBytes();
			// A length of -1 tells HttpServer there is no body, which covers every 404 because
			// those bodies are empty.
			exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	private static void debugOn() {
		// commit writes synchronously, so the flag is stored before the activity that reads it
		// starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("checkbox_key_isDebug", true).commit();
	}

	private static ContentValues[] parse(String feed) throws Exception {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// The count is unused; the call is there for its side effect, seen in ArticleListTest, of
		// creating the table when it is missing.
		db.getNumOfItems("LifeHacker");
		InputStream in = new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8));
		ContentValues[] items = new parseXml(RuntimeEnvironment.getApplication(), db, "LifeHacker").parse(in);
		db.close();
		return items;
	}

	private static String feed() throws Exception {
		return new String(DebugCollectionTest.class.getResourceAsStream("/debug/feed.xml").readAllBytes(),
				StandardCharsets.UTF_8);
	}

	@Test
	public void syncWithDebugCollectsTheOneNewArticle() throws Exception {
		Support.storeArticle("LifeHacker", 0, 1, "2026-12-01 10:00");
		debugOn();
		ActivityMain activity = Support.start();
		activity.onSlidingMenuSelected("LifeHacker");
		Support.idle();

		// an English page that can't be had is reported, and the article is left for the next sync
		englishDown = true;
		String dialog = Support.sync(activity);
		englishDown = false;
		// The failure shows as a java.io.IOException under the dialog's error marker, and the
		// stored count stays at 1.
		assertTrue(dialog, dialog.contains("----ERROR---- \njava.io.IOException"));
		DBAdapter db = new DBAdapter(activity).open();
		assertEquals(1, db.getNumOfItems("LifeHacker"));
		db.close();

		// With the page back, the same article is collected and both tables hold 2 rows. The new
		// row takes table id 1 after the stored article's 0, which is the tableid that the AllSite
		// copy sent to the backend carries.
		dialog = Support.sync(activity);
		assertTrue(dialog, dialog.endsWith("-----Debug-----\nLifeHacker : 1\n"));
		db.open();
		assertEquals(2, db.getNumOfItems("LifeHacker"));
		assertEquals(2, db.getNumOfItems("AllSite"));
		assertEquals("Original & title", db.getEnTitle("LifeHacker", "http://lifehacker.com/original-1"));
		// the article keeps the id that the backend gave it
		assertEquals(Backend.saved("LifeHacker").get(0).getObjectId(),
				db.read("Select * From LifeHacker Where jptitle = '新しい記事'").getObjectId());
		db.close();
		assertEquals(1, Backend.saved("LifeHacker").size());
		assertEquals("新しい記事", Backend.saved("LifeHacker").get(0).getString("jptitle"));
		assertEquals(1, Backend.saved("AllSite").size());
		assertEquals("1", Backend.saved("AllSite").get(0).getString("tableid"));
		List<String> en = Support.shown(Support.list(activity, Language.English));
		assertTrue(en.toString(), en.contains("Original & title"));
		List<String> jp = Support.shown(Support.list(activity, Language.Japanese));
		assertTrue(jp.toString(), jp.contains("新しい記事"));
	}

	@Test
	public void aFeedThatCannotBeReadIsReportedInTheDialog() throws Exception {
		debugOn();
		ActivityMain activity = Support.start();
		activity.onSlidingMenuSelected("WSJ");
		Support.idle();
		String dialog = Support.sync(activity);
		// The test expects WSJ's feed address not to resolve in this JVM, so an
		// UnknownHostException follows the Debug heading.
		assertTrue(dialog, dialog.contains("-----Debug-----\n\n ----ERROR---- \njava.net.UnknownHostException"));
	}

	@Test
	public void parseTakesEachPartOutOfThePages() throws Exception {
		Support.storeArticle("LifeHacker", 0, 1, "2026-12-01 10:00");
		ContentValues[] items = parse(feed());
		// the stored link and the page without an English link are skipped
		assertNull(items[1]);
		ContentValues item = items[0];
		assertEquals("http://www.lifehacker.jp/2026/12/new.html", item.getAsString("jpurl"));
		assertEquals("http://lifehacker.com/original-1", item.getAsString("enurl"));
		assertEquals("新しい記事", item.getAsString("jptitle"));
		assertEquals("http://www.lifehacker.jp/images/new.jpg", item.getAsString("imageUrl"));
		// Date.UTC counts years from 1900 and months from 0, and the expected text is formatted in
		// the JVM's own zone, so the check holds in any time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Date.UTC(126, 11, 15, 1, 30, 0))),
				item.getAsString("date"));
		// tags, comments, script, h6 and entities go; blank runs shrink; a trailing "[…]" goes
		assertEquals("一段落目の本文。\n\n二段落目 & 記号 <とか>\n\n　・項目", item.getAsString("jpbody"));
		// The English body keeps its trailing newline and space, and the full-width space inside
		// the second paragraph is kept.
		assertEquals("First paragraph.\n\nSecond’s　paragraph.\n ", item.getAsString("enbody"));
		assertEquals(0, (int) item.getAsInteger("isFinished"));
	}

	@Test
	public void parseSkipsAStoredTitleAndKeepsADateItCannotRead() throws Exception {
		String feed = feed().replace("Tue, 15 Dec 2026 01:30:00 GMT", "yesterday");
		// A pubDate that cannot be parsed is kept as the raw text instead of failing the item.
		assertEquals("yesterday", parse(feed)[0].getAsString("date"));
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		ContentValues stored = new ContentValues();
		stored.put("jpurl", "http://elsewhere/1");
		stored.put("jptitle", "新しい記事");
		stored.put("isFinished", 0);
		// This row shares only the title with the feed's new article, and its link differs, so the
		// null below shows that a matching title alone makes parse skip the item.
		db.insert("LifeHacker", stored);
		db.close();
		assertNull(parse(feed)[0]);
	}
}
