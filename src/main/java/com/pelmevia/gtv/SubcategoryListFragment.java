package com.pelmevia.gtv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The fields below are set across onCreate, onCreateView and onActivityCreated, and the background
 * task and click handlers read them later.
 */
public class SubcategoryListFragment extends Fragment {
	Context mContext;
	ListView mListView;
	ProgressDialog mProgressDialog;
	/**
	 * Kept so that onDestroyView can cancel a load that is still running.
	 */
	AsyncTask<?, ?, ?> mTask;
	String mLabel = "";
	String mCategoryId = "";
	/**
	 * When true, the list takes focus once it is loaded. Fragments opened from this one pass true.
	 */
	Boolean mFocus = false;
	/**
	 * Set in onActivityCreated. It chooses between replacing the fragment in videoListFrame and
	 * starting a new activity.
	 */
	Boolean mDualPane = false;
	
    /**
     * The values go into the arguments bundle rather than into fields, so they survive when the
     * framework recreates the fragment. onCreate reads them back.
     */
    static SubcategoryListFragment newInstance(String label, String categoryId, Boolean focus) {
    	SubcategoryListFragment subcategoryListFragment = new SubcategoryListFragment();
        Bundle args = new Bundle();
        args.putString("label", label);
        args.putString("categoryId", categoryId);
        args.putBoolean("focus", focus);
        subcategoryListFragment.setArguments(args);
        return subcategoryListFragment;
    }
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialize arguments
        Bundle args = getArguments();
        // Without arguments, the field defaults stay: an empty label and category ID, and no
        // focus.
        if (args != null) {
        	mLabel = args.getString("label");
        	mCategoryId = args.getString("categoryId");
        	mFocus = args.getBoolean("focus");
        }
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View layout = inflater.inflate(R.layout.video_list_fragment, container, false);
    	mListView = (ListView) layout.findViewById(R.id.videoList);

		// The dialog stays up until onPostExecute, or onDestroyView, dismisses it. It is
		// cancelable, so the user can close it sooner.
		mProgressDialog = new ProgressDialog(getActivity());  
		mProgressDialog.setCancelable(true);
		String loadingMessage = getString(R.string.loading);
		mProgressDialog.setMessage(loadingMessage);  	
		mProgressDialog.show();

		String baseUrl = getString(R.string.baseUrl);
		String accountID = getString(R.string.accountID);

		// For example, category ID "12" makes the query end in "&CategoryID=12". The ID is
		// appended as it is, with no URL encoding.
		String url = baseUrl+"?cmd=getCategories&AccountID="+accountID+"&CategoryID="+mCategoryId;
		
		// The load starts here, in onCreateView, so each new view fetches again, for example when
		// it comes back from the back stack.
		mTask = new DownloadXmlTask().execute(url);

		TextView categoryLabel = (TextView) layout.findViewById(R.id.categoryLabel);
		categoryLabel.setText(mLabel);

		// The context is set after the task starts. That still works, because onPostExecute runs
		// on the UI thread only after onCreateView has returned.
		mContext = getActivity().getApplicationContext();

        return layout;
    }

    @Override
    public void onDestroyView() {
		// A list still loading when the view goes is dropped with its dialog; onCreateView
		// loads it again.
		mTask.cancel(false);
		mProgressDialog.dismiss();
		super.onDestroyView();
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Check to see if we have a frame in which to embed the details
        // fragment directly in the containing UI.
        View detailsFrame = getActivity().findViewById(R.id.videoListFrame);
        if (detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE) {
            mDualPane = true;
        }
    }
    
    /**
     * In dual pane, the video list replaces the frame's fragment and goes on the back stack, so
     * Back returns to this list. Otherwise VideoListActivity opens with an empty search query.
     */
    public void updateVideoList(String label, String categoryId) {
    	if (mDualPane) {
    		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    		VideoListFragment frag = VideoListFragment.newInstance(label, categoryId, "", true);
            ft.replace(R.id.videoListFrame, frag);
            ft.addToBackStack(null);
            ft.commit();
    	} else {
	      	Intent intent = new Intent();
	    	intent.setClass(mContext, VideoListActivity.class);
	    	intent.putExtra("label", label);
	    	intent.putExtra("categoryId", categoryId);
	    	intent.putExtra("searchQuery", "");
	    	startActivity(intent);
    	}
    }
    
    /**
     * This mirrors updateVideoList, but opens a deeper subcategory list. In dual pane, the new
     * fragment is created with focus set to true.
     */
    public void updateSubcategoryList(String label, String categoryId) {
    	if (mDualPane) {
    		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    		SubcategoryListFragment frag = SubcategoryListFragment.newInstance(label, categoryId, true);
            ft.replace(R.id.videoListFrame, frag);
            ft.addToBackStack(null);
            ft.commit();
    	} else {
	    	Intent intent = new Intent();
	    	intent.setClass(mContext, SubcategoryListActivity.class);
	    	intent.putExtra("label", label);
	    	intent.putExtra("categoryId", categoryId);
	    	startActivity(intent);
    	}
    }
    
	private class DownloadXmlTask extends AsyncTask<String, Void, List<Category>> {
		@Override
		protected List<Category> doInBackground(String... url) {
			List<Category> subcategories = new ArrayList<Category>();
			InputStream stream = null;
            CategoryXmlParser categoryXmlParser = new CategoryXmlParser();

            try {
    			stream = XmlDownloader.getStream(url[0]);
    			subcategories = categoryXmlParser.parse(stream);
    		} catch (IOException e) {
    			e.printStackTrace();
    		} catch (XmlPullParserException e) {
    			e.printStackTrace();
    		} finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
    		return subcategories;
		}

		@Override
		protected void onPostExecute(final List<Category> subcategories) {		
			// The adapter and the click listener share the same list, so a clicked position picks
			// the Category shown in that row.
			mListView.setAdapter(
					new SubcategoryListAdapter(mContext, subcategories)
			);
			
			if (mFocus) {
				mListView.requestFocus();
			}
			mListView.setOnItemClickListener(
	    			new AdapterView.OnItemClickListener() {	    				
	    				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {						
							Category subcategory = subcategories.get(position);
							String hlsurl = subcategory.getHLSUrl();
							String weburl = subcategory.getWebUrl();
							// Clicks are routed in this order: HLS stream, then web URL, then
							// about page, then subcategories, then videos. For example, a category
							// with both an HLS and a web URL plays the stream. Both getters must
							// return non-null values.
							if (!hlsurl.equals("")) {
        				    	String hlspreroll = subcategory.getHLSPreRoll();
						        final Intent intent = new Intent(mContext, VideoPlayerActivity.class);  
						        intent.putExtra("id", "live");
						        intent.putExtra("url", hlsurl);  
						        intent.putExtra("preroll", hlspreroll);
						        startActivity(intent);
							} else if (!weburl.equals("")) {
							    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
							    startActivity(browserIntent);
							} else {
								if (subcategory.isAbout()) {
									if (mDualPane) {
							    		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							    		AboutFragment frag = AboutFragment.newInstance(subcategory.getTitle(), subcategory.getDescription());
							            ft.replace(R.id.videoListFrame, frag);
							            // Unlike the list replacements in the update methods, this
							            // replacement is not added to the back stack.
							            ft.commit();
							    	} else {
								    	Intent intent = new Intent();
								    	intent.setClass(mContext, AboutActivity.class);
								    	intent.putExtra("label", subcategory.getTitle());
								    	intent.putExtra("description", subcategory.getDescription());
								    	startActivity(intent);
							    	}
								} else if (subcategory.hasSubcategories()) {
									updateSubcategoryList(subcategory.getTitle(), subcategory.getId());
								} else {
									updateVideoList(subcategory.getTitle(), subcategory.getId());
								}
							}
	    				}
	    			}
	    	);
			// The dialog is dismissed only after the adapter and the listener are in place.
			mProgressDialog.dismiss();
		}
	}
}
