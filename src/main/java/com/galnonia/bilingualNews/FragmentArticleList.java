/*
 * Shows one language's article list (Japanese or English) with pull-down refresh, and keeps its
 * first visible row in step with a position held in the shared Globals object. Each onResume
 * builds a fresh adapter from the database for the current site, restores the stored row and
 * attaches the refresh, scroll, touch, recycler and layout listeners. Scrolls the user starts
 * (touch sets isActive) write the new row to Globals and report a direction to the host activity.
 * callScroll clears isActive before moving the list, so its own scroll events are not reported
 * back. onResume must have run before doRefresh, callScroll or the refresh callbacks touch
 * mListView.
 */
package com.galnonia.bilingualNews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FragmentArticleList extends ListFragment {
		
	/**
	 * Set in onResume and cleared in releaseView; the anonymous listeners below reach the fragment
	 * and its activity through it.
	 */
	FragmentArticleList mthis;
	private Context        mContext ;
	private ArrayList<ListViewItem> mItems;
	private ListViewAdapter  mAdapter;
	PullToRefreshListView mListView;
	/**
	 * Application object cast to Globals; it holds the stored list row, visible item count, tab
	 * flag, list size and refresh flag.
	 */
	Globals globals; 
	DBAdapter dbAdapter;
	private Language mLang;
	public final String ARG_SECTION_NUMBER = "section_number";
	Activity mActivity;
	private FragmentArticleListListnerInterface mListener;
	int touchState = 0;
	/**
	 * Updated by onScrollStateChanged to the latest state the list reports.
	 */
	ScrollState mScrollState = ScrollState.SCROLL_STATE_IDLE;
	/**
	 * True only after the user touches the list, and false after callScroll; onScroll reports
	 * nothing while it is false.
	 */
	boolean isActive = false;

	/**
	 * Direction waiting for scrollListView's first runnable; that runnable resets it to Unknow
	 * after use, and so does an idle scroll state.
	 */
	ListViewScroll mListViewScroll = ListViewScroll.Unknow;
	/**
	 * Kept so doRefresh can run the same pull-down handler without a gesture.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The fragment is recreated along with its activity rather than kept across configuration
	    // changes.
	    setRetainInstance(false);
	}	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Requires an arguments bundle that carries the language under the Args.Language key.
		mLang = Language.getEnum(getArguments().getString(Args.Language.toString()));
		
		View view = null;
		// Any value other than Japanese gets the English layout.
		if(mLang == Language.Japanese){
			view = inflater.inflate(R.layout.fragment_main_jp, container, false);
		
		}else{
			view = inflater.inflate(R.layout.fragment_main_en, container, false);
		}
		
		
        // The host activity must implement the listener interface; the check runs here, so a wrong
        // host fails as soon as the view is created.
        if (!(mActivity instanceof FragmentArticleListListnerInterface)) {
            throw new ClassCastException("activity が FragmentArticleListListnerInterface を実装していません.");
        }
        
        mListener = (FragmentArticleListListnerInterface)mActivity;

        return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log_t.i(new Throwable().getStackTrace());
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
    public void onResume() {
		super.onResume();

		// Everything is rebuilt on every resume, so the list is reloaded from the database and the
		// listeners are attached again each time.
		mthis = this;
		mContext = getActivity().getApplicationContext();
		globals = (Globals)mContext;
		dbAdapter = new DBAdapter(mContext);
		
		mItems = new ArrayList<ListViewItem>();
		// mItems is handed to the adapter, and onListItemClick later reads it by position.
		mAdapter = new ListViewAdapter(mContext,mthis,mItems,mLang,getActivity());
		mAdapter.addDbItem(globals.getCurrentSite());
		
		if(mLang == Language.Japanese){
			// Looked up through the activity with language-specific ids, so the Japanese and
			// English lists can be on screen together without clashing.
			mListView = (PullToRefreshListView)getActivity().findViewById(R.id.pull_refresh_list_jp);
		}else{
			mListView = (PullToRefreshListView)getActivity().findViewById(R.id.pull_refresh_list_en);   
		}  
		
		if(mListView != null){
			// The stored row is the first visible position minus one (see onScroll), so adding one
			// restores the same row: a stored 4 puts row 5 at the top.
			mListView.getRefreshableView().setSelectionFromTop(globals.getNumOfListTop() + 1, 0);	
		}
		
		mListView.setAdapter(mAdapter);
		setListener();

        // Tab color bar visibility
        View v = null;
        // Shows or hides this language's tab color bar to match the shared tab setting.
        switch (mLang){
            case Japanese:
                v = getActivity().findViewById(R.id.colorbar_jp);
                break;

            case English:
                v = getActivity().findViewById(R.id.colorbar_en);
                break;

            default:
                break;
        }

        if(v != null){
            if(!globals.getIsTabShow()) {
                v.setVisibility(View.GONE);
            }
            else{
                v.setVisibility(View.VISIBLE);
            }
        }

	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Model要素のReleaseメソッドを呼んで、ビューに関連する全てのデータを片付ける
        releaseView();
	}
	
	/**
	 * Viewの破棄
	 */
	private void releaseView() {
		// Each reference is cleared and then nulled so the detached fragment keeps no hold on the
		// list, its items or the context.
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		if (mItems != null) {
			mItems.clear();
			mItems = null;
		}
		if (mContext != null) {
			mContext = null;
		}
		if (mthis != null) {
			mthis = null;			
		}
		if (mListView != null) {
			mListView.setAdapter(null);
			mListView = null;			
		}

	}
	
	public void setListener() {

        // Pull-down only, so a gesture never triggers onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		
        // Set a listener to be invoked when the list should be refreshed.
        mListView.setOnRefreshListener(mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                //Todo : Initialバックグランドで動いているときは無視
				if (globals.isRefreshing == false) {
					// 自前でダウンロードし、アダプターへ追加
					String label = DateUtils.formatDateTime(mthis.getActivity().getApplicationContext(), System
							.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

					// The updater gets the adapter and list view so it can fill and redraw this
					// list when it finishes.
					ArticleUpdater task = new ArticleUpdater(mLang,
							mthis.getActivity().getApplicationContext(), mAdapter, mListView, mActivity);
					task.execute();

				}
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {				
				//このタイミングではリフレッシュしない
			}
        });
       
        
        mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {		
		
        	@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        		
        		// Ignores scroll events until the user has touched the list, which includes the
        		// events caused by callScroll.
        		if(isActive == false){
        			return;
        		}
        		
        		int nlt = globals.getNumOfListTop();
        		
        		// Reports only when the top row changes. With nlt 3 and firstVisibleItem 5, it
        		// stores 4 and reports Up; with nlt 3 and firstVisibleItem 3 (one row back), Down.
        		if(nlt != (firstVisibleItem - 1)){
        			
        			ListViewScroll lvs;
        			if(nlt < firstVisibleItem){
        				lvs = ListViewScroll.Up;
        			}else{
        				lvs = ListViewScroll.Down;
        			}
        			
                	// Stored before the listener runs, so the host reads the new row from Globals.
                	globals.setNumOfListTop(firstVisibleItem - 1);
                	// MainActivityのOnFragmentArticleListScrolledをコールする。
                	mListener.onFragmentArticleListScrolled(mLang,lvs);
                }

        	}

        	@Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
        		switch (scrollState) {     		
        		
            	case SCROLL_STATE_IDLE:
            		// 停止 
            		mScrollState = ScrollState.SCROLL_STATE_IDLE;
            		mListViewScroll = ListViewScroll.Unknow;
            		break;
            	case SCROLL_STATE_FLING:
            		// フリングスクロール中
            		mScrollState = ScrollState.SCROLL_STATE_FLING;
            		break;
            	case SCROLL_STATE_TOUCH_SCROLL:
            		// タッチスクロール中
            		mScrollState = ScrollState.SCROLL_STATE_TOUCH_SCROLL;
            		break;
                }
        	} 
        });
        
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener(){
        	@Override
			public boolean onTouch(View v,MotionEvent event)
        	{
        		// Returns false so the touch still reaches the list and scrolls it normally.
        		isActive = true;
        		return false;
        	}
        });
               
        
        mListView.getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
         @Override
         public void onMovedToScrapHeap(View view) {
        	 // Clears the bitmap of each row sent to the scrap heap, so recycled rows hold no
        	 // image.
        	 ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        	 if (imageView != null) {
        		 imageView.setImageBitmap(null);
        	 }
         }
        });
        
        
        ViewTreeObserver viewTreeObserver = mListView.getViewTreeObserver();
        
        // リスナー登録   
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        	
        	@Override
        	public void onGlobalLayout() {
        		
        		// NULLチェック
        		if(mListView == null){
        			return;
        		}
        		
        		// リスナー削除
        		mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        		
        		// The list size is stored and flagUpdateFragment is set only when width or height
        		// differ from the stored values; the adapter is redrawn either way.
        		if(globals.getListViewHeight() != mListView.getHeight() ||
        			globals.getListViewWidth() != mListView.getWidth()){
        			// イメージサイズ変更フラグ 
        		
        			globals.flagUpdateFragment = true;
            		// ListView縦サイズ取得   
            		globals.setListViewHeight(mListView.getHeight());
            		// ListView横サイズ取得
            		globals.setListViewWidth(mListView.getWidth());	
        		}
        		
        		mAdapter.notifyDataSetChanged();	
        	}
        });
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position,  long id) {		
		
		// Positions run one ahead of mItems, so position 1 maps to index 0, matching the plus one
		// used with setSelectionFromTop.
		ListViewItem it = mItems.get(position-1);
		String sn = it.getSiteName().toString();
		String oi = it.getObjectId();
		if(sn != null && oi != null){
			// DBアダプターをオープン
			dbAdapter.open();
			dbAdapter.updateFinished(sn,oi);
			// DBアダプタークローズ
			dbAdapter.close();		
					
			// MainActivityのOnListSelectedをコールする。
			mListener.onListSelected(it);
		}
		
	}
	
	/**
	 * Two runnables are posted to the calling thread's looper. After 10 ms the list smooth-scrolls
	 * by direction. Up targets the stored row plus the item count and Down targets the stored row
	 * plus one: a stored 4 with 6 items gives 10 or 5. After 600 ms the list snaps so the stored
	 * row plus one is at the top, as it is in onResume.
	 */
	private void scrollListView(){
		Handler hnd1 = new Handler();
		Runnable run1 = new Runnable(){
			@Override
			public void run() {
				
				if(mListView != null){	
					switch(mListViewScroll){
						case Up:
							mListView.getRefreshableView().smoothScrollToPosition(globals.getNumOfListTop() + globals.getItemNum());
					    	mListViewScroll = ListViewScroll.Unknow;
					    	break;
						case Down:
							mListView.getRefreshableView().smoothScrollToPosition(globals.getNumOfListTop() + 1);
					    	mListViewScroll = ListViewScroll.Unknow;
					    	break;
					}
				}
			}
		};
			
		hnd1.postDelayed(run1, 10);
		
		// Todo:直接呼ぶと上手くスクロールさせれないためのラグ処理。
		Handler hnd = new Handler();
		Runnable run = new Runnable(){
			@Override
			public void run() {
				// ListViewに現在のリスト番号を再設定。
				if(mListView != null){
					mListView.getRefreshableView().setSelectionFromTop(globals.getNumOfListTop() + 1, 0);
				}
			}
		};
			
		hnd.postDelayed(run, 600);
	}

	public void callScroll(ListViewScroll lvs){
		// isActive is cleared first so the scroll this call causes is not reported back to the
		// host as a user scroll.
		isActive = false;
		mListViewScroll = lvs;
		scrollListView();
	}
	
	public void callRefreshCompleted(){
		RefreshCompleted();
	}
	
	public void doRefresh()
	{
		// Requires that setListener has run, since mRefreshListener is set there.
		mListView.setRefreshing();
		// setRefreshing only shows the spinner; the sync starts as on a pull.
		mRefreshListener.onPullDownToRefresh(mListView);
	}
	
	public void callRefreshStart()
	{
		RefreshStart();
	}
	
	private void RefreshStart(){
		RefreshAdapter task = new RefreshAdapter(mListView);
		task.execute(true);

	}
	
	/**
	 * Reloads the adapter from the database for the current site, then starts RefreshAdapter on
	 * the list view with false.
	 */
	private void RefreshCompleted(){
		// Adapterの再読み込み。
		if (mAdapter != null) {
			mAdapter.addDbItem(globals.getCurrentSite());
		}
		// ListViewのリフレッシュ
		if (mListView != null) {
			RefreshAdapter task = new RefreshAdapter(mListView);
			task.execute(false);
		}
	}
	
	/**
	 * The host activity implements this interface; it receives the chosen item and each user
	 * scroll with its language and direction.
	 */
	public interface FragmentArticleListListnerInterface {
		public void onListSelected(ListViewItem item);
		public void onFragmentArticleListScrolled(Language lang, ListViewScroll lvs);
	}
}
