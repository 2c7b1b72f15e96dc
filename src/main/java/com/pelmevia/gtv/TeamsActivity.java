/*
 * Hosts a TeamsFragment in the list frame, passing on the label, search phrase and VOD flag from
 * the launching intent's extras. The fragment is added only when the frame is empty, so a
 * recreated activity keeps the fragment the framework restored rather than stacking a second one.
 */
package com.pelmevia.gtv;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class TeamsActivity extends FragmentActivity {
	String mLabel;
	String mSearch;
	String mID;
	Boolean mVOD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_activity);
		
		Bundle extras = getIntent().getExtras();
		mLabel = extras.getString("label");
		mSearch = extras.getString("search");
		mID = extras.getString("id");
		mVOD = extras.getBoolean("VOD");

		TeamsFragment fragment = (TeamsFragment)getSupportFragmentManager().findFragmentById(R.id.videoListFrame);
		if (fragment == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.videoListFrame, TeamsFragment.newInstance(mLabel, mSearch, mVOD));
			ft.commit();
		}
	}
}
