package com.pelmevia.gtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 10: a tapped game asks for a log-in, or checks access before it plays. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	@BeforeClass
	public static void startStub() throws Exception {
		Backend.start();
	}

	/** Games of 19 December, as GameDaysFragment opens them, for the saved user: the "invalid" game, then a playable one. */
	static Intent games(String userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Subscription", 0).edit().putString("UserId", userId).commit();
		return SportsTest.intent(GamesActivity.class, "label", "Saturday, December 19", "categoryId", "2026-12-19", "league", "", "team", false, "VOD", false);
	}

	static void tapGame(String userId, int position) throws Exception {
		FragmentActivity activity = Backend.start(games(userId));
		ListView list = Backend.paneList(activity, GamesFragment.class);
		assertEquals(2, Backend.rows(list, R.id.videoListItemTitle).size());
		Backend.tap(list, position);
	}

	static String dialogTitle() throws InterruptedException {
		// The list's progress dialog is an AlertDialog too.
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void withoutAUserTheGameAsksForALogIn() throws Exception {
		tapGame("", 1);
		assertEquals(LoginActivity.class.getName(), Backend.started().getComponent().getClassName());
	}

	@Test
	public void aUserWithoutAccessGetsTheAccessError() throws Exception {
		tapGame("T" + System.nanoTime(), 1);
		assertEquals("Access Error", dialogTitle());
	}

	@Test
	public void aGrantedUserGetsNotAvailableForAnInvalidGame() throws Exception {
		String user = "T" + System.nanoTime();
		Backend.grant(user);
		tapGame(user, 0);
		assertEquals("Not Available", dialogTitle());
	}

	/** The access check fails without network, or ends after the games screen is gone: nothing is shown. */
	@Test
	public void anAccessCheckThatFailsOrOutlivesTheScreenShowsNothing() throws Exception {
		String user = "T" + System.nanoTime();
		Backend.grant(user);
		ActivityController<GamesActivity> games = Robolectric.buildActivity(GamesActivity.class, games(user)).setup();
		ListView list = Backend.paneList(games.get(), GamesFragment.class);
		Backend.rows(list, R.id.videoListItemTitle);

		List<Runnable> tasks = Backend.holdTasks();
		Backend.tap(list, 1);
		Backend.runTasks(tasks, false);
		Backend.tap(list, 1);
		games.pause().stop().destroy();
		Backend.runTasks(tasks, true);

		assertNull(Backend.started());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aGrantedUserWatchesTheGame() throws Exception {
		String user = "T" + System.nanoTime();
		Backend.grant(user);
		tapGame(user, 1);

		Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent player = Backend.started();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("g5", player.getStringExtra("id"));
		assertEquals("http://www.videoportal.example/gtv/live/g5.m3u8", player.getStringExtra("url"));
		assertEquals(16, player.getStringExtra("watchedId").length());
	}
}
