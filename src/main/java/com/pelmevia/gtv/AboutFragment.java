/*
 * Builds a fragment whose arguments carry a label and a description, then inflates about_fragment
 * and puts those two strings into its label and text views.
 */
package com.pelmevia.gtv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows an about category's title and text, in the right pane or in AboutActivity.
 */
public class AboutFragment extends Fragment {

	/**
	 * Keeping the strings in the arguments Bundle rather than in fields lets them survive when the
	 * system recreates the fragment through its no-argument constructor.
	 */
	static AboutFragment newInstance(String label, String description) {
		AboutFragment aboutFragment = new AboutFragment();
		Bundle args = new Bundle();
		args.putString("label", label);
		args.putString("description", description);
		aboutFragment.setArguments(args);
		return aboutFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.about_fragment, container, false);

		// Assumes the fragment was made by newInstance; created any other way, getArguments gives
		// null here.
		Bundle args = getArguments();
		((TextView) v.findViewById(R.id.aboutLabel)).setText(args.getString("label"));
		((TextView) v.findViewById(R.id.aboutText)).setText(args.getString("description"));

		return v;
	}
}
