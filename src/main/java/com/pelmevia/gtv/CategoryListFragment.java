/*
 * Downloads the category list in the background, parses it, and shows it in a single-choice
 * ListView, passing each tap to the host activity through OnCategorySelectedListener. Loading
 * starts in onCreateView. onActivityCreated sets the two-pane flag from the activity layout, and
 * onPostExecute uses that flag to auto-select the first category and to mark the tapped row. A
 * failed download or parse yields an empty list rather than an error.
 */
package com.pelmevia.gtv;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CategoryListFragment extends Fragment {
	
	Boolean mDualPane = false;
	
	OnCategorySelectedListener mListener;	

	ListView mListView;
	
    View mSelected = null;
	
	/**
	 * The host activity must implement this interface, and onAttach checks that when the fragment
	 * attaches.
	 */
	public interface OnCategorySelectedListener {
		public void onCategorySelected(Category category);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.category_list_fragment, container, false);
		
		// Set up list view
		mListView = (ListView)view.findViewById(R.id.categoryList);
		
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		loadCategories();
		
		return view;
		
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

        View v = getActivity().findViewById(R.id.videoListFrame);
        
        if ((v != null) && (v.getVisibility() == View.VISIBLE)) {
        	
        	mDualPane = true;
        	
        }
               
	}
		
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
            
        	mListener = (OnCategorySelectedListener)activity;
            
        } catch (ClassCastException e) {
        	
            // Rethrows with a message naming the activity, so a host without the interface fails
            // at attach time instead of on the first tap.
            throw new ClassCastException(activity.toString()
                    + " must implement OnCategorySelectedListener");
        }
    }

	public void loadCategories() {
		
		String pathString = getString(R.string.baseUrl);
		// The request URL is the baseUrl resource with the getCategories command and the accountID
		// resource appended as query parameters.
		pathString += "?cmd=getCategories&AccountID=" + getString(R.string.accountID);
		
		new DownloadXmlTask().execute(pathString);

	}

	private class DownloadXmlTask extends AsyncTask<String, Void, List<Category>> {

		@Override
		protected List<Category> doInBackground(String... urls) {
			
			List<Category> categories = new ArrayList<Category>();
			
			InputStream is = null;
			
			CategoryXmlParser xmlParser = new CategoryXmlParser();
			
			// An IOException or XmlPullParserException leaves categories as the empty list created
			// above, so onPostExecute always gets a non-null list.
			try 
			{
				is = XmlDownloader.getStream(urls[0]);
				
				categories = xmlParser.parse(is);

			} 
			
		    catch (IOException e) 
		    {
		    	// URL invalid or other issues
		        e.printStackTrace();
		        
		    } 
		    
			catch (XmlPullParserException e) 
			{
				// Issue parsing XML... may be empty
				e.printStackTrace();
				
			} finally {
				
		        if (is != null) {
		        	  
		            try 
		            {	        	  
		            	is.close();
		        	  
		            } 
		            catch (IOException e) 
		            {
		            	e.printStackTrace();
		            }
		        }
		    }

			return categories;

		}

		@Override
		protected void onPostExecute(List<Category> categories) {
			
			// The fragment left its activity while the list loaded, e.g. on a rotation; the new
			// fragment loads the list again.
			if (getActivity() == null) {
				return;
			}

			if (mDualPane) {
			
				// Auto-selection happens only when the detail frame is still empty and the list is
				// non-empty. The first category is skipped if it has the search flag or an HLS
				// address, so the app neither opens search nor starts playback on its own.
				Fragment frag = getActivity().getSupportFragmentManager().findFragmentById(R.id.videoListFrame);
				
				// No fragment selected, load first one
				if(frag==null && !categories.isEmpty()) {
					
					Category category = categories.get(0);
					
					// Load the first item on load in 2 pane mode if not a search or live event
					if (!(category.isSearch()) && category.getHLSUrl().equals("")) {

						mListener.onCategorySelected(category);
						
					}
					
				}
				
			}
			
			mListView.setAdapter(new CategoryListAdapter(getActivity(),categories));

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if (mDualPane) {
						
						// Clears the background of the row tapped before and remembers the new row
						// view; the selector drawable then marks the current choice.
						if(mSelected!=null) mSelected.setBackgroundColor(Color.TRANSPARENT);
						
						mSelected = view;
						
						mListView.setSelector(R.drawable.list_selected);					
						
					}
					
					mListener.onCategorySelected(categories.get(position));

				}

				});
			
		}

	}

}
