/*
 * Holds one entry of the category list: display text, an image reference, HLS stream and pre-roll
 * addresses, a web address, and three flags. Values are set once in the constructor and only read
 * afterwards. CategoryXmlParser fills absent strings with an empty string and absent flags with
 * false. CategoryListActivity reads the addresses and flags to decide what a tap does.
 */
package com.pelmevia.gtv;

public class Category {
	
	// Class containing category information
	private String mId;
	private String mTitle;
	private String mSubtitle;
	private String mDescription;
	private String mImage;
	private String mHLSUrl;
	private String mHLSPreRoll;
	private String mWebUrl;
	private Boolean mSearch;
	private Boolean mSubcategories;
	private Boolean mAbout;
		
	// Constructor for class
	public Category(String id, String title, String subtitle, String description, String image, String hlsurl, String hlspreroll, String weburl, Boolean search, Boolean subcategories, Boolean about) {
		
		mId = id;
		mTitle = title;
		mSubtitle = subtitle;
		mDescription = description;
		mImage = image;
		mHLSUrl = hlsurl;		
		mHLSPreRoll = hlspreroll;
		mWebUrl = weburl;
		mSearch = search;
		mSubcategories = subcategories;
		mAbout = about;
		
	}
	
	/**
	 * Returns the title, so a category printed or shown as plain text appears by its title.
	 */
	public String toString() {
		
		return getTitle();
		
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

	public String getHLSUrl() {
		
		return mHLSUrl;
		
	}

	public String getHLSPreRoll() {
		
		return mHLSPreRoll;
		
	}	
	
	public String getWebUrl() {
		
		return mWebUrl;
		
	}
	
	public Boolean isSearch() {
		
		return mSearch;
		
	}

	public Boolean hasSubcategories() {
		
		return mSubcategories;
		
	}
	
	public Boolean isAbout() {
		
		return mAbout;
		
	}
	
}
