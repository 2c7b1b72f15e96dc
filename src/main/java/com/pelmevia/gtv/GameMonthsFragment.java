/*
 * Fetches the month list from the server and binds it to the list view. newInstance stores the id
 * and label as arguments, and onCreate reads them back. onCreateView shows a cancelable progress
 * dialog and starts DownloadXmlTask. The task's onPostExecute fills the list, wires up clicks and
 * dismisses the dialog. The dual pane flag set in onActivityCreated decides how updateGames opens
 * the games.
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

import org.xmlpull.v1.XmlPullParserException;

/**
 * Shows the months for one team. A tapped month opens its games in the list frame or in
 * GamesActivity.
 */
public class GameMonthsFragment extends Fragment {

	/**
	 * These defaults stay only when the fragment is created without arguments, that is, not
	 * through newInstance.
	 */
	String mLabel = "";
	String mCategoryId = "";
	ListView mListView;
	Boolean mFocus = false;
	ProgressDialog mProgressDialog;
	AsyncTask<?, ?, ?> mTask;
	Boolean mDualPane = false;
	Context mContext;

	static GameMonthsFragment newInstance(String id, String label) {
		GameMonthsFragment f = new GameMonthsFragment();

		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("label", label);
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

		// With id 12, this gives baseUrl + "?cmd=getPelmeViaTeamMonths&teamID=12", with no
		// timezone parameter.
		String urlString = getString(R.string.baseUrl) + "?cmd=getPelmeViaTeamMonths&teamID="+mCategoryId;
		mTask = new DownloadXmlTask().execute(urlString);

		TextView categoryLabel = (TextView)v.findViewById(R.id.categoryLabel);
		categoryLabel.setText(mLabel);

		// This is set after the task starts, yet onPostExecute still sees it, because both run on
		// the main thread.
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
			// The list starts empty, so a download or parse error gives an empty list, and the
			// dialog is still dismissed.
			List<Category> gameMonths = new ArrayList<Category>();

			InputStream stream = null;
			CategoryXmlParser categoryXmlParser = new CategoryXmlParser();

			try {
				stream = XmlDownloader.getStream(url[0]);
				gameMonths = categoryXmlParser.parse(stream);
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
			return gameMonths;
		}

		@Override
		protected void onPostExecute(final List<Category> gameMonths) {
			// Rows are drawn with GameDaysAdapter, the same adapter the days list uses.
			GameDaysAdapter adapter = new GameDaysAdapter(mContext, gameMonths);
			mListView.setAdapter(adapter);

			if(mFocus) {
				mListView.requestFocus();
			}

			mListView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Category gameMonth = gameMonths.get(position);

					// Sends the team's label rather than the month's title, the team id as league,
					// and true for both team and VOD.
					updateGames(gameMonth.getId(), mLabel, mCategoryId, true, true);
				}
			});

			mProgressDialog.dismiss();
		}
	}

	/**
	 * In dual pane, the games replace the list frame with a back stack entry. Otherwise
	 * GamesActivity starts, and its VOD extra is always true.
	 */
	public void updateGames(String gameday, String label, String league, Boolean team, Boolean VOD){
		if (mDualPane) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.videoListFrame, GamesFragment.newInstance(gameday, label, true, league, team, VOD));
			ft.addToBackStack(null);
			ft.commit();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, GamesActivity.class);
			intent.putExtra("label", label);
			// The month id is sent under the categoryId key that GamesActivity reads.
			intent.putExtra("categoryId", gameday);
			intent.putExtra("team", team);
			intent.putExtra("league", league);
			intent.putExtra("VOD", true);
			startActivity(intent);
		}
	}
}
