/*
 * Loads the videos of a category, or the results of a search, from the web service and lists them,
 * with a progress dialog while loading. onCreate reads the arguments and URL-encodes the search
 * query. onCreateView builds the getVideos URL and starts DownloadXmlTask, and onPostExecute binds
 * the parsed list through VideoListAdapter. Clicking a row starts VideoPlayerActivity with that
 * video's id, URL and preroll.
 */
package com.pelmevia.gtv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class VideoListFragment extends Fragment {
	String mLabel = "";
	String mCategoryId = "";
	String mSearchQuery = "";
	Boolean mFocus = false;
	ProgressDialog mProgressDialog;
	AsyncTask<?, ?, ?> mTask;
	ListView mListView;
	Context mContext;

	/**
	 * The keys must match those read in onCreate; "focus" decides whether the list takes focus
	 * once loaded.
	 */
	static VideoListFragment newInstance(String label, String categoryId, String searchQuery, Boolean focus) {
		VideoListFragment videoListFragment = new VideoListFragment();
		Bundle args = new Bundle();
		args.putString("label", label);
		args.putString("categoryId", categoryId);
		args.putString("searchQuery", searchQuery);
		args.putBoolean("focus", focus);
		videoListFragment.setArguments(args);
		return videoListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mLabel = args.getString("label");
			mCategoryId = args.getString("categoryId");
			mFocus = args.getBoolean("focus");
			try {
			    // The query is encoded once here, so onCreateView appends it as it is; for
			    // example, "a b" becomes "a+b".
			    mSearchQuery = URLEncoder.encode(args.getString("searchQuery"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.video_list_fragment, container, false);
		mListView = (ListView) v.findViewById(R.id.videoList);

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage(getString(R.string.loading));
		mProgressDialog.show();

		String xmlUrl = getString(R.string.baseUrl)+"?cmd=getVideos&";
		// The category id "search" selects a search request, which sends Search and AccountID. Any
		// other id is sent as CategoryID, for example "?cmd=getVideos&CategoryID=12".
		if (mCategoryId.equals("search")) {
			xmlUrl += "Search="+mSearchQuery+
					"&AccountID="+getString(R.string.accountID);
		} else {
			xmlUrl += "CategoryID="+mCategoryId;
		}
		mTask = new DownloadXmlTask().execute(xmlUrl);

		TextView textView = (TextView) v.findViewById(R.id.categoryLabel);
		textView.setText(mLabel);
		
		mContext = getActivity().getApplicationContext();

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

	private class DownloadXmlTask extends AsyncTask<String, Void, List<Video>> {
		@Override
		protected List<Video> doInBackground(String... urls) {
			// Starts empty, so a failed download or parse still gives the adapter a list rather
			// than null.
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
			mListView.setAdapter(new VideoListAdapter(mContext, videos));
			if (mFocus) {
				mListView.requestFocus();
			}
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext, VideoPlayerActivity.class);
					// Every extra comes from the video at the clicked position, in the same list
					// the adapter displays.
					intent.putExtra("id", videos.get(position).getId());
					intent.putExtra("url", videos.get(position).getUrl());
					intent.putExtra("preroll", videos.get(position).getPreRoll());
					// For this one fixed category id the player also gets a "freeview" flag of
					// true; for every other category that extra is absent.
					if (mCategoryId.equals("a1988e4bc0f062230a2672fdbffa18e2")) {
						intent.putExtra("freeview", true);
					}
					startActivity(intent);
				}
			});
			// Closes the dialog opened in onCreateView once the list is bound.
			mProgressDialog.dismiss();
		}
	}
}
