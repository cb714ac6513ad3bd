/*
 * Inflates one help page layout and puts the title from the four-argument constructor into its
 * title view.
 */
package com.talletia.pedometer.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.pedometer.R;

public class PedometerHelpFragment extends Fragment{
	
	private String mTitle;
	private String mContent;
	private int mImageID;
	private int mIndex;

	private int[] indcatorIds = new int[]{R.id.tv_idicator_1,R.id.tv_idicator_2};
	
	/**
	 * Android needs a public no-argument constructor to recreate a fragment; a fragment built this
	 * way has a null title.
	 */
	public PedometerHelpFragment(){
		
	}
	public PedometerHelpFragment(String title,String content,int imageID,int index){
		this.mTitle = title;
		this.mContent = content;
		this.mImageID = imageID;
		this.mIndex = index;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.children_help_fragment, container,false);
		// A null title leaves the layout's own title text in place.
		if(mTitle != null){
			((TextView)v.findViewById(R.id.tv_title)).setText(mTitle);
		}
		
		return v;
	}
	
	

}
