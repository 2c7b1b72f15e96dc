/*
 * Hosts GamesFragment in the list frame when the games open in their own screen. It is built from
 * the label, categoryId, league, team and VOD extras that the days and months fragments put on
 * their intents. It passes false as the third argument, where those fragments pass true when they
 * swap the fragment in themselves. The fragment is added only when the frame holds none, so one
 * restored by the system is kept.
 */
package com.pelmevia.gtv;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class GamesActivity extends FragmentActivity {

	String mLabel;
	String mCategoryId;
	String mLeague;
	Boolean mTeam;
	Boolean mVOD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_activity);

		Bundle extras = getIntent().getExtras(); 
		mLabel = extras.getString("label");
		mCategoryId = extras.getString("categoryId");
		mLeague = extras.getString("league");
		mTeam = extras.getBoolean("team");
		mVOD = extras.getBoolean("VOD");

		GamesFragment gamesFragment = (GamesFragment) getSupportFragmentManager().findFragmentById(R.id.videoListFrame);
		if (gamesFragment == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.videoListFrame, GamesFragment.newInstance(mCategoryId, mLabel, false, mLeague, mTeam, mVOD));
			ft.commit();
		}
	}
}
