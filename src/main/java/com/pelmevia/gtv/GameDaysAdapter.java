/*
 * Turns a list of Category items into rows of the subcategory_list_item layout for a ListView.
 * Each row shows an image handed to the shared ImageDownloader, a title, a subtitle that is hidden
 * when empty, and a description. When the list passes back an old row in convertView, that row is
 * reused instead of a new one being inflated.
 */
package com.pelmevia.gtv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class GameDaysAdapter extends BaseAdapter {
	private Context mContext;
	private final List<Category> mGameDays;

	public GameDaysAdapter(Context context, List<Category> gameDays) {
		mContext = context;
		mGameDays = gameDays;
	}

	public int getCount() {
		return mGameDays.size();
	}

	public Category getItem(int position) {
		return mGameDays.get(position);
	}

	/**
	 * Every row reports id 0, so click handlers have to find their item by position.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.subcategory_list_item, null);
		}
		
		// Every field of a reused row is set again below, so nothing is left over from the item it
		// showed before.
		Category gameDay = mGameDays.get(position);

		ImageView imageView = (ImageView)view.findViewById(R.id.subcategoryListItemImage);
		ImageDownloader.getInstance().download(gameDay.getImage(), imageView);

		TextView titleTextView = (TextView)view.findViewById(R.id.subcategoryListItemTitle);
		titleTextView.setText(gameDay.getTitle());
		TextView subtitleTextView = (TextView)view.findViewById(R.id.subcategoryListItemSubtitle);

		String subtitle = gameDay.getSubtitle();
		// An empty subtitle hides its view and any other shows it, as rows are recycled; a null
		// subtitle throws here.
		if (!subtitle.equals("")) {
			subtitleTextView.setText(subtitle);
			subtitleTextView.setVisibility(View.VISIBLE);
		} else {
			subtitleTextView.setVisibility(View.GONE);
		}

		TextView descriptionTextView = (TextView)view.findViewById(R.id.subcategoryListItemDescription);
		descriptionTextView.setText(gameDay.getDescription());

		return view;
	}
}
