/*
 * Holds app-wide display settings and preference state for the whole process. onCreate sets up the
 * shared image loader. initAll(context) must run before any method that reads or writes
 * preferences: it stores the context, loads key names from resources, fixes the orientation and
 * then pulls every stored setting into fields. Setters write through to SharedPreferenceAdapter.
 * Getters for style, mode, tabs and language return cached fields, which change only when the
 * matching FromPref method runs again.
 */
package com.galnonia.bilingualNews;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

public class Globals extends Application {
	/**
	 * Current site name, persisted as the last site; it also forms the per-site "ListTop"
	 * preference key.
	 */
	private String siteName;
	/**
	 * Stays Unknown until setIsPortrait runs. The size and item-count methods handle Unknown by
	 * calling setIsPortrait and retrying, which ends after one retry because setIsPortrait only
	 * ever assigns PORTRAIT or LANDSCOPE.
	 */
	private ScreenOrientation isPortrait = ScreenOrientation.Unknown;
	/**
	 * Cached sizes for the last key read or written; the setters compare against these to skip
	 * repeated writes.
	 */
	private int listViewHeight;
	private int listViewWidth;
	/**
	 * Key tables copied from resources and indexed as style base (SINGLE 0, DUAL_HORIZONTAL 4,
	 * DUAL_VERTICAL 8), plus 2 for landscape, plus 1 when tabs are hidden, so each needs at least
	 * twelve entries.
	 */
	private String[] keyListViewHeight;
	private String[] keyListViewWidth;
	/**
	 * Preference key names, loaded from string resources in initAll and null before it runs.
	 */
	private String key_itemnum_hori;
	private String key_itemnum_port;
	private String key_showTab;
	private String key_itemmode;
	private String key_native;
	private ItemMode itemMode;
	private int itemNum;
	private Language nativeLanguage;
	private boolean isTabShow;

	/**
	 * Null until setDisplayStyleFromPref runs; the size methods switch on it, and a switch on a
	 * null enum throws NullPointerException.
	 */
	private DisplayStyle displayStyle;

	private String key_display;
	private String[] displayValues;
	private int positionY;
	private int numOfListTop;
	private String key_lastSite;
	private long timer;
	private Locale systemLocale;
	private int tabPosition;
	int dividerHeight;
	/**
	 * Kept in 0..255 by setFontChangedCount.
	 */
	private int fontChangedCount;
	boolean isViewSizeDecided;
	boolean flagUpdateFragment = true;
	boolean isRefreshing;
	int numObItem;
	/**
	 * Context given to initAll; every preference read and write goes through it.
	 */
	private Context mContext;
	private ViewGroup viewGroup;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader is a process-wide singleton, so it is configured once here with an LRU
		// memory cache of 2 * 1024 * 1024 = 2,097,152 bytes, the same figure being passed as the
		// cache size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Steps run in a fixed order: key names first, then orientation, then stored preferences, then
	 * the sizes that depend on them.
	 */
	public void initAll(Context context) {
		mContext = context;
		// The resource arrays are copied element by element into the key tables, which keep the
		// same lengths.
		String array_keyHeight[] = context.getResources().getStringArray(R.array.keyListViewHeight);
		String array_keyWidth[] = context.getResources().getStringArray(R.array.keyListViewWidth);
		key_lastSite = mContext.getResources().getString(R.string.key_lastSite);
		// Restores the last chosen site, with "AllSite" as the fallback.
		siteName = SharedPreferenceAdapter.getSharedValue(mContext, key_lastSite, "AllSite");
		keyListViewHeight = new String[array_keyHeight.length];
		keyListViewWidth = new String[array_keyWidth.length];
		dividerHeight = 0;
		numOfListTop = 0;
		systemLocale = null;
		numObItem = 40;
		isRefreshing = false;
		displayValues = context.getResources().getStringArray(R.array.display_values);
		key_native = context.getResources().getString(R.string.key_native);
		key_display = context.getResources().getString(R.string.key_display);
		key_itemmode = context.getResources().getString(R.string.key_itemmode);
		key_showTab = context.getResources().getString(R.string.key_showtab);
		key_itemnum_port = context.getResources().getString(R.string.key_itemnum_port);
		key_itemnum_hori = context.getResources().getString(R.string.key_itemnum_hori);
		for (int i = 0; i < array_keyHeight.length; i++) {
			keyListViewHeight[i] = array_keyHeight[i];
		}
		for (int i = 0; i < array_keyWidth.length; i++) {
			keyListViewWidth[i] = array_keyWidth[i];
		}
		// Orientation is set before setAllPref because choosing the default display style and the
		// item count both read it.
		setIsPortrait();
		setAllPref();

		// These come after setAllPref because the size lookups switch on displayStyle and read
		// isTabShow, both of which are loaded there.
		itemMode = getItemMode();
		listViewHeight = getListViewHeight();
		listViewWidth = getListViewWidth();
		isViewSizeDecided = false;
		fontChangedCount = 0;

		// Runs only when no recognised native language was stored. The locale string is compared
		// exactly with "ja" and "ja_JP", so other Japanese variants match neither. The choice is
		// saved through setNativeLanguage.
		if (getNativeLanguage() == Language.Unknown) {
			if (!getResources().getConfiguration().locale.toString()
					.equals("ja")
					&& !getResources().getConfiguration().locale.toString()
							.equals("ja_JP")) {
				setNativeLanguage(Language.Japanese);
			} else {
				setNativeLanguage(Language.English);
			}
		}
	}

	/**
	 * Reads from preferences on every call under a per-site key: with siteName "AllSite" the key
	 * is "ListTop" + "AllSite". Switching the site with setSiteName therefore reads that site's
	 * own value.
	 */
	public int getNumOfListTop() {
		numOfListTop = SharedPreferenceAdapter.getSharedValue(mContext,
				"ListTop" + siteName, 0);
		return numOfListTop;
	}

	/**
	 * Negative input is clamped before it is stored, so -3 is saved as 0.
	 */
	public void setNumOfListTop(int num) {
		numOfListTop = num;
		if (numOfListTop < 0) {
			numOfListTop = 0;
		}
		SharedPreferenceAdapter.setSharedValue(mContext, "ListTop" + siteName,
				numOfListTop);
	}
	
	/**
	 * Reads the stored height for the current style, orientation and tab state, with 0 as the
	 * fallback. For example, DUAL_HORIZONTAL in landscape with tabs shown gives index 4 + 2 + 0 =
	 * 6.
	 */
	public int getListViewHeight() {
		switch (getDisplayStyle()) {
		case SINGLE:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[0], 0);
				} else {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[1], 0);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[2], 0);

				} else {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[3], 0);
				}
				break;
			default:
				setIsPortrait();
				listViewWidth = getListViewHeight();
				break;
			}
			break;
		case DUAL_HORIZONTAL:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[4], 0);
				} else {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[5], 0);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[6], 0);

				} else {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[7], 0);
				}
				break;
			default:
				setIsPortrait();
				listViewWidth = getListViewHeight();
				break;
			}
			break;

		case DUAL_VERTICAL:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[8], 0);
				} else {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[9], 0);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[10], 0);

				} else {
					listViewHeight = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewHeight[11], 0);
				}
				break;
			default:
				setIsPortrait();
				listViewWidth = getListViewHeight();
				break;
			}
			break;
		}
		return listViewHeight;
	}

	/**
	 * Uses the same index scheme as the height lookup. On Unknown orientation it calls
	 * setIsPortrait and then calls itself again, which lands in the PORTRAIT or LANDSCOPE case.
	 */
	public int getListViewWidth() {
		switch (getDisplayStyle()) {
		case SINGLE:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[0], 0);
				} else {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[1], 0);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[2], 0);

				} else {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[3], 0);
				}
				break;
			default:
				setIsPortrait();
				listViewWidth = getListViewWidth();
				break;
			}
			break;
		case DUAL_HORIZONTAL:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[4], 0);
				} else {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[5], 0);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[6], 0);

				} else {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[7], 0);
				}
				break;
			default:
				setIsPortrait();
				listViewWidth = getListViewWidth();
				break;
			}
			break;

		case DUAL_VERTICAL:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[8], 0);
				} else {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[9], 0);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[10], 0);

				} else {
					listViewWidth = SharedPreferenceAdapter.getSharedValue(
							mContext, keyListViewWidth[11], 0);
				}
				break;
			default:
				setIsPortrait();
				listViewWidth = getListViewWidth();
				break;
			}
			break;
		}
		return listViewWidth;
	}

	/**
	 * Writes under the same key the height getter would read. The early return checks the cached
	 * field, which reflects the last key read or written and not necessarily the current one.
	 */
	public void setListViewHeight(int lvh) {
		if (lvh == listViewHeight) {
			return;
		}
		listViewHeight = lvh;
		switch (getDisplayStyle()) {
		case SINGLE:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[0], lvh);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[1], lvh);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[2], lvh);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[3], lvh);
				}
				break;
			default:
				setIsPortrait();
				setListViewHeight(lvh);
				break;
			}
			break;
		case DUAL_HORIZONTAL:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[4], lvh);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[5], lvh);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[6], lvh);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[7], lvh);
				}
				break;
			default:
				setIsPortrait();
				setListViewHeight(lvh);
				break;
			}
			break;
		case DUAL_VERTICAL:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[8], lvh);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[9], lvh);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[10], lvh);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewHeight[11], lvh);
				}
				break;
			default:
				setIsPortrait();
				setListViewHeight(lvh);
				break;
			}
			break;
		}
	}

	/**
	 * Mirrors setListViewHeight for width. For example, SINGLE in portrait with tabs hidden writes
	 * index 0 + 0 + 1 = 1.
	 */
	public void setListViewWidth(int lvw) {
		if (lvw == listViewWidth) {
			return;
		}
		listViewWidth = lvw;
		switch (getDisplayStyle()) {
		case SINGLE:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[0], lvw);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[1], lvw);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[2], lvw);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[3], lvw);
				}
				break;
			default:
				setIsPortrait();
				setListViewWidth(lvw);
				break;
			}
			break;
		case DUAL_HORIZONTAL:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[4], lvw);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[5], lvw);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[6], lvw);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[7], lvw);
				}
				break;
			default:
				setIsPortrait();
				setListViewWidth(lvw);
				break;
			}
			break;
		case DUAL_VERTICAL:
			switch (getIsPortrait()) {
			case PORTRAIT:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[8], lvw);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[9], lvw);
				}
				break;
			case LANDSCOPE:
				if (getIsTabShow()) {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[10], lvw);
				} else {
					SharedPreferenceAdapter.setSharedValue(mContext,
							keyListViewWidth[11], lvw);
				}
				break;
			default:
				setIsPortrait();
				setListViewWidth(lvw);
				break;
			}
			break;
		}
	}

	public void setTabPosition(int position) {
		tabPosition = position;
	}

	public int getTabPosition() {
		return tabPosition;
	}

	/**
	 * Maps tab position 0 to Left and 1 to Right; every other value, negatives included, maps to
	 * Unknown.
	 */
	public SlidingMenuMode getByModeTabPos() {
		SlidingMenuMode mode;
		switch (tabPosition) {
		case 0:
			mode = SlidingMenuMode.Left;
			break;
		case 1:
			mode = SlidingMenuMode.Right;
			break;
		default:
			mode = SlidingMenuMode.Unknown;
			break;
		}
		return mode;
	}

	public Language getNativeLanguage() {
		return nativeLanguage;
	}

	/**
	 * setNativeLanguage stores the enum name, so "Japanese" and "English" match constants here.
	 * Any other string, including the "Unknown" fallback, yields Unknown.
	 */
	public void setLearnLanguageFromPref() {
		String li = SharedPreferenceAdapter.getSharedValue(mContext, key_native,
				"Unknown");
		if (li.equals("Japanese")) {
			nativeLanguage = Language.Japanese;
		} else if (li.equals("English")) {
			nativeLanguage = Language.English;
		} else {
			nativeLanguage = Language.Unknown;
		}
	}

	/**
	 * Only persists the value; the nativeLanguage field changes when setLearnLanguageFromPref
	 * reads it back.
	 */
	public void setNativeLanguage(Language lang) {
		SharedPreferenceAdapter.setSharedValue(mContext, mContext
				.getResources().getString(R.string.key_native), lang.toString());
	}

	public DisplayStyle getDisplayStyle() {
		return displayStyle;
	}

	/**
	 * When nothing is stored, picks a default by device and orientation and saves it. A tablet in
	 * portrait gets displayValues[2] (DUAL_VERTICAL), a tablet in landscape gets [1]
	 * (DUAL_HORIZONTAL), and a phone gets [0] (SINGLE). A stored string that matches none of these
	 * falls back to SINGLE without being rewritten.
	 */
	public void setDisplayStyleFromPref() {
		String li = SharedPreferenceAdapter.getSharedValue(mContext,
				key_display, "Unknown");
		if (li.equals("Unknown")) {
			if (checkIsTablet()) {
				if (getIsPortrait() == ScreenOrientation.PORTRAIT) {
					li = displayValues[2];
					SharedPreferenceAdapter.setSharedValue(mContext,
							key_display, displayValues[2]);
				} else {
					li = displayValues[1];
					SharedPreferenceAdapter.setSharedValue(mContext,
							key_display, displayValues[1]);
				}
			} else {
				li = displayValues[0];
				SharedPreferenceAdapter.setSharedValue(mContext, key_display,
						displayValues[0]);
			}
		}
		if (li.equals(displayValues[0])) {
			displayStyle = DisplayStyle.SINGLE;
		} else if (li.equals(displayValues[1])) {
			displayStyle = DisplayStyle.DUAL_HORIZONTAL;
		} else if (li.equals(displayValues[2])) {
			displayStyle = DisplayStyle.DUAL_VERTICAL;
		} else {
			displayStyle = DisplayStyle.SINGLE;
		}
	}

	/**
	 * Below API 13 it checks the screen-size bucket; the bucket constants rise with size, so large
	 * and xlarge both count. From API 13 on, a smallest width of 600dp counts as a tablet and
	 * 599dp does not.
	 */
	private boolean checkIsTablet() {
		Context context = getApplicationContext();
		Resources r = context.getResources();
		Configuration configuration = r.getConfiguration();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
				return true;
			} else {
				return false;
			}
		} else {
			return configuration.smallestScreenWidthDp >= 600;
		}
	}

	/**
	 * Persisted under the last-site key so the next initAll restores it; it also changes which
	 * "ListTop" key is used.
	 */
	public void setSiteName(String siteName) {
		this.siteName = siteName;
		SharedPreferenceAdapter.setSharedValue(mContext,
				mContext.getResources().getString(R.string.key_lastSite),
				siteName);

	}

	public String getCurrentSite() {
		return siteName;
	}

	public Locale getSystemLocale() {
		return systemLocale;
	}

	public void setSystemLocale(Locale locale) {
		systemLocale = locale;
	}

	public ScreenOrientation getIsPortrait() {
		return isPortrait;
	}

	/**
	 * Anything other than portrait, including undefined or square configurations, becomes
	 * LANDSCOPE.
	 */
	public void setIsPortrait() {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = ScreenOrientation.PORTRAIT;
		} else {
			isPortrait = ScreenOrientation.LANDSCOPE;
		}
	}

	public ItemMode getItemMode() {
		return itemMode;
	}

	/**
	 * Uses "Text" as the fallback. A stored string other than "Text" or "Image" leaves itemMode as
	 * it was, which is null on first load.
	 */
	public void setItemModeFromPref() {
		String li = SharedPreferenceAdapter.getSharedValue(mContext,
				key_itemmode, "Text");
		if (li.equals("Text")) {
			itemMode = ItemMode.Text;
		} else if (li.equals("Image")) {
			itemMode = ItemMode.Image;
		}
	}

	public boolean getIsTabShow() {
		return isTabShow;
	}

	/**
	 * Uses true as the fallback, so tabs show when nothing is stored.
	 */
	public void setIsTabShowFromPref() {
		isTabShow = SharedPreferenceAdapter.getSharedValue(mContext,
				key_showTab, true);
	}

	public int getItemNum() {
		return itemNum;
	}

	/**
	 * Each orientation stores its count as a string, parsed with Integer.valueOf. The "6" fallback
	 * gives 6, and a non-numeric stored value throws NumberFormatException.
	 */
	public void setItemNumFromPref() {
		switch (getIsPortrait()) {
		case PORTRAIT:
			itemNum = Integer.valueOf(SharedPreferenceAdapter.getSharedValue(
					mContext, key_itemnum_port, "6"));
			break;
		case LANDSCOPE:
			itemNum = Integer.valueOf(SharedPreferenceAdapter.getSharedValue(
					mContext, key_itemnum_hori, "6"));
			break;
		default:
			setIsPortrait();
			setItemNumFromPref();
		}
	}

	/**
	 * Wraps modulo 256: a count of 255 increments to 256 and resets to 0.
	 */
	public void setFontChangedCount() {
		fontChangedCount++;
		if (fontChangedCount > 255) {
			fontChangedCount = 0;
		}
	}

	public int getFontChangedCount() {
		return fontChangedCount;
	}

	/**
	 * Tab visibility and display style must be loaded before any size lookup. setItemNumFromPref
	 * relies on orientation already being set, which initAll does first.
	 */
	public void setAllPref() {
		setIsTabShowFromPref();
		setDisplayStyleFromPref();
		setLearnLanguageFromPref();
		setItemNumFromPref();
		setItemModeFromPref();
		setDisplayStyleFromPref();
	}

	/**
	 * The stored colour string is parsed by Color.parseColor, which throws
	 * IllegalArgumentException on text it cannot parse; the fallback is "#000000".
	 */
	public int getTextColor() {
		return Color.parseColor(SharedPreferenceAdapter.getSharedValue(mContext, mContext
				.getResources().getString(R.string.key_textcolor), "#000000"));
	}

	/**
	 * Same parsing as getTextColor, with "#FFFFFF" as the fallback.
	 */
	public int getBackGroundColor() {
		return Color.parseColor(SharedPreferenceAdapter.getSharedValue(mContext, mContext
				.getResources().getString(R.string.key_background), "#FFFFFF"));
	}

	public void setTimer() {
		timer = System.currentTimeMillis();
	}

	/**
	 * Returns the milliseconds since setTimer as a decimal string; if setTimer never ran, timer is
	 * 0 and the result is milliseconds since the epoch.
	 */
	public String getTime() {
		return String.valueOf(System.currentTimeMillis() - timer);
	}

}
