/*
 * Hosts the league list: it reads label and id from the launching intent and, on first creation
 * only, places a LeaguesFragment built from the label into videoListFrame. When the activity is
 * recreated the fragment manager has kept that fragment, the lookup finds it, and no second copy
 * is added.
 */
package com.pelmevia.gtv;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class LeaguesActivity extends FragmentActivity {
	
	String mLabel,mID;
	 @Override
     public void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             setContentView(R.layout.video_list_activity);

             // Get our extras from the calling intent.
             Bundle extras = getIntent().getExtras();
             mLabel = extras.getString("label");
             mID = extras.getString("id");
             // Check if the fragment exists.
             LeaguesFragment leaguesFragment = (LeaguesFragment) getSupportFragmentManager().findFragmentById(R.id.videoListFrame);

             if (leaguesFragment == null) {
                     FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                     ft.replace(R.id.videoListFrame, LeaguesFragment.newInstance(mLabel));
                     ft.commit();
             }
     }


}
