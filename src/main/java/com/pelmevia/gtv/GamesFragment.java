/*
 * Shows a list of games fetched as XML from the service and starts playback of a chosen game after
 * a per-user access check. newInstance packs the arguments into a Bundle, onCreate copies them
 * into fields, and onCreateView builds the query URL from them and starts DownloadXmlTask. That
 * task's onPostExecute fills the list and installs a click handler that either opens
 * LoginActivity, when no user id is stored, or starts DownloadXmlTaskAccess. The access result
 * picks one of two alert dialogs or launches VideoPlayerActivity. Both tasks are stored in mTask,
 * so onDestroyView cancels only the one started last.
 */
package com.pelmevia.gtv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.conn.util.InetAddressUtils;
import org.xmlpull.v1.XmlPullParserException;

public class GamesFragment extends Fragment {
	 /**
	  * Filled by onCreate from the arguments; mCategoryId is sent as the date parameter and
	  * mLeague as either a team or a league value, depending on mTeam.
	  */
	 String mLabel="";
	 String mCategoryId="";
	 String mLeague="";
	 Boolean mTeam=false;
	 Boolean mVOD=false;
	 /**
	  * Read from the Subscription preferences in onCreateView, not at click time; empty means no
	  * login, which sends a click to LoginActivity.
	  */
	 String mUserId="";
	 /**
	  * Both hold the last clicked game until the access reply is handled, and the reply acts on
	  * whatever they hold at that moment.
	  */
	 String mCurrentVideoId="";
	 String mCurrentVideoUrl="";
	 Context mContext;
	 Boolean mFocus=false;
	 ProgressDialog mProgressDialog;
	 /**
	  * Holds whichever task was started last: first the list download, then each access check.
	  */
	 AsyncTask<?, ?, ?> mTask;
	 SharedPreferences mSettings;
	 ListView mListView;
	 AlertDialog.Builder mAlertDialogBuilder;
	 Boolean mDualPane=false;
	 
	 
	 /**
	  * Arguments go in a Bundle so the framework can recreate the fragment with them; onCreate
	  * reads them back under the same keys.
	  */
	 static GamesFragment newInstance(String categoryId,String label,Boolean focus,String league,Boolean team,Boolean VOD) {
		 
		 GamesFragment f = new GamesFragment();
         Bundle args = new Bundle();
         args.putString("label", label);
         args.putString("categoryId", categoryId);
         args.putString("league", league);
         args.putBoolean("team", team);
         args.putBoolean("focus", focus);
         args.putBoolean("VOD", VOD);
         f.setArguments(args);

         return f;
     }

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  // Null only when the fragment was built without newInstance; the field defaults then stay.
	  Bundle args = getArguments();
      if (args != null) {
   	   
          mLabel = args.getString("label");
          mCategoryId = args.getString("categoryId");
          mFocus = args.getBoolean("focus");
          mLeague = args.getString("league");
          mTeam = args.getBoolean("team");
          mVOD = args.getBoolean("VOD");
       }
	  
	 }
	 
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater,
	   ViewGroup container, Bundle savedInstanceState) {
	  
		 View v = inflater.inflate(R.layout.video_list_fragment,
	    container, false);
		 mListView = (ListView) v.findViewById(R.id.videoList);
		 // Shown before the download starts and dismissed in onPostExecute or in onDestroyView.
		 mProgressDialog = new ProgressDialog(getActivity());
		 mProgressDialog.setCancelable(true);
		 String loadingMessage = getString(R.string.loading);
		 mProgressDialog.setMessage(loadingMessage);
		 mProgressDialog.show();
		 
		 // Example: league value L, date D, VOD off and default zone Europe/Paris give
		 // baseUrl?cmd=getPelmeViaGames&league=L&date=D&timezone=Europe/Paris.
		 String url = getString(R.string.baseUrl) + "?cmd=getPelmeViaGames";
		 
		 // mTeam only picks the parameter name, team= or league=; the value is mLeague either way.
		 if(mTeam.equals(true))
		 {
			 url += "&team=" + mLeague.toString();
		 }
		 else
		 {
			 url += "&league=" + mLeague.toString();
		 }
		 
		 // Added only when the flag is true, so when present it always reads VOD=true.
		 if(mVOD.equals(true))
		 {
			 url += "&VOD=" + mVOD;
		 }
				 
		 TimeZone tz = TimeZone.getDefault();
		 String timezoneID = tz.getID();
		 
		 url += "&date=" + mCategoryId.toString();
		 url += "&timezone=" + timezoneID;
		 Log.v("URL",url);
		 // Started before mContext and mUserId are assigned below; this works because
		 // onPostExecute, which reads them, runs later on the main thread.
		 mTask = new DownloadXmlTask().execute(url);
		 
		 TextView tv = (TextView) v.findViewById(R.id.categoryLabel);
		 tv.setText(mLabel);
		 mContext = this.getActivity().getApplicationContext();
		 mSettings = this.getActivity().getSharedPreferences("Subscription",Context.MODE_PRIVATE);
		 mUserId=mSettings.getString("UserId","");
	  return v;
	 }

	 @Override
	 public void onDestroyView() {
		 // A list or access check still loading when the view goes is dropped, the list with its
		 // dialog; onCreateView loads the list again.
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
	  * Downloads and parses the games list off the main thread; on an IO or parse error it returns
	  * the empty list it started with, so the list shows no rows.
	  */
	 private class DownloadXmlTask extends AsyncTask<String, Void, List<Video>> {
	  
		  @Override
		  protected List<Video> doInBackground(String... urls) {
		   List<Video> videos = new ArrayList<Video>();
		   InputStream stream = null;
		   VideoXmlParser videoXmlParser = new VideoXmlParser();
		  
		   try {
		    stream = XmlDownloader.getStream(urls[0]);
		    videos = videoXmlParser.parse(stream);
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
		   return videos;
		  }

		  @Override
		  protected void onPostExecute(final List<Video> videos) {
		   // Runs on the main thread after the download, using the application context captured in
		   // onCreateView.
		   mListView.setAdapter(new VideoListAdapter(mContext, videos));
		   if(mFocus==true)
		   {
			   mListView.requestFocus();
		   }
		   // The listener captures this same videos list, so a clicked position indexes straight
		   // into it.
		   mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		      int position, long id) {
		    	mCurrentVideoUrl=videos.get(position).getUrl();
		    	mCurrentVideoId=videos.get(position).getId();
		    	// An empty stored user id means no login yet, so the click opens LoginActivity
		    	// instead of checking access.
		    	if(mUserId.equals(""))
		    	{
		    		Intent i = new Intent(mContext,LoginActivity.class);
					startActivity(i);
		    	}
		    	else
		    	{
		    		String xmlurl = "http://www.streamsite.example/gtv/auth.php?cmd=checkAccess";
		    		xmlurl+= "&userid=" + mUserId;
		    		xmlurl+= "&gameid=" + mCurrentVideoId;
		    		xmlurl+= "&ip=" + getLocalIpAddress();
		    		xmlurl+= "&device=" + Build.MANUFACTURER + "-" + Build.ID;
		    		Log.v("access",xmlurl);
		    		// Overwrites mTask, so from here onDestroyView cancels this access check
		    		// rather than the list download.
		    		mTask = new DownloadXmlTaskAccess().execute(xmlurl);
		    	}
		    }
		    
		    // Walks interfaces and their addresses in enumeration order and returns the first
		    // non-loopback IPv4 address text; returns null when none is found or the interfaces
		    // cannot be listed, and string concatenation then appends the text null.
		    public String getLocalIpAddress() {
		        try {
		            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		                NetworkInterface intf = en.nextElement();
		                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		                    InetAddress inetAddress = enumIpAddr.nextElement();
		                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
		                        return inetAddress.getHostAddress();
		                    }
		                }
		            }
		        } catch (SocketException ex) {
		            Log.e("tag", ex.toString());
		        }
		        return null;
		    }
		    
		    
		    
		   });
		  // Dismissed only once the adapter and click listener are in place.
		  mProgressDialog.dismiss();
		  }
		 }


	 /**
	  * Fetches the access decision for the clicked game; a failed download or parse returns null,
	  * which onPostExecute ignores, so the click then shows nothing.
	  */
	 private class DownloadXmlTaskAccess extends AsyncTask<String, Void, AccessResponse> {
		  
		  @Override
		  protected AccessResponse doInBackground(String... urls) {
		   AccessResponse accessResponse = null;
			  
		   InputStream stream = null;
		   AccessXmlParser accessXmlParser = new AccessXmlParser();
		  
		   try {
		    stream = XmlDownloader.getStream(urls[0]);
		    accessResponse = accessXmlParser.parse(stream);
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
		   return accessResponse;
		  }

		  @Override
		  protected void onPostExecute(AccessResponse accessResponse) {
			  // Request or parsing failed
			  if (accessResponse == null) {
				  return;
			  }
			  // A denied access is checked first, so the not-available dialog appears only for
			  // users who have access.
			  Boolean hasAccess=accessResponse.getAccess();
			  String watchedId=accessResponse.getWatchedId();
		      
		      if(hasAccess==false)
		      {
		    	  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
		                  getActivity());
		            // set title
		            alertDialogBuilder.setTitle("Access Error");
		            // set dialog message
		            alertDialogBuilder
		                  .setMessage("You need to purchase a subscription in order to watch this game.")
		                  .setCancelable(true)
		                  .setNegativeButton("OK", new DialogInterface.OnClickListener() {
		               
		                     public void onClick(DialogInterface dialog, int id)
		                      {
		                           dialog.cancel();
		                      }
		                  });
		            AlertDialog alertDialog = alertDialogBuilder.create();
		            alertDialog.show();
		      }
		      else if(mCurrentVideoUrl.equals("invalid"))
		      {
		    	  // Reached only with access granted: a stored URL equal to invalid marks a game
		    	  // that cannot be played now.
		    	  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
		                  getActivity());
		            // set title
		            alertDialogBuilder.setTitle("Not Available");
		            // set dialog message
		            alertDialogBuilder
		                  .setMessage("This game is not available to watch at this time.")
		                  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		               
		                     public void onClick(DialogInterface dialog, int id)
		                      {
		                           dialog.cancel();
		                      }
		                  });
		            AlertDialog alertDialog = alertDialogBuilder.create();
		            alertDialog.show();
		      }
		      else
		      {
		    	  // Hands the player the game id, URL, VOD flag and the watched id from the access
		    	  // reply; preroll is always sent empty.
		    	  Intent i = new Intent(mContext,VideoPlayerActivity.class);
				  i.putExtra("id", mCurrentVideoId);
				  i.putExtra("url", mCurrentVideoUrl);
				  i.putExtra("preroll", "");
				  i.putExtra("VOD", mVOD);
				  i.putExtra("watchedId", watchedId);
				  startActivity(i);
		      }
		  }
	 }
}
