package com.galnonia.bilingualNews;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Activity Controller for Single Mode. Slidemenu and ActionTab in the usersetting be set.
 * */
public class ActivityContentSingle extends ActivityContentBase {
	
	/* ****************************************************************************
	 * Constructor
	 * ****************************************************************************/


	public ActivityContentSingle(ActivityMain activityMain, Globals globals) {
		super(activityMain, globals);
		Log_t.i(new Throwable().getStackTrace());
	}

	
	/* ****************************************************************************
	 * Abstract method Implementation
	 * ****************************************************************************/


	@Override
	public void setContentView() {
		// The layout must contain R.id.viewpager, which setDisplay looks up.
		Log_t.i(new Throwable().getStackTrace());
		//set contentview activity_content_single as fragment's base view.
		mActivityMain.setContentView(R.layout.activity_content_single);
	}
	
	@Override
	public void setDisplay() {
		super.setDisplay();
		Log_t.i(new Throwable().getStackTrace());

		//set sliding menu according to user setting.
		mActivityMain.setSlidingMenu(globals.getByModeTabPos());		
		
		setViewPagerAdapter();
		// The pager created just above is replaced by the one from the layout.
		// setFragmentViewPager builds the adapter from mViewPager.getId(), so this lookup must
		// come before it, and the layout must contain R.id.viewpager.
		mViewPager = (ViewPager) mActivityMain.findViewById(R.id.viewpager);	
		setFragmentViewPager();
		
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(pagerListner);
			//set PagerAdapter in this viewPager
			mViewPager.setAdapter(mFragmentViewPagerAdapter);
		}
	}

	/** 
	 * viewPager for transition the Fragments in horizontal swipes
	 * */
	private void setViewPagerAdapter() {
		Log_t.i(new Throwable().getStackTrace());
		mViewPager = new ViewPager(mActivityMain.getApplicationContext());
		mViewPager.setId(4);
	}

	/**
	 * Set ViewPagerAdapter(it have all japanese and english fragment.
	 * */
	private void setFragmentViewPager() {
		Log_t.i(new Throwable().getStackTrace());
		FragmentManager fm = mActivityMain.getSupportFragmentManager();
		//Adapter 
		mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(mViewPager.getId(), fm);
		//new ArticleList Fragment for refering the content in each tab.
		fm1 = new FragmentArticleList();
		fm2 = new FragmentArticleList();
		
		fm1.setArguments(setBundle(TagPosition.Left, null));
		fm2.setArguments(setBundle(TagPosition.Right, null));
		//set each fragment into the transition fragments.
		mFragmentViewPagerAdapter.add(fm1);
		mFragmentViewPagerAdapter.add(fm2);
	}
	
	@Override
	public void replaceFragmentArticleList() {
		Log_t.i(new Throwable().getStackTrace());
		
		//call the superclass method
		super.replaceFragmentArticleList();

		//call this method,  if the ViewPagerAdapter already exists.
		if (mViewPager != null && mFragmentViewPagerAdapter != null) { 

				//ViewPager setting for transition the Fragments in horizontal swipes.
				mViewPager.setOnPageChangeListener(pagerListner);
				//replace the fragments in this fragmentViewPagerAdapter(left and right).
				mFragmentViewPagerAdapter.replace(0, fm1);
				mFragmentViewPagerAdapter.replace(1, fm2);
				//Executing updated
				mFragmentViewPagerAdapter.notifyDataSetChanged();
		}	
	}
	
	@Override
	public void replaceReadBodyFragment(ListViewItem clickedItem) {
		super.replaceReadBodyFragment(clickedItem);
		Log_t.i(new Throwable().getStackTrace());
		
		//ViewPager setting for transition the Fragments in horizontal swipes.
		mViewPager.setOnPageChangeListener(pagerListner);
		//replace the fragments in this fragmentViewPagerAdapter.
		mFragmentViewPagerAdapter.replace(0, fr1);
		mFragmentViewPagerAdapter.replace(1, fr2);

		//for font size changing
		mActivityMain.getFragmentManager().beginTransaction().replace(R.id.prefFrag, new SettingFontFragment()).commit();

		//Executing updated
		mFragmentViewPagerAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void replaceWebFragment(ListViewItem clickedItem) {
		super.replaceWebFragment(clickedItem);
		Log_t.i(new Throwable().getStackTrace());

		//ViewPager setting for transition the Fragments in horizontal swipes.
		mViewPager.setOnPageChangeListener(pagerListner);
		//replace the fragments in this fragmentViewPagerAdapter.
		mFragmentViewPagerAdapter.replace(0, fw1);
		mFragmentViewPagerAdapter.replace(1, fw2);
		//Executing updated
		mFragmentViewPagerAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void setActionBarTab() {
		super.setActionBarTab();
		Log_t.i(new Throwable().getStackTrace());

		//for top tab
		if (globals.getIsTabShow() == true) {	
			// The tabs are cleared first so that calling this again rebuilds them instead of
			// appending duplicates.
			mActionBar.removeAllTabs();	

		    mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			if (mFragmentViewPagerAdapter == null) {
				// This lets tabs be built before setDisplay, but mViewPager must already be
				// non-null for getId().
				mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(mViewPager.getId(), mActivityMain.getSupportFragmentManager());
			}
			
			// There is one tab per adapter page, so a tab index equals a page index.
			int tabcount = mFragmentViewPagerAdapter.getCount();
			
			for ( int i = 0; i< tabcount; i++ ) {
				ActionBar.Tab tabTag = mActionBar.newTab();
				tabTag.setTabListener(mActivityMain);
				// Tab 0 starts with the selected look and the others with the unselected look. For
				// Japanese or Unknown the first label is English and the second Japanese; for
				// English it is the opposite.
				if (i == 0) {
					switch (globals.getNativeLanguage()) {
					case Japanese:
					case Unknown:
						tabTag.setCustomView(R.layout.fragment_tab_en);
						break;
					case English:
						tabTag.setCustomView(R.layout.fragment_tab_jp);
						break;
					}
				}
				//その他
				else { 
					switch (globals.getNativeLanguage()) {
					case Japanese:
					case Unknown:
						tabTag.setCustomView(R.layout.fragment_tab_jp_unselected);
						break;
					case English:
						tabTag.setCustomView(R.layout.fragment_tab_en_unselected);
						break;
					}
				}
				// Stretches the custom label to fill the whole tab.
				tabTag.getCustomView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				mActionBar.addTab(tabTag);
			}
		}
	}

	
	/* ****************************************************************************
	 * Override Interface Listener and related method 
	 * ****************************************************************************/
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFragmentArticleListScrolled(Language lang, ListViewScroll scroll) {
		super.onFragmentArticleListScrolled(lang, scroll);
		Log_t.i(new Throwable().getStackTrace());

		//For scroll synchronization
		//If PagerAdapter (viewpager) has already created
		if (mFragmentViewPagerAdapter != null) {
			// Routing rule: for a Japanese or Unknown native language, English goes to the Right
			// page and any other language goes to the Left; for English native it is the reverse.
			// A native language outside these three cases updates no page.
			switch (globals.getNativeLanguage()) {
			// Japanese and Unknown into viewpager rendered up to English to the right.
			case Japanese:
			case Unknown:
				if (lang == Language.English) {
					mFragmentViewPagerAdapter.fragmentScrolledListener(TagPosition.Right, scroll);
				} 
				else {
					mFragmentViewPagerAdapter.fragmentScrolledListener(TagPosition.Left, scroll);
				}
				break;
			// If the target language and the mother tongue is the same as English display it on the left page viewpager.
			case English:
				if (lang == Language.English) {
					mFragmentViewPagerAdapter.fragmentScrolledListener(TagPosition.Left, scroll);
				} 
				else {
					mFragmentViewPagerAdapter.fragmentScrolledListener(TagPosition.Right, scroll);
				}
				break;
			}
		}
	}

	@Override
	public void onGetUpdateStart(Language lang) {
		super.onGetUpdateStart(lang);
		Log_t.i(new Throwable().getStackTrace());

		// If PagerAdapter (viewpager) has already created
		if (mFragmentViewPagerAdapter != null) {
		// Same page routing as onFragmentArticleListScrolled. A native language outside these
		// three cases starts no refresh.
		switch (globals.getNativeLanguage()) {
			case Japanese:
			case Unknown:
				if (lang == Language.English) {
					mFragmentViewPagerAdapter.callRefrashStart(TagPosition.Right);
				} else {
					mFragmentViewPagerAdapter.callRefrashStart(TagPosition.Left);
				}
				break;
			case English:
				if (lang == Language.English) {
					mFragmentViewPagerAdapter.callRefrashStart(TagPosition.Left);
				} else {
					mFragmentViewPagerAdapter.callRefrashStart(TagPosition.Right);
				}
				break;
		}
		}
	}
	
	@Override
	public void onGetUpdateFinish(Language lang) {
		super.onGetUpdateFinish(lang);
		Log_t.i(new Throwable().getStackTrace());

		
		if (mFragmentViewPagerAdapter != null) {
			// Same page routing as onGetUpdateStart, so the completion reaches the page whose
			// refresh was started.
			switch (globals.getNativeLanguage()) {
			case Japanese:
			case Unknown:
				if (lang == Language.English) {
					mFragmentViewPagerAdapter.callRefreshCompleted(TagPosition.Right);
				} 
				else {
					mFragmentViewPagerAdapter.callRefreshCompleted(TagPosition.Left);
				}
				break;
			case English:
				if (lang == Language.English) {
					mFragmentViewPagerAdapter.callRefreshCompleted(TagPosition.Left);
				} 
				else {
					mFragmentViewPagerAdapter.callRefreshCompleted(TagPosition.Right);
				}
				break;
			}
		}
	}

	@Override
	public void onWebViewScrolled(Language lang, double ratio) {
		super.onWebViewScrolled(lang, ratio);
		Log_t.i(new Throwable().getStackTrace());

		//	For scroll synchronization.
		// If PagerAdapter (viewpager) has already created.
		if (mFragmentViewPagerAdapter != null) {
			switch (globals.getNativeLanguage()) {
			// Japanese and Unknown into viewpager rendered up to English to the right.
			case Japanese:
			case Unknown:
				if (lang == Language.English) {
					mFragmentViewPagerAdapter.fragmentWebViewScrolledListener(TagPosition.Right, ratio);
				} 
				else {
					mFragmentViewPagerAdapter.fragmentWebViewScrolledListener(TagPosition.Left, ratio);
				}
				break;
			// If the target language and the mother tongue is the same as English display it on the left page viewpager.
			case English:
				if (lang == Language.English) {
					mFragmentViewPagerAdapter.fragmentWebViewScrolledListener(TagPosition.Left, ratio);
				} 
				else {
					mFragmentViewPagerAdapter.fragmentWebViewScrolledListener(TagPosition.Right, ratio);
				}
				break;
			// Only the web view and scroll view handlers have a default, and it sends the ratio to
			// the Right page.
			default:
				mFragmentViewPagerAdapter.fragmentWebViewScrolledListener(TagPosition.Right, ratio);
				break;
			}		
		}
	}

	@Override
	public void onScrollViewScrolled(Language lang, double ratio) {
		super.onScrollViewScrolled(lang, ratio);
		Log_t.i(new Throwable().getStackTrace());

		//For scroll synchronization.
		if (mFragmentViewPagerAdapter != null) {
			switch (globals.getNativeLanguage()) {
			// Japanese and Unknown into viewpager rendered up to English to the right.
			case Japanese:
			case Unknown:
				if (lang == Language.English) {
						mFragmentViewPagerAdapter.fragmentScrollViewScrolledListener(TagPosition.Right, ratio);
				} 
				else {
						mFragmentViewPagerAdapter.fragmentScrollViewScrolledListener(TagPosition.Left, ratio);
				}
				break;
			// If the target language and the mother tongue is the same as English, it is rendered to the left page in viewpaper
			case English:
				if (lang == Language.English) {
						mFragmentViewPagerAdapter.fragmentScrollViewScrolledListener(TagPosition.Left, ratio);
				} 
				else {
						mFragmentViewPagerAdapter.fragmentScrollViewScrolledListener(TagPosition.Right, ratio);
				}
				break;
			default:
				mFragmentViewPagerAdapter.fragmentScrollViewScrolledListener(TagPosition.Right, ratio);
				break;
			}
		}
	}

    @Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transacion) {
    	super.onTabSelected(tab, transacion);
    	Log_t.i(new Throwable().getStackTrace());

		
    	//メニューの表示非表示
    	tabChange(tab.getPosition());
		
		if (mViewPager != null) {
			// The null check skips syncing the page when setDisplay found no pager in the layout.
			mViewPager.setCurrentItem(tab.getPosition());
		}
		
		// The highlighted label follows the mapping in setActionBarTab: position 0 is tab_en for
		// Japanese or Unknown and tab_jp for English. The lookups return null when no such tab
		// view is shown, hence the checks.
		if (tab.getPosition() == 0) {
			switch (globals.getNativeLanguage()) {
			case Japanese:
			case Unknown:
				TextView tv1 = (TextView)mActivityMain.findViewById(R.id.tab_en);
				if (tv1 != null) {
					tv1.setTextColor(mActivityMain.getResources().getColor(R.color.black));
					tv1.setBackgroundColor(mActivityMain.getResources().getColor(R.color.color_en));					
				}
				break;
			case English:
				TextView tv = (TextView) mActivityMain.findViewById(R.id.tab_jp);
				if (tv != null) {
					tv.setTextColor(mActivityMain.getResources().getColor(R.color.black));
					tv.setBackgroundColor(mActivityMain.getResources().getColor(R.color.color_jp));
				}
				break;
			}
		} 
		else {
			switch (globals.getNativeLanguage()) {
			case Japanese:
			case Unknown:
				TextView tv = (TextView) mActivityMain.findViewById(R.id.tab_jp);
				
				if (tv != null) {
					tv.setTextColor(mActivityMain.getResources().getColor(R.color.black));
					tv.setBackgroundColor(mActivityMain.getResources().getColor(R.color.color_jp));
				}
			break;
			case English:
				TextView tv1 = (TextView) mActivityMain.findViewById(R.id.tab_en);
			
				if (tv1 != null) {
					tv1.setTextColor(mActivityMain.getResources().getColor(R.color.black));
					tv1.setBackgroundColor(mActivityMain.getResources().getColor(R.color.color_en));
					}
				break;
			} 
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		super.onTabUnselected(tab, ft);
		Log_t.i(new Throwable().getStackTrace(),"onTabUnselected tab pos" + tab.getPosition());

		// restore the unselected look of the tab label
		if (tab.getPosition() == 0) {
			switch (globals.getNativeLanguage()) {
			case Japanese:
			case Unknown:
				TextView tv1 = (TextView)mActivityMain.findViewById(R.id.tab_en);
				if (tv1 != null) {
					tv1.setBackgroundColor(mActivityMain.getResources().getColor(R.color.white));
					tv1.setTextColor(mActivityMain.getResources().getColor(R.color.color_en));
				}
				break;
			case English:
				TextView tv = (TextView)mActivityMain.findViewById(R.id.tab_jp);
				if (tv != null) {
					tv.setBackgroundColor(mActivityMain.getResources().getColor(R.color.white));
					tv.setTextColor(mActivityMain.getResources().getColor(R.color.color_jp));
				}
				break;
			}
		} else {
			switch (globals.getNativeLanguage()) {
				case Japanese:
				case Unknown:
					TextView tv = (TextView)mActivityMain.findViewById(R.id.tab_jp);
					if (tv != null) {
						tv.setBackgroundColor(mActivityMain.getResources().getColor(R.color.white));
						tv.setTextColor(mActivityMain.getResources().getColor(R.color.color_jp));
					}
					break;
				case English:
					TextView tv1 = (TextView)mActivityMain.findViewById(R.id.tab_en);
					if (tv1 != null) {
						tv1.setBackgroundColor(mActivityMain.getResources().getColor(R.color.white));
						tv1.setTextColor(mActivityMain.getResources().getColor(R.color.color_en));
					}
					break;
			}
		}
	}

	@Override
	public void onFontChanged() {
		super.onFontChanged();
		Log_t.i(new Throwable().getStackTrace());

		// update the font of both pages
		if (mFragmentViewPagerAdapter != null) {
			// 0 and 1 are the two pages added in setFragmentViewPager.
			mFragmentViewPagerAdapter.setTextFontReadBody(0);
			mFragmentViewPagerAdapter.setTextFontReadBody(1);
		}
	}
            
	@Override
    public void refreshArticleList() {
		Log_t.i(new Throwable().getStackTrace());

        if (mFragmentViewPagerAdapter != null) {
            // Only the page at the stored tab position is refreshed. tabChange updates that
            // position on every tab tap and every swipe.
            mFragmentViewPagerAdapter.refreshArticleList(globals.getTabPosition());
        }
    }
    
    /**
	 * for page change
	 * ****************************************************************************/
	private final ViewPager.SimpleOnPageChangeListener pagerListner = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			Log_t.i(new Throwable().getStackTrace());
			
			/* 
			whatever tab selected, each viewPager paired fragment also rendered.
			so, execute this method.
			 */
			if (mActionBar != null) {			
				// Keeps the action bar tab in step with a swipe, just as onTabSelected keeps the
				// page in step with a tap.
				mActionBar.setSelectedNavigationItem(position);
			}

			tabChange(position);			
		}
	};

	private void tabChange(int pos) {
		Log_t.i(new Throwable().getStackTrace(), "changedPosition = " + pos);
		
		// The home-as-up button is shown only on the first page.
		if (pos == 0) {
			mActionBar.setDisplayHomeAsUpEnabled(true);			
		} 
		else {
			mActionBar.setDisplayHomeAsUpEnabled(false);
		}
		
		// This stored position is the one refreshArticleList later reads to pick the page to
		// refresh.
		globals.setTabPosition(pos);
		mActivityMain.setSlidingMenu(globals.getByModeTabPos());
		
		mActivityMain.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
}
