/*
 * Hosts the top category list and turns a tapped category into navigation. It decides once in
 * onCreate whether the detail frame is visible beside the list. In that two-pane case each choice
 * replaces the fragment in videoListFrame; otherwise it starts a separate activity that carries
 * the same values as intent extras. onCategorySelected picks the target from the category's
 * addresses, flags and id in a fixed priority, and search queries arriving as a new intent go to
 * the teams view.
 */
package com.pelmevia.gtv;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class CategoryListActivity extends FragmentActivity implements CategoryListFragment.OnCategorySelectedListener {

	/**
	 * True only when the layout includes a visible videoListFrame, as on the tablet layout; every
	 * update method branches on it.
	 */
	Boolean mDualPane = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list_activity);

		// Determine if video frame is visible - layout is different on tablets
		View v = findViewById(R.id.videoListFrame);
        if ((v != null) && (v.getVisibility() == View.VISIBLE)) {
        	
        	mDualPane = true;
        	
        }
        
		// Check for internet connectivity
		if (!Connectivity.isConnected(getApplicationContext())) {
		    // Only warns about the missing connection; creation continues either way.
		    Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
		    toast.setGravity(Gravity.CENTER, 0, 0);	        
		    toast.setText("Internet connection not found.");
	        toast.show();    	
	        
		}
		
	}

	public void onNewIntent(Intent intent) {
		
		// Only search intents are handled, and any other new intent is ignored. The query becomes
		// both the label and the search term, so searching for hawks shows the teams view titled
		// Teams - "hawks" with VOD set to true.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) { 
			
		    String query = intent.getStringExtra(SearchManager.QUERY);
		    
		    updateTeams("Teams - \"" + query + "\"",query,true);
		    
		}
				
	}	
	
    @Override
    public boolean onSearchRequested() {
    	
    	return super.onSearchRequested();
    	
    }	
	
	/**
	 * Branches are tested in order and the first match wins: a non-empty HLS address, then a
	 * non-empty web address, then the search, about and subcategories flags, then three fixed ids,
	 * and finally a plain video list. For example, a category with both an HLS and a web address
	 * plays the stream and never opens the page. Both address strings must be non-null here, which
	 * holds for parsed categories.
	 */
	public void onCategorySelected(Category category) {
			
		String hlsurl = category.getHLSUrl();
		String weburl = category.getWebUrl();		
		String categoryID = category.getId();
		
		// If there is an hlsurl, play video
		if (!(hlsurl.equals(""))) {
			
 			String hlspreroll = category.getHLSPreRoll();

			Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
			// The player receives the fixed id "live" rather than the category id, plus the stream
			// and pre-roll addresses; the pre-roll may be an empty string.
			intent.putExtra("id","live");
			intent.putExtra("url",hlsurl);
			intent.putExtra("preroll",hlspreroll);
			
			startActivity(intent);
			
		}
		
		else if (!(weburl.equals(""))) {
			
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
			
			startActivity(browserIntent);
			
		}
		
		else if (category.isSearch()) {
			
			onSearchRequested();
			
		}
		
		else if (category.isAbout()) {
			
            // In two-pane mode the about text replaces the detail pane in place; otherwise
            // AboutActivity opens with the same label and description.
            if ( mDualPane ) {

            	FragmentManager manager = getSupportFragmentManager();
            	FragmentTransaction transaction = manager.beginTransaction();
            	
            	// Replace fragment in layout
            	Fragment newFragment = AboutFragment.newInstance(category.getTitle(),category.getDescription());            	
            	transaction.replace(R.id.videoListFrame,newFragment);            	

            	transaction.commit();	

            } 
            
            else {

            	Intent intent = new Intent();
            	intent.setClass(this,AboutActivity.class);
            	intent.putExtra("label", category.getTitle());
            	intent.putExtra("description", category.getDescription());
            	
            	startActivity(intent);
            	
            }			
			
		}
				
		else if (category.hasSubcategories()) {
			
			updateSubcategoryList(category.getTitle(),category.getId());
			
		}
		
		// Leagues
		else if (categoryID.equals("704e32b9e35639a8416a73c6345ded12")) {
			
			// A category reaches these fixed-id checks only when it has no address and none of the
			// three flags set; the ids are compared as exact strings.
			updateLeagues(category.getTitle());
			
		}
		
		// Game days
		else if (categoryID.equals("2a804f4a21f6bb2fad37029271c1e147")) {
			
			updateGameDates(category.getTitle());
			
		}		

		// Teams
		else if (categoryID.equals("f9870b7f799143aa7c6ed0064075cf53")) {
			
			updateTeams(category.getTitle(),"",false);
			
		}
		
		// Search
		else if (categoryID.equals("d9f805d250c1035d116448bc1f2fe03b")) {
			
			onSearchRequested();
			
		}
				
		else {

			// Any other category opens its own videos with an empty search query.
			updateVideoList(category.getTitle(),category.getId(),"");
			
		}

	}
	
	/**
	 * Shows the videos of one category, optionally filtered by searchQuery. Two-pane mode swaps a
	 * VideoListFragment, built with its last flag false, into the detail frame. Single-pane mode
	 * starts VideoListActivity with the extras label, categoryId and searchQuery.
	 */
	public void updateVideoList(String categoryLabel, String categoryID, String searchQuery) {
		
        if ( mDualPane ) {

        	FragmentManager manager = getSupportFragmentManager();
        	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        	
        	// Replace fragment in layout
        	Fragment newFragment = VideoListFragment.newInstance(categoryLabel,categoryID,searchQuery,false);            	
        	transaction.replace(R.id.videoListFrame,newFragment);

        	
			// Clear back stack so we can go back to beginning
			manager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);            	
        	
            transaction.commit();            

        } 
        
        else {

        	Intent intent = new Intent();
        	intent.setClass(this, VideoListActivity.class);
        	intent.putExtra("label", categoryLabel);
        	intent.putExtra("categoryId", categoryID);
        	intent.putExtra("searchQuery", searchQuery);
        	
        	startActivity(intent);
        	
        }   	
		
	}
	
	/**
	 * Unlike the other update methods, this one leaves the back stack as it is in two-pane mode.
	 */
	public void updateSubcategoryList(String categoryLabel, String categoryID) {
		
        if ( mDualPane ) {

        	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        	
        	// Replace fragment in layout	        	
        	Fragment newFragment = SubcategoryListFragment.newInstance(categoryLabel, categoryID, false);
        	transaction.replace(R.id.videoListFrame, newFragment);

            transaction.commit();            

        } 
        
        else {

        	Intent intent = new Intent();
        	intent.setClass(this, SubcategoryListActivity.class);
        	intent.putExtra("label", categoryLabel);
        	intent.putExtra("categoryId", categoryID);
        	
        	startActivity(intent);
        	
        }
		
	}
	
	/**
	 * Two-pane mode shows LeaguesFragment in the detail frame after emptying the back stack;
	 * otherwise LeaguesActivity receives only the label.
	 */
	public void updateLeagues(String categoryLabel) {
		
		Log.d("tag", "Update Leagues");
		
        if ( mDualPane ) {

        	FragmentManager manager = getSupportFragmentManager();
        	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        	// Replace fragment in layout
        	Fragment newFragment = LeaguesFragment.newInstance(categoryLabel);            	
        	transaction.replace(R.id.videoListFrame,newFragment);

			// Clear back stack so we can go back to beginning
			manager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);            	
        	
            transaction.commit();            

        } 
        
        else {

        	Intent intent = new Intent();
        	intent.setClass(this, LeaguesActivity.class);
        	intent.putExtra("label", categoryLabel);
        	
        	startActivity(intent);
        	
        }   	
		
	}	
	
	/**
	 * Opens the game-days view with an empty id. The fragment path passes false and an empty date
	 * explicitly. The activity path sends only label and id, so GameDaysActivity reads false for
	 * the missing team extra and null for the missing date.
	 */
	public void updateGameDates(String categoryLabel) {
		
		Log.d("tag", "Update Game Dates");
		
        if ( mDualPane ) {

        	FragmentManager manager = getSupportFragmentManager();
        	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        	// Replace fragment in layout
        	Fragment newFragment = GameDaysFragment.newInstance("",categoryLabel,false,"");            	
        	transaction.replace(R.id.videoListFrame,newFragment);

			// Clear back stack so we can go back to beginning
			manager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);            	
        	
            transaction.commit();            

        } 
        
        else {

        	Intent intent = new Intent();
        	intent.setClass(this, GameDaysActivity.class);
        	intent.putExtra("label", categoryLabel);
        	intent.putExtra("id","");
        	
        	startActivity(intent);
        	
        }   		
		
	}
	
	/**
	 * Serves both the Teams category, with an empty search and VOD false, and search results, with
	 * the query and VOD true. The label, search text and flag go unchanged to TeamsFragment or, in
	 * single-pane mode, to TeamsActivity.
	 */
	public void updateTeams(String categoryLabel, String search, Boolean VOD) {
		
		Log.d("tag", "Update Teams");		
		
        if ( mDualPane ) {

        	FragmentManager manager = getSupportFragmentManager();
        	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        	// Replace fragment in layout
        	Fragment newFragment = TeamsFragment.newInstance(categoryLabel,search,VOD);            	
        	transaction.replace(R.id.videoListFrame,newFragment);

			// Clear back stack so we can go back to beginning
			manager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);            	
        	
            transaction.commit();            

        } 
        
        else {

        	Intent intent = new Intent();
        	intent.setClass(this, TeamsActivity.class);
        	intent.putExtra("label", categoryLabel);
        	intent.putExtra("search", search);
        	intent.putExtra("VOD", VOD);
        	
        	startActivity(intent);
        	
        }   		
		
	}	
				
}
