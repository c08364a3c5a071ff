/*
 * Shows one article's title, body and link in one language, read from the database by the site
 * name and URL passed as arguments. Colors and text sizes come from the default SharedPreferences.
 * Two instances, one per language, share the static onTouchLang. Only the instance last touched
 * reports its scroll offset to the host through onReadBodyScrolled, and callScroll moves this
 * instance's view to an offset supplied from outside. The host activity must implement
 * FragmentLerningListnerInterface.
 */
package com.galnonia.bilingualNews;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FragmentReadBody extends Fragment{

	private Language mLang;
	private FragmentLerningListnerInterface mListener;
	private Activity mActivity;
	private DBClass mDB;
	private String mBody;
	private String mTitle;
	private RelativeLayout rlContent;
	private TextView tvBody;
	private TextView tvTitle;
	private TextView tvLink;
	String url;
	String mSiteName;
    ImageView mImageTop;
    ImageView mImageBottom;
	boolean onTouch = false;
	/**
	 * Static, so it is shared by every instance; it names the language whose view was last pressed
	 * and starts as Japanese.
	 */
	static Language onTouchLang = Language.Japanese;
	Globals globals;
    DBAdapter dbAdapter;

	CustomScrollView mScrollView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Set here so it is ready by the time onActivityCreated reads the tab setting.
		globals = (Globals)mActivity.getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = null;
		
		//言語設定。
		mLang = Language.getEnum(getArguments().getString(Args.Language.toString()));
		url = getArguments().getString(Args.Url.toString());
		mSiteName = getArguments().getString(Args.SiteName.toString());

		mDB = new DBClass(mActivity.getApplicationContext());

		// Only Japanese and English inflate a layout; any other value leaves the view null.
		switch (mLang){
			case Japanese:
				view = inflater.inflate(R.layout.fragment_readbody_jp, container, false);
				break;

			case English:
				view = inflater.inflate(R.layout.fragment_readbody_en, container, false);
				break;

			default:
				break;
		}

        // Fails right away when the host does not implement the callbacks that the scroll and link
        // listeners call.
        if (!(mActivity instanceof FragmentLerningListnerInterface)) {
            throw new ClassCastException("activity が FragmentLerningListnerInterface を実装していません.");
        }
        
        mListener = (FragmentLerningListnerInterface)mActivity;

        return view;
	}
	
	@Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

		// Opened for the title and body reads and closed at the end of this method.
		dbAdapter = new DBAdapter(mActivity.getApplicationContext());
		dbAdapter.open();

		switch (mLang){
			case Japanese:
				// Views are looked up through the activity with language-specific ids, so both
				// languages' views can be on screen at the same time.
				rlContent = (RelativeLayout)getActivity().findViewById(R.id.content_rl_readbody_jp);
				tvTitle = (TextView)getActivity().findViewById(R.id.item_detail_title_jp);
				tvBody = (TextView)getActivity().findViewById(R.id.item_detail_descr_jp);
				mScrollView = (CustomScrollView) getActivity().findViewById(R.id.scroll_view_jp);

                mBody = dbAdapter.getJpBody(mSiteName, url);
                mTitle = dbAdapter.getJpTitle(mSiteName, url);

                mImageTop = (ImageView)getActivity().findViewById(R.id.divider_jp_top);
                mImageBottom = (ImageView)getActivity().findViewById(R.id.divider_jp_bottom);
				tvLink = (TextView)getActivity().findViewById(R.id.tv_link_jp);
				break;

			case English:
				rlContent = (RelativeLayout)getActivity().findViewById(R.id.content_rl_readbody_en);
				tvTitle = (TextView)getActivity().findViewById(R.id.item_detail_title_en);
				tvBody = (TextView)getActivity().findViewById(R.id.item_detail_descr_en);
				mScrollView = (CustomScrollView) getActivity().findViewById(R.id.scroll_view_en);

                mBody = dbAdapter.getEnBody(mSiteName, url);
                mTitle = dbAdapter.getEnTitle(mSiteName, url);

                mImageTop = (ImageView)getActivity().findViewById(R.id.divider_en_top);
                mImageBottom = (ImageView)getActivity().findViewById(R.id.divider_en_bottom);
				tvLink = (TextView)getActivity().findViewById(R.id.tv_link_en);
				break;
		    default:
				break;
		}

		// Must come after the view lookups and database reads, because it uses rlContent, the text
		// views and mBody and mTitle.
		setTextFont();
		
		mScrollView.setOnScrollChangedCallback(new CustomScrollView.OnScrollChangedCallback() {

            @Override
            public void onScroll(final int l, final int t) {

        		// Negative offsets, as during overscroll, are sent as 0.
        		double scrollPos = t;
        		if(scrollPos < 0){
        			scrollPos = 0;
        		}
        		
        		// Only the view the user last pressed reports its offset, so a view moved by
        		// callScroll does not send the position back.
        		if(mLang == onTouchLang){
            		//リードボディスクロールを同期させる。
        	       	mListener.onReadBodyScrolled(mLang, scrollPos);
        		}
            }
        });

        mScrollView.setmOnTouchEventCallback(new CustomScrollView.OnTouchEventCallback() {

            @Override
            public void onTouchStateChanged(final MotionEvent ev) {

            	switch( ev.getAction() ){
		    	case MotionEvent.ACTION_UP:
		    		break;  		    		
		    	case MotionEvent.ACTION_DOWN:
	            	// Pressing a view makes its language the one that reports scrolls.
	            	onTouchLang = mLang;
		    		break;   
		    	case MotionEvent.ACTION_MOVE:
		    		break;
		    	}

            }
        });
       
		tvLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onLinckClicked();
			}
		});

        View v = null;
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

		dbAdapter.close();
	}
	
	public void callScroll(double pos) {
		scrollScrollView(pos);		
	}
	
	private void scrollScrollView(final double pos){			
		// The scroll is posted 20 ms later on the calling thread's looper instead of running at
		// once.
		Handler hnd = new Handler();
		Runnable run = new Runnable(){
			@Override
			public void run() {
				// ScrollViewを指定位置へスクロール。
		       	mScrollView.scrollTo(0, (int)pos);
			}
		};
			
		hnd.postDelayed(run, 20);
	}


	/**
	 * Returns the view's text size in pixels.
	 */
	private float getHeightTextView(TextView tv){
		Paint testPaint = new Paint();
	    testPaint.setTextSize(tv.getTextSize());

		int width = (int) testPaint.measureText(tv.getText().toString());

		Paint paint = new Paint();

		float textSize = tv.getTextSize();
		paint.setTextSize(textSize);

		Paint.FontMetrics fm = paint.getFontMetrics();
		return textSize;
	}
	
	public interface FragmentLerningListnerInterface {
		public void onLinckClicked();
		public void onReadBodyScrolled(Language lang, double pos);
	}
	
	/**
	 * Background color, text color and size come from preference strings. Color.parseColor throws
	 * on a string it cannot parse, and Integer.valueOf throws on one that is not an integer. The
	 * title is scaled by 1.4 with a default of 12, so no stored value gives 16.8 and a stored 16
	 * gives 22.4. The body and link default to 16.
	 */
	public void setTextFont(){ 		

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(
				mActivity.getApplicationContext());
		
		rlContent.setBackgroundColor(Color.parseColor(preference.getString(getResources().getString(R.string.key_background), "#FFFFFF")));

		tvBody.setBackgroundColor(Color.parseColor(preference.getString(getResources().getString(R.string.key_background), "#FFFFFF")));
		tvBody.setTextColor(Color.parseColor(preference.getString(getResources().getString(R.string.key_textcolor), "#000000")));
		tvBody.setTextSize(Integer.valueOf(preference.getString(getResources().getString(R.string.key_textsize), "16")));
		tvBody.setText(mBody);

		tvTitle.setText(mTitle);
		tvTitle.setBackgroundColor(Color.parseColor(preference.getString(getResources().getString(R.string.key_background), "#FFFFFF")));
		tvTitle.setTextColor(Color.parseColor(preference.getString(getResources().getString(R.string.key_textcolor), "#000000")));
		tvTitle.setTextSize((float)(Integer.valueOf((preference.getString(getResources().getString(R.string.key_textsize), "12"))) * 1.4));
		tvTitle.setGravity(Gravity.CENTER);

        mImageTop.setBackgroundColor(Color.parseColor(preference.getString(getResources().getString(R.string.key_background), "#FFFFFF")));
		mImageBottom.setBackgroundColor(Color.parseColor(preference.getString(getResources().getString(R.string.key_background), "#FFFFFF")));
		tvLink.setBackgroundColor(Color.parseColor(preference.getString(getResources().getString(R.string.key_background), "#FFFFFF")));
		tvLink.setTextColor(Color.parseColor(preference.getString(getResources().getString(R.string.key_textcolor), "#000000")));
		tvLink.setTextSize(Integer.valueOf(preference.getString(getResources().getString(R.string.key_textsize), "16")));

		//下線
		UnderlineSpan underline = new UnderlineSpan();
		Spannable.Factory factory = Spannable.Factory.getInstance();
		Spannable spannable = factory.newSpannable(tvLink.getText());
		// Underlines the whole link text. The flags come from a span not yet attached, which
		// Android reports as 0.
		spannable.setSpan(underline, 0, tvLink.getText().length(), spannable.getSpanFlags(underline));
		tvLink.setText(spannable, TextView.BufferType.SPANNABLE);
	}
}
