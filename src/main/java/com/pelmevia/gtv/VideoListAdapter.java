/*
 * Binds a list of Video objects to list rows, one row per video in list order. getView reuses a
 * recycled row when the list offers one and otherwise inflates video_list_item. It then fills the
 * image, title, subtitle, description and duration from the video at that position. The image is
 * fetched through the shared ImageDownloader instance.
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

public class VideoListAdapter extends BaseAdapter {
	private final List<Video> mVideos;
	ImageDownloader mImageDownloader;
	private Context mContext;

	public VideoListAdapter(Context context, List<Video> videos) {
        mContext = context;
        mVideos = videos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.video_list_item, null);
		}
		
		Video video = mVideos.get(position);

		ImageView imageView = (ImageView)v.findViewById(R.id.videoListItemImage);
		ImageDownloader.getInstance().download(video.getImage(), imageView);

		TextView titleView = (TextView)v.findViewById(R.id.videoListItemTitle);
		titleView.setText(video.getTitle());

		TextView subtitleView = (TextView)v.findViewById(R.id.videoListItemSubtitle);
		String subtitle = video.getSubtitle();
		// An empty subtitle is hidden with GONE, so the view takes no space in the row.
		if (!subtitle.equals("")) {
			subtitleView.setText(subtitle);
			// a recycled row may have had its subtitle hidden
			subtitleView.setVisibility(View.VISIBLE);
		} else {
			subtitleView.setVisibility(View.GONE);
		}

		TextView descriptionView = (TextView)v.findViewById(R.id.videoListItemDescription);
		descriptionView.setText(video.getDescription());

		TextView durationView = (TextView)v.findViewById(R.id.videoListItemDuration);
		durationView.setText(video.getDuration());

		return v;
	}

	@Override
	public int getCount() {
		return mVideos.size();
	}

	@Override
	public Video getItem(int position) {
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so rows cannot be told apart by id; the fragment's click
		// handler works by position.
		return 0;
	}
}
