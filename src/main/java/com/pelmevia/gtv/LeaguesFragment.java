/*
 * Loads the league list from the service as XML, shows it with LeaguesAdapter and, on a click,
 * opens that league's game days. onCreateView shows a progress dialog and starts DownloadXmlTask;
 * its onPostExecute fills the list and sets the click handler that calls updateGameDays with the
 * league's id and subtitle. updateGameDays swaps a GameDaysFragment into videoListFrame when
 * onActivityCreated found that frame visible, and otherwise starts GameDaysActivity.
 */
package com.pelmevia.gtv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class LeaguesFragment extends Fragment {
	 String mLabel="";
	 String mCategoryId="";
	 Context mContext;
	 ProgressDialog mProgressDialog;
	 AsyncTask<?, ?, ?> mTask;
	 ListView mListView;
	 Boolean mDualPane=false;
	 Boolean mFocus=false;
	 
	 
	 /**
	  * Only the label is stored; onCreate also reads keys that are not set here, and Bundle
	  * returns null or false for those.
	  */
	 static LeaguesFragment newInstance(String label) {
		 
		 LeaguesFragment f = new LeaguesFragment();
         Bundle args = new Bundle();
         args.putString("label", label);
         f.setArguments(args);

         return f;
     }

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  Bundle args = getArguments();
      if (args != null) {
   	   
          mLabel = args.getString("label");
          mCategoryId = args.getString("categoryId");
          mFocus = args.getBoolean("mFocus");
       }
	  
	 }
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater,
	   ViewGroup container, Bundle savedInstanceState) {
	  
		 View v = inflater.inflate(R.layout.video_list_fragment,
	    container, false);
		 mListView = (ListView) v.findViewById(R.id.videoList);
		 
		 mProgressDialog = new ProgressDialog(getActivity());
		 mProgressDialog.setCancelable(true);
		 String loadingMessage = getString(R.string.loading);
		 mProgressDialog.setMessage(loadingMessage);
		 mProgressDialog.show();
		
		// The request carries only the command, no further parameters.
		String url = getString(R.string.baseUrl) + "?cmd=getPelmeViaLeagues";
				
			mTask = new DownloadXmlTask().execute(url);
		 
		 TextView tv = (TextView) v.findViewById(R.id.categoryLabel);
		 tv.setText(mLabel);
		 // Assigned after execute; this works because onPostExecute, its first reader, runs later
		 // on the main thread.
		 mContext = this.getActivity().getApplicationContext();
		 
	  return v;
	 }

	 @Override
	 public void onDestroyView() {
		 // A list still loading when the view goes is dropped with its dialog; onCreateView
		 // loads it again.
		 mTask.cancel(false);
		 mProgressDialog.dismiss();
		 super.onDestroyView();
	 }
	 
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) 
	 {
	    super.onActivityCreated(savedInstanceState);
	    View videoListFrame = getActivity().findViewById(R.id.videoListFrame);
	    
	 
	    if (videoListFrame != null && videoListFrame.getVisibility() == View.VISIBLE) 
		{
			mDualPane = true;
		}
	    
	    
	 }
	 
	 /**
	  * In dual pane the back stack entry lets Back return to the league list; in single pane the
	  * activity gets label, id and a team flag of false.
	  */
	 public void updateGameDays(String id,String label)
	   {
	    if (mDualPane) 
	    {
	    	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		    ft.replace(R.id.videoListFrame, GameDaysFragment.newInstance(id,label,false,""));
		    ft.addToBackStack(null);
		    ft.commit();
	    } 
	    else 
	    {
	      Intent intent = new Intent();
	      intent.setClass(mContext, GameDaysActivity.class);
	      intent.putExtra("label",label);
	      intent.putExtra("id", id);
	      intent.putExtra("team", false);
	      startActivity(intent);
	    }
	   }
	 		 
	 /**
	  * Same download pattern as the games list: an IO or parse error leaves the empty list, so no
	  * rows are shown.
	  */
	 private class DownloadXmlTask extends AsyncTask<String, Void, List<Category>> {
	  
		  @Override
		  protected List<Category> doInBackground(String... urls) {
		   List<Category> categories = new ArrayList<Category>();
		   InputStream stream = null;
		   CategoryXmlParser categoryXmlParser = new CategoryXmlParser();
		  
		   try {
		    stream = XmlDownloader.getStream(urls[0]);
		    categories = categoryXmlParser.parse(stream);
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
		   return categories;
		  }

		  @Override
		  protected void onPostExecute(final List<Category> leagues) {
		   mListView.setAdapter(new LeaguesAdapter(mContext, leagues));
		   if(mFocus==true)
		   {
			   mListView.requestFocus();
		   }
		   mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		      int position, long id) {
		     Category category = leagues.get(position);
		     // The subtitle, not the title, becomes the label of the next screen.
		     updateGameDays(category.getId(), category.getSubtitle());
		    }
		   });
		  // Dismissed only after the adapter and click listener are set.
		  mProgressDialog.dismiss();
		  }

	}
}
