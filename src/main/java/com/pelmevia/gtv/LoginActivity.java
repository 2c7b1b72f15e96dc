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
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Logs a user in against the account service and saves the user id where the games screen reads
 * it. Its sign-up button opens SignUpActivity.
 */
public class LoginActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		final EditText emailInput = (EditText) findViewById(R.id.emailInput);
		final EditText passwordInput = (EditText) findViewById(R.id.passwordInput);

		Button loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Both fields are url-encoded so characters such as & or + in an email or
					// password cannot break the query.
					String xmlUrl = getString(R.string.iwsBaseUrl) +
							"?cmd=login" +
							"&SiteID=" + getString(R.string.iwsSiteID) +
							"&Email=" + URLEncoder.encode(emailInput.getText().toString(), "utf-8") +
							"&Password=" + URLEncoder.encode(passwordInput.getText().toString(), "utf-8");
					new DownloadXmlTask().execute(xmlUrl);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		Button signupButton = (Button) findViewById(R.id.signupButton);
		signupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
			}
		});
	}

	/**
	 * Returns null when the request or the parse fails; onPostExecute then leaves the form as it
	 * is.
	 */
	private class DownloadXmlTask extends AsyncTask<String, Void, LoginResponse> {
		/**
		 * Runs on a background thread because the request must not block the main thread.
		 */
		@Override
		protected LoginResponse doInBackground(String... urls) {
			// The parser closes the stream too. A second close of an InputStream has no effect.
			try (InputStream stream = XmlDownloader.getStream(urls[0])) {
				return new LoginXmlParser().parse(stream);
			} catch (IOException | XmlPullParserException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(LoginResponse loginResponse) {
			// A network or parse failure shows no dialog, and nothing is saved.
			if (loginResponse == null) {
				return;
			}

			// As for SubscribeActivity, an auth token of "0" is a failed login.
			if (!loginResponse.getAuthToken().equals("0")) {
				// commit writes synchronously, so the id is already stored when the next screen
				// starts and reads it.
				SharedPreferences.Editor editor = getSharedPreferences("Subscription", MODE_PRIVATE).edit();
				editor.putString("UserId", loginResponse.getUserId());
				editor.commit();

				// A fresh task, so Back does not return to the login form.
				Intent intent = new Intent(getApplicationContext(), CategoryListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
				alertDialogBuilder.setTitle("Login Error");
				// The server's error text is shown as it came. An empty error element gives an
				// empty message.
				alertDialogBuilder
					.setMessage(loginResponse.getError())
					.setCancelable(true)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				alertDialogBuilder.create().show();
			}
		}
	}
}
