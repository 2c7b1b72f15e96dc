/*
 * Hosts a VideoListFragment in the list frame, passing on the label, category id and search query
 * from the launching intent, with focus off. The fragment is added only when the frame is empty,
 * so after recreation the fragment restored by the framework is reused rather than doubled.
 */
package com.pelmevia.gtv;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class VideoListActivity extends FragmentActivity {
	String mLabel;
	String mCategoryId;
	String mSearchQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_activity);
		
		Bundle extras = getIntent().getExtras();
		mLabel = extras.getString("label");
		mCategoryId = extras.getString("categoryId");
		mSearchQuery = extras.getString("searchQuery");

		VideoListFragment fragment = (VideoListFragment)getSupportFragmentManager().findFragmentById(R.id.videoListFrame);
		if (fragment == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.videoListFrame, VideoListFragment.newInstance(mLabel, mCategoryId, mSearchQuery, false));
			ft.commit();
		}
	}
}
