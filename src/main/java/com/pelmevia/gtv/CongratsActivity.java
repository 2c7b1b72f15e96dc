/*
 * Shows a congratulations screen whose login button starts LoginActivity with NEW_TASK and
 * CLEAR_TASK, which discards the current task so Back does not return here. Clicks from other
 * views are ignored.
 */
package com.pelmevia.gtv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class CongratsActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.congrats_activity);
	}
	
	public void ButtonOnClick(View v) {
		
		switch (v.getId()) {

		case R.id.loginButton:
			
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			
			break;
		}
		
	}
	
}
