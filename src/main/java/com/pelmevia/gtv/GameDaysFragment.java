/*
 * Loads the game days of one team or league from the server, lists them, and opens the games of a
 * tapped day. newInstance packs the id, label, team flag and date into arguments that onCreate
 * reads back. onCreateView then shows a cancelable progress dialog, builds the schedule URL and
 * starts DownloadXmlTask, whose onPostExecute fills the list, wires up clicks and dismisses the
 * dialog. onActivityCreated sets the dual pane flag, which updateGames later reads to choose
 * between swapping in a fragment and starting GamesActivity.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class GameDaysFragment extends Fragment {

	/**
	 * These defaults stay only when the fragment is created without arguments, that is, not
	 * through newInstance.
	 */
	String mLabel = "";
	String mCategoryId = "";
	Boolean mTeam = false;
	String mDate = "";
	ListView mListView;
	Boolean mFocus = false;
	ProgressDialog mProgressDialog;
	AsyncTask<?, ?, ?> mTask;
	Boolean mDualPane = false;
	Context mContext;

	/**
	 * The keys written here must match the keys onCreate reads.
	 */
	static GameDaysFragment newInstance(String id, String label, Boolean team, String date) {
		GameDaysFragment f = new GameDaysFragment();

		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("label", label);
		args.putBoolean("team", team);
		args.putString("date", date);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			mCategoryId = args.getString("id");
			mLabel = args.getString("label");
			mTeam = args.getBoolean("team");
			mDate = args.getString("date");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		View v = inflater.inflate(R.layout.video_list_fragment, container, false);
		mListView = (ListView) v.findViewById(R.id.videoList);

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCancelable(true);
		String loadingMsg= getString(R.string.loading);
		mProgressDialog.setMessage(loadingMsg);
		mProgressDialog.show();		

		// With team true and id 12, the URL becomes baseUrl +
		// "?cmd=getPelmeViaSchedule&team=12&timezone=" followed by the default zone ID, such as
		// Europe/Paris. With team false, the id goes in a league parameter instead.
		String urlString = getString(R.string.baseUrl) + "?cmd=getPelmeViaSchedule";
		if (mTeam.equals(true)) {
			urlString += "&team=" + mCategoryId;
		} else {
			urlString += "&league=" + mCategoryId;
		}

		TimeZone tz = TimeZone.getDefault();
		String timezone = tz.getID();
		urlString += "&timezone=" + timezone;
		Log.v("GameDaystest", urlString);		

		mTask = new DownloadXmlTask().execute(urlString);

		TextView categoryLabel = (TextView)v.findViewById(R.id.categoryLabel);
		categoryLabel.setText(mLabel);

		// This is set after the task starts, yet onPostExecute still sees it: both run on the main
		// thread, so the result can't arrive before this method returns.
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A visible list frame in the activity layout means both panes are shown
		View videoListFrame = getActivity().findViewById(R.id.videoListFrame);
		if (videoListFrame != null && videoListFrame.getVisibility() == View.VISIBLE) mDualPane = true;
	}

	private class DownloadXmlTask extends AsyncTask<String, Void, List<Category>> {
		@Override
		protected List<Category> doInBackground(String... url) {
			// The list starts empty, so a failed download or parse leaves it empty. The errors are
			// only printed, and the list and dialog still update.
			List<Category> gameDays = new ArrayList<Category>();

			InputStream stream = null;
			CategoryXmlParser categoryXmlParser = new CategoryXmlParser();

			try {
				stream = XmlDownloader.getStream(url[0]);

				gameDays = categoryXmlParser.parse(stream);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} finally {
				// Once the stream is opened, it is closed on every path, including after a parse
				// error.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return gameDays;
		}

		@Override
		protected void onPostExecute(final List<Category> gameDays) {
			GameDaysAdapter adapter = new GameDaysAdapter(mContext, gameDays);
			mListView.setAdapter(adapter);

			if(mFocus) {
				mListView.requestFocus();
			}

			mListView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Looks up the day in the list passed to this method, by position, because the
					// adapter gives every row id 0.
					Category gameDay = gameDays.get(position);

					// Passes the day's id and title along with this fragment's own category id and
					// team flag.
					updateGames(gameDay.getId(), gameDay.getTitle(), mCategoryId, mTeam);
				}
			});

			mProgressDialog.dismiss();
		}
	}

	public void updateGames(String gameday, String label, String league, Boolean team){
		// In dual pane, the games replace the list frame, and Back returns to the days. Otherwise
		// GamesActivity starts, with the day id sent under categoryId and VOD set to false.
		if (mDualPane) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.videoListFrame, GamesFragment.newInstance(gameday, label, true, league, team, false));
			ft.addToBackStack(null);
			ft.commit();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, GamesActivity.class);
			intent.putExtra("label", label);
			intent.putExtra("categoryId", gameday);
			intent.putExtra("team", team);
			intent.putExtra("league", league);
			intent.putExtra("VOD", false);
			startActivity(intent);
		}
	}
}
