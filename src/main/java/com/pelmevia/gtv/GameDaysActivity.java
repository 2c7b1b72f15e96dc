/*
 * Shows the game-days view full screen on single-pane layouts, building a GameDaysFragment from
 * the label, id, team and date extras and placing it in videoListFrame.
 */
package com.pelmevia.gtv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class GameDaysActivity extends FragmentActivity {

	String mLabel;
	String mID;
	Boolean mTeam;
	String mDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_activity);

		Bundle extras = getIntent().getExtras();
		mLabel = extras.getString("label");
		mID = extras.getString("id");
		// Missing extras fall back to Bundle defaults, so team becomes false and date null, as
		// when CategoryListActivity sends only label and id.
		mTeam = extras.getBoolean("team");
		mDate = extras.getString("date");
		
		GameDaysFragment frag = (GameDaysFragment)getSupportFragmentManager().findFragmentById(R.id.videoListFrame);
		
		if(frag==null) {
			// Create new fragment and add to this layout
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			Fragment newFragment = GameDaysFragment.newInstance(mID,mLabel,mTeam,mDate);
			
			transaction.replace(R.id.videoListFrame,newFragment);
			transaction.commit();						
		}
		
	}
	
}
