/*
 * Holds the auth code and error text parsed from a sign-up reply.
 */
package com.pelmevia.gtv;

public class SignupResponse {
	private String mAuth;
	private String mError;
	
	public SignupResponse(String auth, String error) {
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
