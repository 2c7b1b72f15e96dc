/*
 * Loads a team list from the web service and shows it in a list, with a progress dialog while the
 * XML downloads. onCreate reads the arguments, onCreateView builds the request URL and starts
 * DownloadXmlTask, and onPostExecute fills the list through LeaguesAdapter and wires the item
 * clicks. A clicked team opens its game months when VOD is set and its game days otherwise.
 * onActivityCreated decides how: if it found the list frame visible, the fragment in that frame is
 * swapped; otherwise a separate activity is started.
 */
package com.pelmevia.gtv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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

public class TeamsFragment extends Fragment {
	String mLabel = "";
	String mCategoryId = "";
	String mSearch = "";
	Boolean mVOD = false;
	Boolean mFocus = false;
	Boolean mDualPane = false;

	ProgressDialog mProgressDialog;
	AsyncTask<?, ?, ?> mTask;
	ListView mListView;
	Context mContext;

	/**
	 * Packs the values into the fragment arguments so they survive recreation of the fragment;
	 * onCreate reads them back under the same keys.
	 */
	static TeamsFragment newInstance(String label, String search, Boolean VOD) {
		TeamsFragment teamsFragment = new TeamsFragment();
		Bundle args = new Bundle();
		args.putString("label", label);
		args.putString("search", search);
		args.putBoolean("VOD", VOD);
		teamsFragment.setArguments(args);		
		return teamsFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mLabel = args.getString("label");
			mCategoryId = args.getString("categoryId");
			mSearch = args.getString("search");
			mVOD = args.getBoolean("VOD");
			// When a key is absent, getBoolean gives false and getString gives null.
			mFocus = args.getBoolean("mFocus");
		}
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.video_list_fragment, container, false);
		mListView = (ListView) v.findViewById(R.id.videoList);

		// The dialog is dismissed in onPostExecute, or in onDestroyView if the view goes first, so
		// every path that starts a download must reach one of them.
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage(getString(R.string.loading));
		mProgressDialog.show();

		String xmlUrl = getString(R.string.baseUrl)+"?cmd=getPelmeViaTeams";
		// Only a true flag adds the parameter, giving "&VOD=true"; false leaves it off.
		if (mVOD) {
			xmlUrl = xmlUrl + "&VOD=" + mVOD;
		}
		// An empty or missing phrase lists every team; a phrase is URL-encoded, a space giving "+".
		if (!TextUtils.isEmpty(mSearch)) {
			try {
				xmlUrl = xmlUrl + "&phrase=" + URLEncoder.encode(mSearch, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		mTask = new DownloadXmlTask().execute(xmlUrl);
		
		TextView videoListLabel = (TextView) v.findViewById(R.id.categoryLabel);
		videoListLabel.setText(mLabel);
		
		// The application context outlives the activity; the adapter and the intents built in
		// updateGameDays and updateGameMonths use it.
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

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the activity's layout exists, so the lookup can find the frame; if there is
		// no visible videoListFrame, mDualPane stays false and clicks start activities instead.
		View frame = getActivity().findViewById(R.id.videoListFrame);
		if(frame != null && frame.getVisibility() == View.VISIBLE ) {
			mDualPane = true;
		}
	}
	
	/**
	 * In dual-pane mode this replaces the content of the list frame with a GameDaysFragment and
	 * adds the transaction to the back stack, so Back returns to the team list. Otherwise it
	 * starts GameDaysActivity with the id, the label and a team flag of true as extras.
	 */
	public void updateGameDays(String categoryId, String label) {
		if (mDualPane) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.videoListFrame, GameDaysFragment.newInstance(categoryId, label, true, ""));
			ft.addToBackStack(null);
			ft.commit();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, GameDaysActivity.class);
			intent.putExtra("label", label);
			intent.putExtra("id", categoryId);
			intent.putExtra("team", true);
					
			startActivity(intent);
		}
	}

	/**
	 * Same choice as updateGameDays, but it opens GameMonthsFragment or GameMonthsActivity, which
	 * get only the id and the label.
	 */
	public void updateGameMonths(String categoryId, String label) {
		if (mDualPane) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.videoListFrame, GameMonthsFragment.newInstance(categoryId, label));
			ft.addToBackStack(null);
			ft.commit();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, GameMonthsActivity.class);
			intent.putExtra("label", label);
			intent.putExtra("id", categoryId);
					
			startActivity(intent);
		}
	}

	private class DownloadXmlTask extends AsyncTask<String, Void, List<Category>> {
		@Override
		protected List<Category> doInBackground(String... urls) {
			// Starts as an empty list, so a failed download or parse still hands onPostExecute a
			// list and the adapter shows no rows.
			List<Category> teams = new ArrayList<Category>();
			InputStream stream = null;
			CategoryXmlParser categoryXmlParser = new CategoryXmlParser();

			try {
				stream = XmlDownloader.getStream(urls[0]);
				teams = categoryXmlParser.parse(stream);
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
			return teams;
		}

		@Override
		protected void onPostExecute(final List<Category> teams) {
			// The click listener indexes the same list the adapter shows, so a clicked position
			// always maps to the team drawn in that row.
			mListView.setAdapter(new LeaguesAdapter(mContext, teams));
			if (mFocus) {
				mListView.requestFocus();
			}
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Category team = teams.get(position);
					if (mVOD) {
						updateGameMonths(team.getId(), team.getTitle());
					} else {
						updateGameDays(team.getId(), team.getTitle());
					}
				}
			});
			// Closes the dialog opened in onCreateView once the list is in place.
			mProgressDialog.dismiss();
		}
	}
}
