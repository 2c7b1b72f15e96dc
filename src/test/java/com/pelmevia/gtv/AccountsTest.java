/*
 * Drives the login, sign-up, subscribe and congratulations screens in Robolectric against the
 * server that Backend starts. The tests check which activity each button starts, the flags it
 * carries, the alert dialog text and the UserId saved in the "Subscription" preferences. The
 * helpers build an activity, type into its fields, click a button and wait until either a dialog
 * appears or an activity start is recorded. Tests that sign up use an email built from
 * System.nanoTime, so each run signs up an address not used before.
 */
package com.pelmevia.gtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12 to 15: log in, sign up, subscribe, congrats. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Masking an intent's flags with this value and comparing the result to it checks that both
	 * flags are set, whatever other flags are present.
	 */
	static final int CLEARED_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

	@BeforeClass
	public static void startStub() throws Exception {
		Backend.start();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Waits for either outcome because a success starts an activity and a failure shows a dialog;
	 * Backend.started then takes the recorded start, or gives null.
	 */
	static Intent clickAndWait(Activity activity, int buttonId) throws InterruptedException {
		activity.findViewById(buttonId).performClick();
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Backend.started();
	}

	static Intent signUp(String email, String password) throws InterruptedException {
		Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		type(signUp, R.id.fnameInput, "Ada");
		type(signUp, R.id.lnameInput, "Lovelace");
		type(signUp, R.id.emailInput, email);
		type(signUp, R.id.passwordInput, password);
		return clickAndWait(signUp, R.id.signupButton);
	}

	static Intent logIn(String email, String password) throws InterruptedException {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.emailInput, email);
		type(login, R.id.passwordInput, password);
		return clickAndWait(login, R.id.loginButton);
	}

	static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + ": " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	static String savedUserId() {
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("Subscription", 0);
		return settings.getString("UserId", "");
	}

	@Test
	public void signUpThenLogIn() throws Exception {
		String email = "ada+" + System.nanoTime() + "@mail.example";

		assertEquals(CongratsActivity.class.getName(), signUp(email, "engine").getComponent().getClassName());

		Intent home = logIn(email, "engine");
		assertEquals(CategoryListActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(CLEARED_TASK, home.getFlags() & CLEARED_TASK);
		// The tests expect ids saved by login to start with "U" and those saved by subscribe to
		// start with "S".
		assertTrue(savedUserId().startsWith("U"));
	}

	@Test
	public void signUpWithoutAnEmailShowsTheServersError() throws Exception {
		signUp("", "engine");
		assertEquals("Sign Up Error: An email address and a password are required.", dialog());
	}

	@Test
	public void aWrongPasswordShowsTheLoginError() throws Exception {
		String email = "bob+" + System.nanoTime() + "@mail.example";
		signUp(email, "right");

		logIn(email, "wrong");
		assertEquals("Login Error: Wrong email or password.", dialog());
		// A failed login must leave UserId unset, which savedUserId reads as "".
		assertEquals("", savedUserId());
	}

	@Test
	public void loginsSignUpButtonOpensTheSignUpForm() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.signupButton).performClick();
		assertEquals(SignUpActivity.class.getName(), Backend.started().getComponent().getClassName());
	}

	@Test
	public void subscribeSavesTheUserAndCongratulates() throws Exception {
		Activity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		assertEquals(CongratsActivity.class.getName(), clickAndWait(subscribe, R.id.signupButton).getComponent().getClassName());
		assertTrue(savedUserId().startsWith("S"));
	}

	@Test
	public void subscribeWithoutNetworkLeavesTheFormAsItIs() {
		// Holding the tasks lets runTasks run them with every connection refused, so the subscribe
		// request cannot reach the server.
		List<Runnable> tasks = Backend.holdTasks();
		Activity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		subscribe.findViewById(R.id.signupButton).performClick();
		Backend.runTasks(tasks, false);

		// No activity start and no saved id show that the form was left as it was.
		assertNull(Backend.started());
		assertEquals("", savedUserId());
	}

	@Test
	public void congratsLogInButtonOpensLoginInAClearedTask() {
		Activity congrats = Robolectric.buildActivity(CongratsActivity.class).setup().get();
		congrats.findViewById(R.id.loginButton).performClick();

		Intent login = Backend.started();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(CLEARED_TASK, login.getFlags() & CLEARED_TASK);
	}
}
