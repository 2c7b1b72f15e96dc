/*
 * Shows the sign-up screen and, on a button press, sends a signup request to a web service, built
 * from string resources and a fixed subscription id. DownloadXmlTask downloads and parses the XML
 * reply into a LoginResponse on a background thread, then acts on it in onPostExecute on the UI
 * thread. An auth token other than "0" stores the returned user id in shared preferences and opens
 * CongratsActivity. A token of "0" shows the reply's error text in a dialog instead.
 */
package com.pelmevia.gtv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class SubscribeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_activity);

		Button signupButton = (Button)findViewById(R.id.signupButton);
		signupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The query is built by plain concatenation, so the resource values are sent
				// exactly as they stand, with no URL encoding.
				String xmlUrl = getString(R.string.iwsBaseUrl)+
						"?cmd=signup"+
						"&Type=subscriber"+
						"&SiteID="+getString(R.string.iwsSiteID)+
						"&SubscriptionID=3a225294ae5d942def810d0113ea4dac";
				// Each press starts a new task, so a second press before the first reply arrives
				// sends a second request.
				new DownloadXmlTask().execute(xmlUrl);
			}
		});

	}

	/**
	 * Keeps the network call and parsing off the UI thread and hands the parsed reply, or null, to
	 * onPostExecute.
	 */
	private class DownloadXmlTask extends AsyncTask<String, Void, LoginResponse> {
		@Override
		protected LoginResponse doInBackground(String... urls) {
			LoginResponse loginResponse = null;
			InputStream stream = null;
			LoginXmlParser loginXmlParser = new LoginXmlParser();

			// IO and parse failures are only logged, so the task returns null and onPostExecute
			// leaves the form as it is.
			try {
				stream = XmlDownloader.getStream(urls[0]);
				loginResponse = loginXmlParser.parse(stream);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return loginResponse;
		}

		@Override
		protected void onPostExecute(LoginResponse loginResponse) {
			// Request or parsing failed
			if (loginResponse == null) {
				return;
			}
			String authToken = loginResponse.getAuthToken();
			String userId = loginResponse.getUserId();
			String error = loginResponse.getError();

			// A token of "0" marks a refused sign-up; any other value counts as success.
			if (!authToken.equals("0")) {
				// The "Subscription" file and "UserId" key are what other screens must read back.
				SharedPreferences settings = getSharedPreferences("Subscription", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("UserId", userId);
				// commit writes synchronously, so the user id is stored before CongratsActivity
				// starts.
				editor.commit();
				
				Intent intent = new Intent(getApplicationContext(), CongratsActivity.class);
				startActivity(intent);
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SubscribeActivity.this);
				alertDialogBuilder.setTitle("Sign Up Error");
				alertDialogBuilder
					.setMessage(error)
					.setCancelable(true)
					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}
	}
}
