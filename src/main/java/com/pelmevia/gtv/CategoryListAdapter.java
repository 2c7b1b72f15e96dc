/*
 * Supplies a list of Category objects to a ListView, one row per category showing its title and,
 * when non-empty, its subtitle. Rows are recycled through convertView, so each call rewrites every
 * field it uses.
 */
package com.pelmevia.gtv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

	private Context mContext;

	private final List<Category> mCategories;

	ImageDownloader mImageDownloader;

	public CategoryListAdapter(Context context, List<Category> categories) {

		mContext = context;
		mCategories = categories;

	}

	@Override
	public long getItemId(int position) {

		return 0;

	}

	@Override
	public Category getItem(int position) {

		return mCategories.get(position);

	}

	public int getCount() {

		return mCategories.size();

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View resultView = null;

		// If view is null, it will be inflated. Otherwise, we've already done this step
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			resultView = inflater.inflate(R.layout.category_list_item, null);

		}

		else {

			resultView = convertView;

		}

		Category category = mCategories.get(position);

		TextView title;
		title = (TextView)resultView.findViewById(R.id.categoryListItemTitle);
		title.setText(category.getTitle());

		TextView subtitle;
		subtitle = (TextView)resultView.findViewById(R.id.categoryListItemSubtitle);

		String subtitleString = category.getSubtitle();
		
		// Visibility is set in both branches because a recycled row keeps GONE or VISIBLE from the
		// category it showed before. For example, a row that hid an empty subtitle would otherwise
		// stay hidden for a later category that has one. The subtitle must be non-null, which
		// parsed categories satisfy.
		if (!subtitleString.equals("")) {

			subtitle.setText(subtitleString);
			subtitle.setVisibility(View.VISIBLE);				

		}
		
		else {
			
			subtitle.setVisibility(View.GONE);						
			
		}

		return resultView;

	}

}
