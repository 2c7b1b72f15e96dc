package com.pelmevia.gtv;

/**
 * One video or game of a list built by VideoXmlParser. The parser defaults every string except
 * the id to "", so callers compare against "" rather than null.
 */
public class Video {

	/**
	 * mId is null for a video element without an id attribute.
	 */
	private String mId;
	private String mTitle;
	private String mSubtitle;
	private String mDescription;
	private String mImage;
	private String mUrl;
	private String mPreRoll;
	/**
	 * The duration stays the text the feed gave and is never parsed here.
	 */
	private String mDuration;

	/**
	 * Arguments are stored as given, in this order.
	 */
	public Video(String id, String title, String subtitle, String description, String image, String url, String preroll, String duration) {

		mId = id;
		mTitle = title;
		mSubtitle = subtitle;
		mDescription = description;
		mImage = image;
		mUrl = url;
		mPreRoll = preroll;
		mDuration = duration;

	}

	public String getId() {

		return mId;

	}

	public String getTitle() {

		return mTitle;

	}

	public String getSubtitle() {

		return mSubtitle;

	}

	public String getDescription() {

		return mDescription;

	}

	public String getImage() {

		return mImage;

	}

	public String getUrl() {

		return mUrl;

	}

	public String getPreRoll() {

		return mPreRoll;

	}

	public String getDuration() {

		return mDuration;

	}

}
