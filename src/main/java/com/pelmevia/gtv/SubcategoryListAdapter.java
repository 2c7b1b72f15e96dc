/*
 * Binds a list of Category objects to rows inflated from subcategory_list_item, for a ListView.
 * getView reuses a recycled row when one is offered, so it sets every field on each call. Each row
 * gets an image loaded through the shared ImageDownloader, a title, a subtitle that is shown or
 * hidden, and a description. The list is held by reference and is not copied.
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

public class SubcategoryListAdapter extends BaseAdapter {
	private Context mContext;
	private final List<Category> mCategories;

	public SubcategoryListAdapter(Context context, List<Category> categories) {
		mContext = context;
		mCategories = categories;
	}

	public int getCount() {
		return mCategories.size();
	}

	public Category getItem(int position) {
		return mCategories.get(position);
	}

	/**
	 * Every row reports ID 0, so click handlers must go by position, not by this ID.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		// A new row is inflated only when there is none to recycle, and it is inflated with no
		// parent.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item = inflater.inflate(R.layout.subcategory_list_item, null);
		}
		Category category = mCategories.get(position);
		ImageView image = (ImageView) item.findViewById(R.id.subcategoryListItemImage);
		ImageDownloader.getInstance().download(category.getImage(), image);
		TextView titleTextView = (TextView) item.findViewById(R.id.subcategoryListItemTitle);
		titleTextView.setText(category.getTitle());
		TextView subtitleTextView = (TextView) item.findViewById(R.id.subcategoryListItemSubtitle);
		String subtitle = category.getSubtitle();
		// An empty subtitle hides its view and any other shows it, as rows are recycled.
		// getSubtitle must return a non-null value here.
		if (!subtitle.equals("")) {
			subtitleTextView.setText(subtitle);
			subtitleTextView.setVisibility(View.VISIBLE);
		} else {
			subtitleTextView.setVisibility(View.GONE);
		}
		TextView descriptionTextView = (TextView) item.findViewById(R.id.subcategoryListItemDescription);
		descriptionTextView.setText(category.getDescription());
		return item;
	}

}
