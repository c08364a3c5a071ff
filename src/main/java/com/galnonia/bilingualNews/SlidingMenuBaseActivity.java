/*
 * Base activity that attaches a FragmentSlidingMenu as the behind view, styles the SlidingMenu and
 * tracks whether it is open in appState through open and close listeners. Subclasses pick the side
 * with setSlidingMenu, size the revealed width with setSlidingMenuOffset, and switch swiping on or
 * off with setEnable. The offset method relies on onCreate having run first, since sm and globals
 * are assigned there.
 */
package com.galnonia.bilingualNews;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.Display;
import android.view.WindowManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class SlidingMenuBaseActivity extends SlidingFragmentActivity {
	
	Globals globals; //global data
	
    protected ListFragment mFrag;
    
    SlidingMenu sm;
    
    /**
     * Starts as Home, and the listeners set in onCreate switch it to SlidingMenu on open and back
     * to Home on close.
     */
    AppState appState = AppState.Home;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initialise public variable
        globals = (Globals)getApplication();

        // set the Behind View
        setBehindContentView(R.layout.sliding_menu_frame);
        // On a fresh start the menu fragment is added. After recreation the fragment manager has
        // already restored it, so it is looked up instead, which avoids a second copy in the
        // frame.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mFrag = new FragmentSlidingMenu();
            
            ft.replace(R.id.sliding_menu_frame, mFrag);
            ft.commit();
        } else {
            mFrag = (ListFragment)this.getSupportFragmentManager().findFragmentById(R.id.sliding_menu_frame);
        }
        
     // customize the SlidingMenu
        sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setSlidingEnabled(true);
        
     // スライドメニューが表示されたときのリスナを設定
        sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
        	 @Override
        	 public void onOpen() {
        		 appState = AppState.SlidingMenu;
        	 }
        	});
        
     // スライドメニューが非表示されたときのリスナを設定
        sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {
        	 @Override
        	 public void onClose() {
        		 appState = AppState.Home;	
        	 }
        	});
        
        // show home as up so we can toggle
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    protected void setSlidingMenu(SlidingMenuMode mode){
    	
		Log_t.e(new Throwable().getStackTrace(),"mode = " + mode.toString());

    	// Unknown, like Both, falls through to LEFT_RIGHT.
    	switch(mode){
    		case Left:
    			this.getSlidingMenu().setMode(SlidingMenu.LEFT);
    			break;
    		case Right:
    			this.getSlidingMenu().setMode(SlidingMenu.RIGHT);
    			break;
    		case Both:
    		default:
    			this.getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
    			break;	
    	}
    }
    
    protected void setSlidingMenuOffset(){
    	
		WindowManager  wm   = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display        disp = wm.getDefaultDisplay();

		float ret = 0;
		switch (globals.getIsPortrait()) {
		case PORTRAIT:
			// Integer division runs before the multiply, so a 1080-pixel width gives 1080 / 10 =
			// 108, then 648 in portrait. In landscape, 1920 / 6 * 5 = 1600. Any other orientation
			// value leaves the offset at 0.
			ret = disp.getWidth() / 10 * 6; // TODO Magic number
			break;
		case LANDSCOPE:
			ret = disp.getWidth() / 6 * 5;  // TODO Magic number
			break;
		default:
			break;
		}
		sm.setBehindOffset((int) ret);
	}
    
    public void setEnable(boolean on){
		if (on) {
			getSlidingMenu().setSlidingEnabled(true);
		} else {
			getSlidingMenu().setSlidingEnabled(false);
		}
    }
    
}
