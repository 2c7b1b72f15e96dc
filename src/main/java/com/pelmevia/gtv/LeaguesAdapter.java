/*
 * Binds a list of Category items to rows of subcategory_list_item, one row per item, setting the
 * image through ImageDownloader and the title, subtitle and description texts.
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

public class LeaguesAdapter extends BaseAdapter {
	 
	 /**
	  * Held by reference as passed in; getCount and getView read it directly on every call.
	  */
	 private final List<Category> mLeagues;
	 private Context mContext;

	 public LeaguesAdapter(Context context, List<Category> leagues) {
		 mContext=context;
		 mLeagues = leagues;
	 }

	 @Override
	 public int getCount() {
		 return mLeagues.size();
	 }

	 @Override
	 public Category getItem(int position) {
		 return mLeagues.get(position);
	 }

	 @Override
	 public long getItemId(int position) {
		 return 0;
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		View v=null;
		 // A recycled row is reused as it is; every text field is set again below and a new image
		 // download is started for it, so the previous item's text does not remain.
		 if (convertView == null) {
			 LayoutInflater vi = (LayoutInflater) mContext
				   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // Inflated with no parent, so the item layout's root layout parameters are not
			 // resolved against the list.
			 v = vi.inflate(R.layout.subcategory_list_item, null);
		 }
			else
		{
			v = convertView;
		}
		 
		 Category league=mLeagues.get(position);

	  // get the ImageView and set its image URL
	  ImageView thumbnailView = (ImageView) v.findViewById(R.id.subcategoryListItemImage);
	  ImageDownloader.getInstance().download(league.getImage(), thumbnailView);

	  // get the TextView and set its text (title)
	  TextView titleView = (TextView) v.findViewById(R.id.subcategoryListItemTitle);
	  titleView.setText(league.getTitle());
	  
	  // get the TextView and set its text (subtitle)
	  TextView dateView = (TextView) v.findViewById(R.id.subcategoryListItemSubtitle);
	  String datetxt=league.getSubtitle();
	  
	  dateView.setText(datetxt);
	  
	// get the TextView and set its text (description)
	  TextView descriptionView = (TextView) v.findViewById(R.id.subcategoryListItemDescription);
	  descriptionView.setText(league.getDescription());

	  return v;
	 }
	}
