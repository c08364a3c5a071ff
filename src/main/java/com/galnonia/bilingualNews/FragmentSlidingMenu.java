/*
 * Lists the site names from the SiteName string array in a sliding menu, and passes the tapped
 * name to the host activity, which onAttach requires to implement OnFragmentListener.
 */
package com.galnonia.bilingualNews;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class FragmentSlidingMenu extends ListFragment {
      
    private OnFragmentListener mListener;
	Activity mActivity;
	Globals globals;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnFragmentListener)) {
            throw new ClassCastException("activity が OnOkBtnClickListener を実装していません.");
        }
        mListener = (OnFragmentListener) activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		globals = (Globals)getActivity().getApplicationContext();
        // Inflated without a parent, so the layout is not attached here.
        return inflater.inflate(R.layout.list, null);
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    	String[] SiteNameList = getResources().getStringArray(R.array.SiteName); 
    	ArrayAdapter<String> SiteNameAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, SiteNameList);

    	setListAdapter(SiteNameAdapter);
    }
 
    @Override
    public void onListItemClick(final ListView lv, final View v, final int position, final long id) {
        // 選択されたサイト名をアクティビティに通知。
    	String[] array_str = getResources().getStringArray(R.array.SiteName); 
        // The adapter shows the same array in the same order, so the tapped position indexes the
        // array directly.
        mListener.onSlidingMenuSelected(array_str[position]);
    }
    
    public interface OnFragmentListener {
        public void onSlidingMenuSelected(final String cSiteName);
    }
 

}
