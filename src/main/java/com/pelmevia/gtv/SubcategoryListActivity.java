/*
 * Shows the subcategories of the category whose label and ID arrive as intent extras. It reuses
 * the video list layout and adds a SubcategoryListFragment to videoListFrame only when none is
 * there yet. A fragment the framework restores after recreation is therefore kept rather than
 * replaced. The focus flag passed here is false.
 */
package com.pelmevia.gtv;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class SubcategoryListActivity extends FragmentActivity {
	String mLabel;
	String mCategoryId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_list_activity);

		Bundle extras = getIntent().getExtras();
		mLabel = extras.getString("label");
		mCategoryId = extras.getString("categoryId");

		SubcategoryListFragment frag = (SubcategoryListFragment) getSupportFragmentManager().findFragmentById(R.id.videoListFrame);
		
		if (frag == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			frag = SubcategoryListFragment.newInstance(mLabel, mCategoryId, false);
			ft.replace(R.id.videoListFrame, frag);
			ft.commit();
		}
		
	}
}
