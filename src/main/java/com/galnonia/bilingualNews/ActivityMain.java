/*
 * Runs the main screen: onCreate snapshots settings from the Globals application object, picks a
 * single or dual-pane content helper by display style, and from then on hands fragment swaps and
 * callbacks to that helper. The inherited appState field holds the current screen and decides what
 * the back key does, which action items are built, and which scroll and update callbacks are
 * passed on. onResume compares the snapshot with Globals. A changed display style or tab setting
 * restarts the activity, and other changes only rebuild the article list. onPause and
 * onWindowFocusChanged share two Globals flags so that the list is rebuilt once the window has
 * focus again.
 */
package com.galnonia.bilingualNews;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Locale;

public class ActivityMain extends SlidingMenuBaseActivity implements
		ActionBar.TabListener,
		FragmentSlidingMenu.OnFragmentListener,
		ArticleUpdater.GetUpdateListnerInterface,
		FragmentArticleList.FragmentArticleListListnerInterface,
		FragmentWebView.FragmentWebViewListnerInterface,
		FragmentReadBody.FragmentLerningListnerInterface,
		SettingFontFragment.SettingFontFragmentListnerInterface {

	private NCMBAdapter mNCMBAdapter;
	/**
	 * Holds the native language, not a learning language; onResume compares it with
	 * globals.getNativeLanguage().
	 */
	private Language mLearnLang;
	/**
	 * The article last opened from the list; the Browse item, link clicks and the back key from
	 * the web view all reopen this same item.
	 */
	private ListViewItem mItem;
	private DisplayStyle mDisplayStyle;
	private Menu mMenu;
	private boolean mIsTabShow;
	private int mItemNum;
	/**
	 * A snapshot of a counter in Globals; a different value on resume means the font settings
	 * changed while the activity was away.
	 */
	private int mFontChangedCount;
	private ItemMode mItemMode;
	private Globals globals;
	ActivityContentBase mActivityContentBase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log_t.i(new Throwable().getStackTrace());
		super.onCreate(savedInstanceState);
		// With readAgain false, defaults are written only for keys that are not yet set, so values
		// the user chose are kept; both calls run before Globals is initialised below.
		PreferenceManager.setDefaultValues(getApplicationContext(),
				R.xml.pref, false);
		PreferenceManager.setDefaultValues(getApplicationContext(),
				R.xml.pref_font, false);
		globals = (Globals) getApplicationContext();
		globals.initAll(this.getApplicationContext());
		// These snapshots are compared in onResume to find settings changed elsewhere, for example
		// in SettingActivity.
		mLearnLang = globals.getNativeLanguage();
		mDisplayStyle = globals.getDisplayStyle();
		mIsTabShow = globals.getIsTabShow();
		mItemNum = globals.getItemNum();
		mFontChangedCount = globals.getFontChangedCount();
		mItemMode = globals.getItemMode();
		// mItemNum was read before this call, so if the preference gives a different count, the
		// first onResume sees a mismatch and rebuilds the list.
		globals.setItemNumFromPref();
		mNCMBAdapter = new NCMBAdapter();
		mNCMBAdapter.initialize(this.getApplicationContext());

		// Any style other than the two dual ones, the default case included, gets the single-pane
		// helper.
		switch (globals.getDisplayStyle()) {
		case SINGLE:
			mActivityContentBase = new ActivityContentSingle(this, globals);
			break;
		case DUAL_HORIZONTAL:
			mActivityContentBase = new ActivityContentDual(this, globals,
					DisplayStyle.DUAL_HORIZONTAL);
			break;
		case DUAL_VERTICAL:
			mActivityContentBase = new ActivityContentDual(this, globals,
					DisplayStyle.DUAL_VERTICAL);
			break;
		default:
			mActivityContentBase = new ActivityContentSingle(this, globals);
			break;
		}
		// The layout must be inflated before setDisplay works on its views.
		mActivityContentBase.setContentView();
		mActivityContentBase.setDisplay();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		Log_t.i(new Throwable().getStackTrace());
		super.onResume();
		// Example: with display style changed from SINGLE to DUAL_VERTICAL in settings, the else
		// branch restarts the activity so that onCreate builds an ActivityContentDual; with only
		// the item count changed from 10 to 20, the list is replaced in place.
		if (mDisplayStyle == globals.getDisplayStyle()
				&& mIsTabShow == globals.getIsTabShow()) {
			if (mItemNum != globals.getItemNum()
					|| mLearnLang != globals.getNativeLanguage()
					|| mFontChangedCount != globals.getFontChangedCount()
					|| mItemMode != globals.getItemMode()) {
				mLearnLang = globals.getNativeLanguage();
				mItemNum = globals.getItemNum();
				mFontChangedCount = globals.getFontChangedCount();
				mItemMode = globals.getItemMode();
				mActivityContentBase.replaceFragmentArticleList();
			}
			mActivityContentBase.setActionBar();
		} else {
			mDisplayStyle = globals.getDisplayStyle();
			mIsTabShow = globals.getIsTabShow();
			reload();
		}
		// Runs on both branches, so the locale follows the native language after every resume.
		setLocation();
		super.setSlidingMenuOffset();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onWindowFocusChanged: on regaining focus the view size counts as known
		// again, and in Home the article list is rebuilt once, after which the flag is cleared.
		globals.isViewSizeDecided = false;
		globals.flagUpdateFragment = true;
	}

	@Override
	public void onDestroy() {
		Log_t.i(new Throwable().getStackTrace(), "mDisplayStyle = "
				+ mDisplayStyle);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log_t.i(new Throwable().getStackTrace(), "mDisplayStyle = "
				+ mDisplayStyle);
		// Records the new orientation in Globals and recomputes the sliding-menu offset for the
		// new width.
		globals.setIsPortrait();
		super.setSlidingMenuOffset();
		Log_t.e(new Throwable().getStackTrace(), "mDisplayStyle = "
				+ mDisplayStyle);
	}

	/**
	 * Restarts this activity with its own intent so that onCreate runs again with the new display
	 * style.
	 */
	private void reload() {

		Log_t.i(new Throwable().getStackTrace(), "mDisplayStyle = "
				+ mDisplayStyle);
		Intent intent = getIntent();
		// Called both before finish and after it, so neither the closing nor the opening
		// transition is animated.
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/** アプリの言語を設定 */
	private void setLocation() {
		Log_t.i(new Throwable().getStackTrace(), "mDisplayStyle = "
				+ mDisplayStyle);
		Locale locale = Locale.getDefault();
		// Only the first call records the device locale, before Locale.setDefault below replaces
		// it.
		if (globals.getSystemLocale() == null)
			globals.setSystemLocale(locale);
		// ネイティブ言語に合わせてロケールを切り替える
		switch (globals.getNativeLanguage()) {
		case Japanese:
			locale = Locale.JAPAN;
			break;
		case English:
			locale = Locale.ENGLISH;
			break;
		// For any other native language, the current default locale is applied unchanged.
		default:
			break;
		}
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Pushes the chosen locale into the base context's resources, so string lookups follow the
		// native language.
		getBaseContext().getResources().updateConfiguration(config, null);
	}

	private int getActionBarHeight() {
		Log_t.i(new Throwable().getStackTrace());
		// Stays -1 when the theme does not resolve actionBarSize; otherwise the complex dimension
		// is converted to pixels using the display metrics.
		int actionBarHeight = -1;
		TypedValue typedValue = new TypedValue();
		if (this.getTheme().resolveAttribute(
				android.R.attr.actionBarSize, typedValue, true)) {

			actionBarHeight = TypedValue.complexToDimensionPixelSize(
					typedValue.data, getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}

	/***********************************************************
	 * Listner method
	 **************************************************************/
	@Override
	public void onFragmentArticleListScrolled(Language language,
			ListViewScroll listViewScroll) {
		Log_t.i(new Throwable().getStackTrace());
		mActivityContentBase.onFragmentArticleListScrolled(language,
				listViewScroll);
	}

	@Override
	public void onGetUpdateStart(Language language) {
		Log_t.i(new Throwable().getStackTrace(), "mDisplayStyle = "
				+ mDisplayStyle);
		// Update start and finish are ignored outside Home, so a refresh that ends while an
		// article is open leaves that screen alone.
		if (appState == AppState.Home) {
			mActivityContentBase.onGetUpdateStart(language);
		}
	}

	@Override
	public void onGetUpdateFinish(Language language) {
		Log_t.i(new Throwable().getStackTrace());
		if (appState == AppState.Home) {
			mActivityContentBase.onGetUpdateFinish(language);
		}
	}

	@Override
	public void onWebViewScrolled(Language language, double ratio) {
		Log_t.i(new Throwable().getStackTrace(), "ratio = " + ratio);
		if (appState == AppState.WebView) {
			mActivityContentBase.onWebViewScrolled(language, ratio);
		}
	}

	@Override
	public void onReadBodyScrolled(Language language, double ratio) {
		Log_t.e(new Throwable().getStackTrace(), "mDisplayStyle = "
				+ mDisplayStyle + " lang = " + language + " appState = "
				+ appState);
		if (appState == AppState.ReadBody) {
			// While the font panel is open, a scroll of the article body only closes the panel and
			// does not sync the other pane; the state stays ReadBody.
			if (mActivityContentBase.mFontFragment.getVisibility() == View.VISIBLE) {
				appState = AppState.ReadBody;
				mActivityContentBase.mFontFragment.setVisibility(View.GONE);
			} else
				mActivityContentBase.onScrollViewScrolled(language, ratio);
		}

	}

	/**
	 * 戻るキーの処理を画面の状態ごとに切り替える
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		Log_t.e(new Throwable().getStackTrace(), "keyCode = " + keyCode
				+ " event = " + event.toString() + appState);
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			ret = super.onKeyDown(keyCode, event);
		} else {
			// Back from Home moves to SlidingMenu and opens the menu after 300 ms, and a back
			// press in SlidingMenu finishes the activity.
			switch (appState) {
			case Home:
				appState = AppState.SlidingMenu;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ActivityMain.this.toggle();
					}
				}, 300L);
				break;
			case ReadBody:
				// With the font panel open, back only closes it; a second back returns to the
				// list.
				if (mActivityContentBase.mFontFragment.getVisibility() == View.VISIBLE) {
					appState = AppState.ReadBody;
					mActivityContentBase.mFontFragment.setVisibility(View.GONE);
					break;
				}
				// Undoes what the FullScreen item hid: the action bar and the ad are shown again
				// and the list is rebuilt for the current site.
				appState = AppState.Home;
				mActivityContentBase.setActionBarView(globals.getCurrentSite());
				getActionBar().show();
				mActivityContentBase.replaceFragmentArticleList();
				mActivityContentBase.adView.setVisibility(View.VISIBLE);
				mActivityContentBase.mFontFragment.setVisibility(View.GONE);
				invalidateOptionsMenu();
				break;
			case WebView:
				// Goes back from the web page to the text view of the same mItem.
				appState = AppState.ReadBody;
				mActivityContentBase.replaceReadBodyFragment(mItem);
				invalidateOptionsMenu();
				break;
			case SlidingMenu:
				finish();
				ret = super.onKeyDown(keyCode, event);
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return ret;
	}

	/**
	 * 選択された記事を表示する
	 */
	@Override
	public void onListSelected(ListViewItem item) {
		Log_t.i(new Throwable().getStackTrace());
		// In SINGLE style, a selection is ignored when the objectId is null or empty, the pager or
		// its adapter is missing, or the screen is not Home; in either dual style, every selection
		// opens the article.
		if ((item.getObjectId() == null || item.getObjectId().equals("")
				|| mActivityContentBase.mViewPager == null
				|| mActivityContentBase.mFragmentViewPagerAdapter == null || (appState != AppState.Home))
				&& globals.getDisplayStyle() != DisplayStyle.DUAL_HORIZONTAL
				&& globals.getDisplayStyle() != DisplayStyle.DUAL_VERTICAL) {
			return;
		}
		appState = AppState.ReadBody;
		invalidateOptionsMenu();
		mItem = item;
		// The action bar title shows the article's own site rather than the site chosen in the
		// menu.
		mActivityContentBase.setActionBarView(mItem.getSiteName().toString());
		mActivityContentBase.replaceReadBodyFragment(mItem);
	}

	@Override
	public void onFragmentRefreshed() {
		Log_t.i(new Throwable().getStackTrace());
		mActivityContentBase.replaceFragmentArticleList();
	}

	@Override
	public void onSlidingMenuSelected(String siteName) {
		Log_t.i(new Throwable().getStackTrace());
		// The site name is stored in Globals first, because the action bar and the list rebuild
		// both read the current site from there.
		super.setEnable(true);
		globals.setSiteName(siteName);
		mActivityContentBase.setActionBarView(globals.getCurrentSite());
		mActivityContentBase.replaceFragmentArticleList();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log_t.i(new Throwable().getStackTrace());
		globals.isViewSizeDecided = true;
		if (globals.flagUpdateFragment && appState == AppState.Home) {
			mActivityContentBase.replaceFragmentArticleList();
			globals.flagUpdateFragment = false;
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		Log_t.i(new Throwable().getStackTrace(), "onTabUnselected tab pos"
				+ tab.getPosition());
		mActivityContentBase.onTabUnselected(tab, fragmentTransaction);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		Log_t.i(new Throwable().getStackTrace());
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		Log_t.i(new Throwable().getStackTrace(), "tab pos" + tab.getPosition());
		mActivityContentBase.onTabSelected(tab, fragmentTransaction);
	}

	/** 画面の状態ごとにActionItemを変更する。 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log_t.e(new Throwable().getStackTrace(), "menu = " + menu.toString()
				+ " fragment = " + appState);
		mMenu = menu;
		// Cleared first because invalidateOptionsMenu calls this again; the item ids 2 to 6 must
		// match the cases in onOptionsItemSelected.
		menu.clear();
		switch (appState) {
		// Home and SlidingMenu share the sync and setting items; ReadBody gets font, Browse and
		// FullScreen; any other state gets an empty menu.
		case Home:
		case SlidingMenu:
			menu.add(Menu.NONE, 2, Menu.NONE, "sync")
					.setIcon(android.R.drawable.ic_popup_sync)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_WITH_TEXT
									| MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menu.add(Menu.NONE, 3, Menu.NONE, "setting")
					.setIcon(android.R.drawable.ic_menu_manage)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_WITH_TEXT
									| MenuItem.SHOW_AS_ACTION_IF_ROOM);
			break;
		case ReadBody:
			menu.add(Menu.NONE, 4, Menu.NONE, "font")
					.setIcon(getResources().getDrawable(R.drawable.ic_font))
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_WITH_TEXT
									| MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menu.add(Menu.NONE, 5, Menu.NONE, "Browse")
					.setIcon(
							getResources().getDrawable(
									R.drawable.ic_menu_set_as))
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_WITH_TEXT
									| MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menu.add(Menu.NONE, 6, Menu.NONE, "FullScreen")
					.setIcon(
							getResources().getDrawable(
									R.drawable.ic_media_fullscreen))
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_WITH_TEXT
									| MenuItem.SHOW_AS_ACTION_IF_ROOM);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * ActionItemが選択された時の処理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log_t.i(new Throwable().getStackTrace(), "item = " + item.getItemId());
		boolean ret = true;
		switch (item.getItemId()) {
		case 3:
			Intent intent = new Intent(this.getApplicationContext(),
					SettingActivity.class);
			startActivity(intent);
			break;
		case 2:
			// A sync press during a running refresh does nothing; otherwise the list position is
			// reset to the top before reloading.
			if (!globals.isRefreshing) {
				globals.setNumOfListTop(0);
				mActivityContentBase.refreshArticleList();
			}
			break;
		case 5:
			// Shares these steps with onLinckClicked: open the web view for mItem, rebuild the
			// menu and hide the font panel.
			mActivityContentBase.replaceWebFragment(mItem);
			invalidateOptionsMenu();
			mActivityContentBase.mFontFragment.setVisibility(View.GONE);
			break;
		case 4:
			mActivityContentBase.switchFontFragment();
			break;
		case 6:
			// The back key in ReadBody shows both of these again.
			getActionBar().hide();
			mActivityContentBase.adView.setVisibility(View.GONE);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onFontChanged() {
		Log_t.i(new Throwable().getStackTrace(), "appState = " + appState
				+ " globals.getDisplayStyle() = " + globals.getDisplayStyle());
		// Font changes are applied only while an article body is shown.
		if (appState == AppState.ReadBody)
			mActivityContentBase.onFontChanged();
	}

	@Override
	public void onLinckClicked() {
		mActivityContentBase.replaceWebFragment(mItem);
		invalidateOptionsMenu();
		mActivityContentBase.mFontFragment.setVisibility(View.GONE);
	}

	@SuppressWarnings("unused")
	private void tabChange(int changedPosition) {
		Log_t.i(new Throwable().getStackTrace(), "changedPosition = "
				+ changedPosition);
		// Only tab 0 shows the home-as-up arrow; the tab position is stored before getByModeTabPos
		// chooses the sliding menu.
		if (changedPosition == 0)
			getActionBar().setDisplayHomeAsUpEnabled(true);
		else
			getActionBar().setDisplayHomeAsUpEnabled(false);
		globals.setTabPosition(changedPosition);
		super.setSlidingMenu(globals.getByModeTabPos());
		super.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
}
