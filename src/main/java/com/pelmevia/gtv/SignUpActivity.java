/*
 * Collects the sign-up form, posts it as a URL-encoded form from a background task, and acts on
 * the parsed reply. onCreate binds the input views, fills the profile-type spinner and wires the
 * button. Each click builds a fresh list of name/value pairs from the current field values and
 * starts a new PostHttpTask. That task's doInBackground does the POST and XML parsing off the UI
 * thread and returns null on any encoding, network or parsing failure. onPostExecute then runs on
 * the UI thread and either shows the server's error text in a dialog or, when the auth code is
 * "1", opens CongratsActivity.
 */
package com.pelmevia.gtv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

public class SignUpActivity extends Activity {
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity);
        
        final EditText fnameInput = (EditText) findViewById(R.id.fnameInput);
        fnameInput.requestFocus();
        final EditText lnameInput = (EditText) findViewById(R.id.lnameInput);
        final EditText emailInput = (EditText) findViewById(R.id.emailInput);
        final EditText passwordInput = (EditText) findViewById(R.id.passwordInput);
        final EditText phoneInput = (EditText) findViewById(R.id.phoneInput);
        final EditText YOBInput= (EditText) findViewById(R.id.YOBInput);
        final RadioButton genderFemale = (RadioButton) findViewById(R.id.genderFemale);
        final RadioButton genderMale = (RadioButton) findViewById(R.id.genderMale);
        final Spinner profileTypeInput = (Spinner) findViewById(R.id.profileType);
        // The spinner shows profile_type_values, but the request sends the entry at the same
        // position in profile_type_keys, so both arrays must keep the same order and length.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
        		this, R.array.profile_type_values, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileTypeInput.setAdapter(adapter);
        

        final Button signupButton = (Button) findViewById(R.id.signupButton);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
        	public void onClick(View v) {
                String gender = "";
                // The list is built anew on each click, so every tap sends a snapshot of the
                // fields as they are at that moment.
                List<NameValuePair> arr = new ArrayList<NameValuePair>();
                arr.add(new BasicNameValuePair("strFirstName", fnameInput.getText().toString()));
                arr.add(new BasicNameValuePair("strLastName", lnameInput.getText().toString()));
                // The position indexes the keys array. For example, picking the second shown
                // value, position 1, sends the second key.
                arr.add(new BasicNameValuePair("ddlbProfileType", getResources().getStringArray(R.array.profile_type_keys)[profileTypeInput.getSelectedItemPosition()]));
                arr.add(new BasicNameValuePair("strEmailAddress", emailInput.getText().toString()));
                arr.add(new BasicNameValuePair("strPassword", passwordInput.getText().toString()));
                arr.add(new BasicNameValuePair("strPhone", phoneInput.getText().toString()));
                // When neither radio button is checked, gender stays "" and that empty value is
                // still sent as ddlbGender.
                if (genderFemale.isChecked()) {
                	gender = "Female";
                } else if (genderMale.isChecked()) {
                	gender = "Male";
                }

            	arr.add(new BasicNameValuePair("ddlbGender", gender));
            	arr.add(new BasicNameValuePair("ddlbYOB", YOBInput.getText().toString()));
            	
            	// An AsyncTask instance can run only once, so each click creates its own task, and
            	// repeated taps send repeated requests.
            	new PostHttpTask().execute(arr);
            }
        });
	}
    private class PostHttpTask extends AsyncTask<List<NameValuePair>, Void, SignupResponse> {
	    /**
	     * Only the first list passed in is posted. Every catch only prints its trace, so a failure
	     * at any step leaves signupResponse null. The whole response body is read into a string
	     * before it is parsed.
	     */
	    protected SignupResponse doInBackground(List<NameValuePair>... arrs) {
	    	HttpClient httpclient = new DefaultHttpClient();
	    	HttpPost httppost = new HttpPost("https://www.videoportal.example/gtv/addUser.php");
	    	SignupResponse signupResponse = null;
	    	SignupXmlParser signupXmlParser = new SignupXmlParser();
	    	try {
				httppost.setEntity(new UrlEncodedFormEntity(arrs[0]));
				try {
					HttpResponse response = httpclient.execute(httppost);
					String xml = EntityUtils.toString(response.getEntity());
					Log.d("response", "XML " + xml);
					signupResponse = signupXmlParser.parse(xml);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
	    	return signupResponse;
	    }

	    /**
	     * Runs on the UI thread after doInBackground. A null result ends here with no message to
	     * the user, and the form stays as it was.
	     */
	    protected void onPostExecute(SignupResponse signupResponse) {
	    	// Request or parsing failed
	    	if (signupResponse == null) {
	    		return;
	    	}
	    	// Both values go to Log.v and to equals below, so the parser must return non-null auth
	    	// and error strings, or this method throws.
	    	String code = signupResponse.getAuth();
	    	String error = signupResponse.getError();

	    	
	    	Log.v("CODE", code);
	    	Log.v("ERROR", error);
	    	// A non-empty error wins over the code. With an empty error, code "1" moves on to
	    	// CongratsActivity, and any other code does nothing.
	    	if (!error.equals("")) {
	    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SignUpActivity.this);
 
				alertDialogBuilder.setTitle("Sign Up Error");
				alertDialogBuilder.setMessage(error);
				alertDialogBuilder.setCancelable(true);
				// Cancelling only closes the dialog, so the filled form stays on screen for
				// another attempt.
				alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
 
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				    		
	    	} else if (code.equals("1")) {
				Intent intent = new Intent(getApplicationContext(), CongratsActivity.class);
				startActivity(intent);
	    	}

	    }
    }
    
}
