package com.pelmevia.gtv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Turns a list of Video items into rows of the video_list_item layout for a ListView. Each row
 * shows an image handed to the shared ImageDownloader, a title, a subtitle that is hidden when
 * empty, a description and a duration. When the list passes back an old row in convertView, that
 * row is reused instead of a new one being inflated.
 */
public class GamesAdapter extends BaseAdapter {
	private Context mContext;
	private final List<Video> mVideos;
	ImageDownloader mImageDownloader;

	public GamesAdapter(Context context, List<Video> videos) {
		mContext = context;
		mVideos = videos;
	}

	public int getCount() {
		return mVideos.size();
	}

	public Video getItem(int position) {
		return mVideos.get(position);
	}

	/**
	 * Every row reports id 0, so a click handler has to find its video by position.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.video_list_item, null);
		}
		
		// Every field of a reused row is set again below, including the duration, so no text is
		// left over from the video it showed before.
		Video video = mVideos.get(position);

		ImageView imageView = (ImageView)view.findViewById(R.id.videoListItemImage);
		ImageDownloader.getInstance().download(video.getImage(), imageView);

		TextView titleTextView = (TextView)view.findViewById(R.id.videoListItemTitle);
		titleTextView.setText(video.getTitle());
		TextView subtitleTextView = (TextView)view.findViewById(R.id.videoListItemSubtitle);

		String subtitle = video.getSubtitle();
		// An empty subtitle hides its view and any other shows it, as rows are recycled; a null
		// subtitle throws here.
		if (!subtitle.equals("")) {
			subtitleTextView.setText(subtitle);
			subtitleTextView.setVisibility(View.VISIBLE);
		} else {
			subtitleTextView.setVisibility(View.GONE);
		}

		TextView descriptionTextView = (TextView)view.findViewById(R.id.videoListItemDescription);
		descriptionTextView.setText(video.getDescription());

		TextView durationTextView = (TextView)view.findViewById(R.id.videoListItemDuration);
		durationTextView.setText(video.getDuration());

		return view;
	}
}
