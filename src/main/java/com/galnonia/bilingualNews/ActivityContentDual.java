/*
 * Lays out two article panes, one for each language, either side by side or stacked, and keeps
 * them in step. setContentView picks the layout. setDisplay then fills the left and right
 * containers with article lists. The replace methods swap both panes together for list, read-body
 * or web views. Each event callback arrives with the language of the pane that fired it and is
 * forwarded to the pane holding the other language. The side each language sits on follows the
 * native language, in the same way as the bundles built by setBundle and the labels set by
 * setActionBarTab.
 */
package com.galnonia.bilingualNews;

import android.app.ActionBar;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityContentDual extends ActivityContentBase {
	
    /** The Left FragmentArticleList. */
	private FragmentArticleList mFragmentLeft;
    /** The Right FragmentArticleList. */
	private FragmentArticleList mFragmentRight;

    /** The FragmentTransaction. */
	private FragmentTransaction mFragmentTransaction;

	DisplayStyle mDisplayStyle;
	/**
	 * Holds its own reference to the same Globals object the base class stores; the constructor
	 * assigns both.
	 */
	Globals globals;
   
    //------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------

	/**
	 * Default Constructor.
	 *
	 * @param globalsArg the globals
	 */
	public ActivityContentDual(ActivityMain activity, Globals globalsArg, DisplayStyle style)
	{
		super(activity, globalsArg);
		mDisplayStyle = style;
		globals = globalsArg;
	}

    //------------------------------------------------------------
    // Process
    //------------------------------------------------------------

    /**
     * Sets the activity content view.
     */
    public void setContentView()
    {
    	// The layout comes from the display style stored in globals, not from the style passed to
    	// the constructor. DUAL_VERTICAL gives the stacked layout, and every other value gives the
    	// side-by-side one.
    	switch (globals.getDisplayStyle())
    	{
    	case DUAL_HORIZONTAL:
    		mActivityMain.setContentView(R.layout.activity_content_dual_horizontal);	
    		break;
    	case DUAL_VERTICAL:
    		mActivityMain.setContentView(R.layout.activity_content_dual_vertical);	
    		break;
    	default:
    		mActivityMain.setContentView(R.layout.activity_content_dual_horizontal);	
    		break;
    	}
    }
 
	//------------------------------------------------------------
    // Set controls and objects
    //------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.galnonia.bilingualNews.ActivityContentBase#setDisplay()
	 */
	public void setDisplay() 
	{
    	// The base call loads the ad and hides the font container before the panes are filled.
    	super.setDisplay();

    	mActivityMain.setSlidingMenu(SlidingMenuMode.Left);
    	
    	// After this runs, mFragmentTransaction is non-null, and replaceFragmentArticleList relies
    	// on that to decide whether it may swap the panes.
    	mFragmentTransaction =
    			mActivityMain.getSupportFragmentManager().beginTransaction();
    	
    	// mFragmentLeft takes the Left bundle, so for a Japanese or Unknown native language it shows
    	// English.
    	mFragmentLeft = new FragmentArticleList();
    	mFragmentLeft.setArguments(super.setBundle(TagPosition.Left, null));
    	mFragmentRight = new FragmentArticleList();
    	mFragmentRight.setArguments(super.setBundle(TagPosition.Right, null));
    	
    	// Both lists are added under the tags fragment_tab1 and fragment_tab2 and committed in one
    	// transaction, so the two panes appear together.
    	mFragmentTransaction.add(
    			R.id.content_listview_left, mFragmentLeft, fragment_tab1);
    	mFragmentTransaction.add(
    			R.id.content_listview_right, mFragmentRight, fragment_tab2);
    	mFragmentTransaction.commit();
    }
    
	//------------------------------------------------------------
    // Replace Fragments
    //------------------------------------------------------------

	public void replaceFragmentArticleList()
	{ 
		// The base call sets the Home state, enables the activity controls and builds fm1 and fm2
		// with their language bundles. That must happen before the replace below uses them.
		super.replaceFragmentArticleList();

		// Before setDisplay has run there are no panes to replace, so only the base state change
		// happens.
		if (mFragmentTransaction != null)
		{
			// A committed FragmentTransaction cannot be committed again, so each swap begins a new
			// one.
			mFragmentTransaction =
	    			mActivityMain.getSupportFragmentManager().beginTransaction();
		    mFragmentTransaction.replace(R.id.content_listview_left, fm1, fragment_tab1);
		    mFragmentTransaction.replace(R.id.content_listview_right, fm2, fragment_tab2);
			mFragmentTransaction.commit();
		}
    }

	/**
	 * Replace Fragment ReadBody fragment.
	 *
	 * @param item the Rss item
	 */
	public void replaceReadBodyFragment(ListViewItem item) 
	{ 
		// The base call builds fr1 and fr2 and switches to the ReadBody state with controls
		// disabled.
		super.replaceReadBodyFragment(item);

		// display setting_font_fragment in prefFrag
		mActivityMain.getFragmentManager().beginTransaction()
			.replace(R.id.prefFrag, new SettingFontFragment())
			.commit();

		// The read-body panes are added without tags, unlike the lists, so the lookups in this
		// class find them by container id.
		mFragmentTransaction =
				mActivityMain.getSupportFragmentManager().beginTransaction();
	    mFragmentTransaction.replace(R.id.content_listview_left, fr1);
	    mFragmentTransaction.replace(R.id.content_listview_right, fr2);
		mFragmentTransaction.commit();
    }

	/**
	 * Replace Fragment WebView fragment.
	 *
	 * @param item the Rss item
	 */
	public void replaceWebFragment(ListViewItem item) 
	{ 
		super.replaceWebFragment(item);

		// Both web panes are replaced in one transaction. The right-before-left order has no
		// visible effect because they commit together.
		mFragmentTransaction = 
				mActivityMain.getSupportFragmentManager().beginTransaction();
	    mFragmentTransaction.replace(R.id.content_listview_right, fw2);
	    mFragmentTransaction.replace(R.id.content_listview_left, fw1);
		mFragmentTransaction.commit();
    }

	//------------------------------------------------------------
    // Set ActionBar
    //------------------------------------------------------------

    /**
     * Sets the ActionBar tabs.
	 */    
	public void setActionBarTab()
	{
		// The base call stores the ActionBar. The views below exist only after setContentView has
		// inflated a dual layout.
		super.setActionBarTab();
		TextView tvl = (TextView)mActivityMain.findViewById(R.id.content_tabtv_left);
		TextView tvr = (TextView)mActivityMain.findViewById(R.id.content_tabtv_right);
		LinearLayout lll = (LinearLayout)mActivityMain.findViewById(R.id.content_listview_left);
		LinearLayout llr = (LinearLayout)mActivityMain.findViewById(R.id.content_listview_right);
		
		if (globals.getIsTabShow())
		{
			Resources res = this.mActivityMain.getResources();
			if ( (res != null) && (tvl != null) && (tvr != null) )
			{
				// The labels and backgrounds mirror setBundle. For a Japanese or Unknown native
				// language, the left pane shows English and the right shows Japanese. For English
				// it is the other way round. Any other value leaves the tabs unchanged.
				switch (globals.getNativeLanguage())
				{
				case Japanese:
				case Unknown:
				tvr.setText("Japanese");
				tvr.setBackgroundResource(R.drawable.layout_tab_sharp_jp);
				tvl.setText("English");
				tvl.setBackgroundResource(R.drawable.layout_tab_sharp_en);
	    		lll.setBackgroundResource(R.drawable.sharp_lv_dual_en);
	    		llr.setBackgroundResource(R.drawable.sharp_lv_dual_jp);
	    		break;
				case English:
				tvr.setText("English");
				tvr.setBackgroundResource(R.drawable.layout_tab_sharp_en);
				tvl.setText("Japanese");
				tvl.setBackgroundResource(R.drawable.layout_tab_sharp_jp);
	    		lll.setBackgroundResource(R.drawable.sharp_lv_dual_jp);
	    		llr.setBackgroundResource(R.drawable.sharp_lv_dual_en);
				break;
				default: break;
				}
			}
		}
		else
		{
			// Only the labels are hidden when tabs are off, and the list containers keep their
			// current backgrounds.
			if (tvl != null)	tvl.setVisibility(View.GONE);
			if (tvr != null)	tvr.setVisibility(View.GONE);
		}
    }

	//------------------------------------------------------------
    // Events
    //------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.galnonia.bilingualNews.ActivityContentBase#onFragmentArticleListScrolled(Language, ListViewScroll)
	 */
	public void onFragmentArticleListScrolled(
			Language lang, ListViewScroll scroll)
	{ 
		super.onFragmentArticleListScrolled(lang, scroll);
    	
	   	FragmentManager mFragmentManager = mActivityMain.getSupportFragmentManager();
       	FragmentArticleList fm = null;
       	
		// The event is sent to the pane of the other language. For example, with a Japanese native
		// language, a scroll reported for English (the left pane) goes to the right, Japanese
		// pane. For a native language not covered, fm stays null and nothing happens.
		switch (globals.getNativeLanguage())
		{
		case Japanese:
		case Unknown:
			// The cast requires the chosen pane to hold a FragmentArticleList, which is the case
			// while the list state is shown.
			if (lang == Language.English)
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_right);
			else 
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_left);
			break;
		case English:
			if (lang == Language.English)
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_left);
			else 
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_right);
			break;
		default: break;
		}
		if (fm != null)
			fm.callScroll(scroll);
	
	}
	
	/* (non-Javadoc)
	 * @see com.galnonia.bilingualNews.ActivityContentBase#onGetUpdateStart(Language)
	 */
	public void onGetUpdateStart(Language lang)
	{ 
		super.onGetUpdateStart(lang);
    	
	   	FragmentManager mFragmentManager = mActivityMain.getSupportFragmentManager();
       	FragmentArticleList fm = null;
       	
		// This uses the same routing as the scroll handler. The refresh-start notice for one
		// language reaches the pane showing the other language.
		switch (globals.getNativeLanguage())
		{
		case Japanese:
		case Unknown:
			if (lang == Language.English)
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_right);
			else 
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_left);
			break;
		case English:
			if (lang == Language.English)
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_left);
			else 
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_right);
			break;
		default: break;
		}
		if (fm != null)
			fm.callRefreshStart();
    }
	
	/* (non-Javadoc)
	 * @see com.galnonia.bilingualNews.ActivityContentBase#onGetUpdateFinish(Language)
	 */
	public void onGetUpdateFinish(Language lang) 
	{
		super.onGetUpdateFinish(lang);
    	
	   	FragmentManager mFragmentManager = mActivityMain.getSupportFragmentManager();
       	FragmentArticleList fm = null;
       	
		// This uses the same routing again, so the completion notice goes to the pane holding the
		// other language, which ends the state set by onGetUpdateStart.
		switch (globals.getNativeLanguage())
		{
		case Japanese:
		case Unknown:
			if (lang == Language.English)
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_right);
			else 
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_left);
			break;
		case English:
			if (lang == Language.English)
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_left);
			else 
	           	fm = (FragmentArticleList)mFragmentManager
				.findFragmentById(R.id.content_listview_right);
			break;
		default: break;
		}
		if (fm != null)
			fm.callRefreshCompleted();
 	}
	
	/* (non-Javadoc)
	 * @see com.galnonia.bilingualNews.ActivityContentBase#onWebViewScrolled(Language, double)
	 */
	public void onWebViewScrolled(Language lang, double scrollRatio)
	{ 
		super.onWebViewScrolled(lang, scrollRatio);
    	
	   	FragmentManager mFragmentManager = mActivityMain.getSupportFragmentManager();
       	FragmentWebView fm;
       	
		// The ratio is passed on unchanged, so the partner web pane moves to the same relative
		// position. Unlike the list handlers, a native language not covered here falls back to the
		// right pane.
		switch (globals.getNativeLanguage())
		{
		case Japanese:
		case Unknown:
			if (lang == Language.English)
	           	fm = (FragmentWebView)mFragmentManager
				.findFragmentById(R.id.content_listview_right);
			else 
	           	fm = (FragmentWebView)mFragmentManager
				.findFragmentById(R.id.content_listview_left);
			break;
		case English:
			if (lang == Language.English)
	           	fm = (FragmentWebView)mFragmentManager
				.findFragmentById(R.id.content_listview_left);
			else 
	           	fm = (FragmentWebView)mFragmentManager
				.findFragmentById(R.id.content_listview_right);
			break;
		default: 
           	fm = (FragmentWebView)mFragmentManager
			.findFragmentById(R.id.content_listview_right);
			break;
		}
		if (fm != null)
			fm.callScroll(scrollRatio);
	}
	
	/* (non-Javadoc)
	 * @see com.galnonia.bilingualNews.ActivityContentBase#onScrollViewScrolled(Language, double)
	 */
	public void onScrollViewScrolled(Language lang, double scrollRatio)
	{ 
		super.onScrollViewScrolled(lang, scrollRatio);
    	
	   	FragmentManager mFragmentManager = mActivityMain.getSupportFragmentManager();
       	FragmentReadBody fm;
       	
		// This routing matches onWebViewScrolled, including the fallback to the right pane, but it
		// targets the read-body fragments shown after replaceReadBodyFragment.
		switch (globals.getNativeLanguage())
		{
		case Japanese:
		case Unknown:
			if (lang == Language.English)
	           	fm = (FragmentReadBody)mFragmentManager
				.findFragmentById(R.id.content_listview_right);
			else 
	           	fm = (FragmentReadBody)mFragmentManager
				.findFragmentById(R.id.content_listview_left);
			break;
		case English:
			if (lang == Language.English)
	           	fm = (FragmentReadBody)mFragmentManager
				.findFragmentById(R.id.content_listview_left);
			else 
	           	fm = (FragmentReadBody)mFragmentManager
				.findFragmentById(R.id.content_listview_right);
			break;
		default: 
           	fm = (FragmentReadBody)mFragmentManager
			.findFragmentById(R.id.content_listview_right);
			break;
		}
		if (fm != null)
			fm.callScroll(scrollRatio);
	}
	
	/**
	 * The parameter type is spelled out in full because this file imports the support
	 * FragmentTransaction, while the base method takes the platform one. The empty body replaces
	 * the base behaviour.
	 */
	public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) { }

	public void onFontChanged()
	{
		super.onFontChanged();
	
		// Both panes are looked up by container id, and each one that currently holds a read-body
		// fragment reapplies its font.
		FragmentManager mFragmentManager = mActivityMain.getSupportFragmentManager();
		FragmentReadBody fm1 = (FragmentReadBody)mFragmentManager.findFragmentById(R.id.content_listview_left);
		FragmentReadBody fm2 = (FragmentReadBody)mFragmentManager.findFragmentById(R.id.content_listview_right);
		
		if (fm1 != null)	fm1.setTextFont();
		if (fm2 != null)	fm2.setTextFont();
	}
	/**
	 * Do refresh.
	 */
	public void refreshArticleList(){
		// Each pane is refreshed on its own. A pane with no fragment is skipped, and the other
		// pane is still refreshed.
		FragmentManager mFragmentManager = mActivityMain.getSupportFragmentManager();
		// Refresh left Article List
		FragmentArticleList fm = (FragmentArticleList)mFragmentManager
			.findFragmentById(R.id.content_listview_left);
		if (fm != null)
			fm.doRefresh();
		// Refresh right Article List
		FragmentArticleList fm1 = (FragmentArticleList)mFragmentManager
			.findFragmentById(R.id.content_listview_right);
		if (fm1 != null)
			fm1.doRefresh();
	}
}
