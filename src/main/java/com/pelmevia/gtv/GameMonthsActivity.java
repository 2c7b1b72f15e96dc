/*
 * Hosts GameMonthsFragment in the list frame, built from the label and id extras of the starting
 * intent. It adds the fragment only when the frame is empty, so a recreated activity keeps the
 * fragment the system restored instead of stacking a second one. The intent must carry extras,
 * because a null bundle throws.
 */
package com.pelmevia.gtv;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class GameMonthsActivity extends FragmentActivity {

	String mLabel;
	String mID;
	Boolean mTeam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_activity);

		Bundle extras = getIntent().getExtras(); 
		mLabel = extras.getString("label");
		mID = extras.getString("id");
		mTeam = extras.getBoolean("team");

		GameMonthsFragment gameMonthsFragment = (GameMonthsFragment) getSupportFragmentManager().findFragmentById(R.id.videoListFrame);
		if (gameMonthsFragment == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.videoListFrame, GameMonthsFragment.newInstance(mID, mLabel));
			ft.commit();
		}
	}
}
