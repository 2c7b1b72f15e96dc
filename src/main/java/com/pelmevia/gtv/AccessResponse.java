/*
 * Holds one reply as an access flag paired with a watched id; both are set once and only read
 * afterwards.
 */
package com.pelmevia.gtv;

public class AccessResponse {

	private Boolean mAccess;
	private String mWatchedId;
	
	public AccessResponse(Boolean access, String watchedId) {
		
		mAccess = access;
		mWatchedId = watchedId;
		
	}
	
	public Boolean getAccess() {
		
		return mAccess;
		
	}	
	
	public String getWatchedId() {
		
		return mWatchedId;
		
	}
	
}
