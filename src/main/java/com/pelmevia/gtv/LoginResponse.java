/*
 * Immutable holder for the four strings of a login result, auth token, user id, tokens and error,
 * fixed by the constructor and read through one getter each.
 */
package com.pelmevia.gtv;

public class LoginResponse {
	private String mUserId;
	private String mError;
	private String mTokens;
	private String mAuthToken;
	
	public LoginResponse(String authToken,String userId,String tokens,String error)
	{
		this.mAuthToken=authToken;
		this.mError=error;
		this.mUserId=userId;
		this.mTokens=tokens;
	}
	
	public String getAuthToken() {
		 return this.mAuthToken;
	}
	
	public String getUserId() {
		 return this.mUserId;
	}
	
	public String getTokens() {
		 return this.mTokens;
	}
	
	public String getError() {
		 return this.mError;
	}
}
