package com.galnonia.bilingualNews;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Holds the left and right pane fragments for each app state, and the event hooks that subclasses
 * route to one pane.
 */
public class ActivityContentBase {
	/** The AdView. */
	public AdView adView;
	/** The Left FragmentArticleList. */
	protected FragmentArticleList fm1, fm2;
    /** The Left FragmentWebView. */
    protected FragmentWebView fw1, fw2;

    /** The ActionBar. */
    protected ActionBar mActionBar;
    FragmentReadBody fr1, fr2;
    
    /** The Left FragmentArticleList TAG. */
    protected String fragment_tab1 = "fragmentTab1";
    /** The Right FragmentArticleList TAG. */
    protected String fragment_tab2 = "fragmentTab2";

    /** The font setting fragment container. */
    public LinearLayout mFontFragment;
	
    ActivityMain mActivityMain;
    /** Appication functions. */
    Globals globals;

    /** The adapter to set FragmentArticleList. */
	public FragmentViewPagerAdapter mFragmentViewPagerAdapter;
	/** The view pager. */
	ViewPager mViewPager;

	/**
	 * No-op here. Subclasses pick the layout, and it must be set before setDisplay looks up views.
	 */
	public void setContentView(){}
	
	/**
	 * Default Constructor.
	 *
	 * @param globalsArg the globals
	 */
	public ActivityContentBase(ActivityMain activity, Globals globalsArg)
	{
		mActivityMain = activity;
		globals = globalsArg;
	}

    // ------------------------------------------------------------
    // Set controls and objects
    // ------------------------------------------------------------

	/**
	 * Sets the display.
	 */
	public void setDisplay() 
	{
    	adView = (AdView)mActivityMain.findViewById(R.id.adView);
    	// Initiate a generic request
        AdRequest adRequest = new AdRequest.Builder().build();
        // A layout without an ad view just skips ad loading.
        if (adView != null)
        	adView.loadAd(adRequest);

    	// prefFrag is not null-checked, unlike the ad view, so the current layout must contain it
    	// before this runs. It starts hidden, and switchFontFragment toggles it.
    	mFontFragment = (LinearLayout)mActivityMain.findViewById(R.id.prefFrag);
    	mFontFragment.setVisibility(View.GONE);
    }
	
	// ------------------------------------------------------------
    // Replace Fragments
    // ------------------------------------------------------------

	/**
	 * Replace fragment article list.
	 */
	public void replaceFragmentArticleList()
	{ 
        // The state and enable flag are set before the fragments are built. Home passes true,
        // while ReadBody and WebView pass false.
        mActivityMain.appState = AppState.Home;
        mActivityMain.setEnable(true);

		// Only builds and stores fm1 and fm2. Subclasses attach them to containers after calling
		// this.
		fm1 = new FragmentArticleList();
        fm2 = new FragmentArticleList();
        fm1.setArguments(setBundle(TagPosition.Left, null));
        fm2.setArguments(setBundle(TagPosition.Right, null));
    }

	/**
	 * Replace Fragment ReadBody fragment.
	 *
	 * @param item the Rss item
	 */
	public void replaceReadBodyFragment(ListViewItem item) 
	{ 
        mActivityMain.appState = AppState.ReadBody;
        mActivityMain.setEnable(false);

		fr1 = new FragmentReadBody();
        fr2 = new FragmentReadBody();
        fr1.setArguments(setBundle(TagPosition.Left, item));
        fr2.setArguments(setBundle(TagPosition.Right, item));
    }
	
	/**
	 * Replace Fragment WebFragment fragment.
	 *
	 * @param item the Rss item
	 */
	public void replaceWebFragment(ListViewItem item) 
	{ 
        mActivityMain.appState = AppState.WebView;
        mActivityMain.setEnable(false);

        fw1 = new FragmentWebView();
        fw2 = new FragmentWebView();
        fw1.setArguments(setBundle(TagPosition.Left, item));
        fw2.setArguments(setBundle(TagPosition.Right, item));
    }
	
    // ------------------------------------------------------------
    // Set ActionBar
    // ------------------------------------------------------------

    /**
     * Sets the ActionBar.
     */
    public void setActionBar()
    {
       	// setActionBarView runs first and fetches mActionBar itself, and setActionBarTab then
       	// fetches it again.
       	setActionBarView(globals.getCurrentSite());
       	setActionBarTab();
     }
    
    /**
     * Sets the tabs.
     *
     * @param tabPosition the tag position(TagPosition.Left, TagPosition.Right)
     * @param item the item
     * @return the bundle
     */
    protected Bundle setBundle(
    		TagPosition tabPosition, ListViewItem item)
    {
    	// Left pane gets the language opposite the native one, right pane the native one: Japanese
    	// or Unknown gives left English and right Japanese, English gives left Japanese and right
    	// English. Any other value falls through to the same layout as English. Url and SiteName
    	// are added only when item is non-null, so list fragments get a Language key alone.
    	Bundle arg = new Bundle();

    	switch (tabPosition)
    	{
    	case Left:
            switch (globals.getNativeLanguage())
            {
            case Japanese:
            case Unknown:
                // param
                arg.putString(Args.Language.toString(), Language.English.toString());
                if (item != null)
                {
                    arg.putString(Args.Url.toString(), item.getEnUrl().toString());
                    arg.putString(Args.SiteName.toString(), item.getSiteName().toString());
                }
            	break;
            case English:
                // param
                arg.putString(Args.Language.toString(), Language.Japanese.toString());
                if (item != null)
                {
                    arg.putString(Args.Url.toString(), item.getJpUrl().toString());
                    arg.putString(Args.SiteName.toString(), item.getSiteName().toString());
                }
            	break;
    		default:
                // param
                arg.putString(Args.Language.toString(), Language.Japanese.toString());
                if (item != null)
                {
                    arg.putString(Args.Url.toString(), item.getJpUrl().toString());
                    arg.putString(Args.SiteName.toString(), item.getSiteName().toString());
                }
            	break;
            }
    		break;
    	case Right:
            switch (globals.getNativeLanguage())
            {
            case Japanese:
            case Unknown:
                // param
                arg.putString(Args.Language.toString(), Language.Japanese.toString());
                if (item != null)
                {
                    arg.putString(Args.Url.toString(), item.getJpUrl().toString());
                    arg.putString(Args.SiteName.toString(), item.getSiteName().toString());
                }
            	break;
            case English:
                // param
                arg.putString(Args.Language.toString(), Language.English.toString());
                if (item != null)
                {
                    arg.putString(Args.Url.toString(), item.getEnUrl().toString());
                    arg.putString(Args.SiteName.toString(), item.getSiteName().toString());
                }
            	break;
    		default:
                // param
                arg.putString(Args.Language.toString(), Language.English.toString());
                if (item != null)
                {
                    arg.putString(Args.Url.toString(), item.getEnUrl().toString());
                    arg.putString(Args.SiteName.toString(), item.getSiteName().toString());
                }
            	break;
            }
    		break;
		// A position other than Left or Right returns an empty bundle with no Language key.
		default: break;
    	}
    	return arg;
    }
    
    /**
     * Sets the ActionBar tabs.
     */    
    public void setActionBarTab()
    {
	 	// SET ACTION_BAR
	 	mActionBar = mActivityMain.getActionBar();
     }

    /**
     * Sets the ActionBar views.
     *
     * @param SiteName the site name
     */
    public void setActionBarView(String SiteName)
    {
    	TextView tlt = (TextView)mActivityMain.findViewById(R.id.title_left_text);
    	TextView trt = (TextView)mActivityMain.findViewById(R.id.title_right_text);

	 	// custom action_bar
	 	mActionBar = mActivityMain.getActionBar();
    	// Title views already reachable from the activity are reused. Only when either is missing
    	// is the custom title layout inflated and installed as the action bar's custom view.
    	if ( (tlt == null) || (trt == null) )
    	{
		 	LayoutInflater inflater = LayoutInflater.from(mActivityMain.getApplicationContext());
		 	View customActionBarView = inflater.inflate(R.layout.actionbar_title, null);
		 	tlt = (TextView)customActionBarView.findViewById(R.id.title_left_text);
		 	trt = (TextView)customActionBarView.findViewById(R.id.title_right_text);
		 	mActionBar.setDisplayShowTitleEnabled(false);
		 	mActionBar.setDisplayShowHomeEnabled(true);
		 	// Passing DISPLAY_SHOW_CUSTOM as the mask changes only that flag and leaves the other
		 	// display options as set above.
		 	mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		 	mActionBar.setCustomView(customActionBarView);
    	}

    	tlt.setText(SiteName);
    	trt.setText(R.string.app_name);
    	
    	// change icon
        String[] SiteNameList = mActivityMain.getResources().getStringArray(R.array.SiteName);
      	// The index into SiteName must line up with site_array_drawable. A match at i = 2 takes
      	// the drawable at index 2. The loop does not stop at a match, so with duplicate names the
      	// last match sets the icon. With no match the icon stays as it was.
      	for (int i = 0; i < SiteNameList.length; i++)
        {
      		if (SiteName.equals(SiteNameList[i]))
      		{
      			TypedArray images = mActivityMain.getResources().obtainTypedArray(R.array.site_array_drawable);
      			Drawable drawable = images.getDrawable(i);
      			if (drawable != null)
      				mActionBar.setIcon(drawable);
      		}
      	}
	 	if (tlt != null)
	 		tlt.setOnClickListener(new View.OnClickListener(){
	 			public void onClick(View v) {
           		}
	 		});
     }
    
	// ------------------------------------------------------------
    // Events
    // ------------------------------------------------------------

	/** 
	 * The method for scroll event for the article list.
	 * 
	 * @param lang the Japanese or English
	 */	
	public void onFragmentArticleListScrolled(
			Language lang, ListViewScroll scroll)
	{ 
	}
	
	/** 
	 * The method for get update start item.
	 * 
	 * @param lang the Japanese or English
	 */	
	public void onGetUpdateStart(Language lang)
	{ 
	}
	
	/** 
	 * The method for get update completed item.
	 * 
	 * @param lang the Japanese or English
	 */	
	public void onGetUpdateFinish(Language lang)
	{ 
	}
	
	/** 
	 * The method for scroll event for WebView.
	 * 
	 * @param lang the Japanese or English
	 */	
	public void onWebViewScrolled(Language lang, double scrollRatio)
	{ 
	}
	
	/** 
	 * The method for scroll event for ScrollView.
	 * 
	 * @param lang the Japanese or English
	 */	
	public void onScrollViewScrolled(Language lang, double scrollRatio)
	{ 
	}
	    
	/** 
	 * The method for tab selected.
	 * 
	 * @param tab the selected ActionBar.tab
	 * @param fragmentTransaction the FragmentTransaction
	 */	
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
	{
	}
	
	/** 
	 * The method for tab unselected.
	 * 
	 * @param tab the selected ActionBar.tab
	 * @param fragmentTransaction the FragmentTransaction
	 */	
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
	{
	}

	/**
	 * No-op here. Subclasses restyle whatever read-body panes are shown.
	 */
	public void onFontChanged()
	{
	}
	
	/**
	 * Do refresh.
	 */
	public void refreshArticleList(){}

	/**
	 * Needs setDisplay to have run first, since mFontFragment is assigned there.
	 */
	public void switchFontFragment()
	{
		if (mFontFragment.getVisibility() == View.VISIBLE)
			mFontFragment.setVisibility(View.GONE);
		else
			mFontFragment.setVisibility(View.VISIBLE);
	}
}
