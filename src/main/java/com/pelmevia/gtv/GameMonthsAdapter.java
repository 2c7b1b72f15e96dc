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

public class GameMonthsAdapter extends BaseAdapter {
	private Context mContext;
	private final List<Category> mGameMonths;

	public GameMonthsAdapter(Context context, List<Category> gameMonths) {
		mContext = context;
		mGameMonths = gameMonths;
	}

	public int getCount() {
		return mGameMonths.size();
	}

	public Category getItem(int position) {
		return mGameMonths.get(position);
	}

	/**
	 * Every row reports id 0, so a click handler has to find its item by position.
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
		Category gameMonth = mGameMonths.get(position);

		ImageView imageView = (ImageView)view.findViewById(R.id.subcategoryListItemImage);
		ImageDownloader.getInstance().download(gameMonth.getImage(), imageView);

		TextView titleTextView = (TextView)view.findViewById(R.id.subcategoryListItemTitle);
		titleTextView.setText(gameMonth.getTitle());
		TextView subtitleTextView = (TextView)view.findViewById(R.id.subcategoryListItemSubtitle);

		String subtitle = gameMonth.getSubtitle();
		// An empty subtitle hides its view and any other shows it, as rows are recycled; a null
		// subtitle throws here.
		if (!subtitle.equals("")) {
			subtitleTextView.setText(subtitle);
			subtitleTextView.setVisibility(View.VISIBLE);
		} else {
			subtitleTextView.setVisibility(View.GONE);
		}

		TextView descriptionTextView = (TextView)view.findViewById(R.id.subcategoryListItemDescription);
		descriptionTextView.setText(gameMonth.getDescription());

		return view;
	}
}
