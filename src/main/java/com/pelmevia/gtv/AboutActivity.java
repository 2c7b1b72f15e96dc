/*
 * Shows a category's about text full screen on single-pane layouts: it reads the label and
 * description extras and puts an AboutFragment built from them into the videoListFrame slot.
 */
package com.pelmevia.gtv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class AboutActivity extends FragmentActivity {

	String mLabel;
	String mDescription;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_activity);
		
		Bundle extras = getIntent().getExtras();
		mLabel = extras.getString("label");
		mDescription = extras.getString("description");		
		
		AboutFragment frag = (AboutFragment)getSupportFragmentManager().findFragmentById(R.id.videoListFrame);
		
		// Skips creation when the fragment manager has already restored a fragment after the
		// activity was recreated, such as on rotation, so no duplicate is stacked.
		if(frag==null) {
			// Create new fragment and add to this layout
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			Fragment newFragment = AboutFragment.newInstance(mLabel,mDescription);
			
			transaction.replace(R.id.videoListFrame,newFragment);
			transaction.commit();						
		}
		
	}
	
}
