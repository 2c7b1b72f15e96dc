/*
 * Holds one reply as an auth string and an error string, both set once in the constructor.
 */
package com.pelmevia.gtv;

public class BuyResponse {

	private String mAuth;
	private String mError;
	
	public BuyResponse(String auth, String error) {
		
		mAuth = auth;
		mError = error;
		
	}
	
	public String getAuth() {
		
		return mAuth;
		
	}
	
	public String getError() {
		
		return mError;
		
	}
	
}
