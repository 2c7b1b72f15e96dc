package com.pelmevia.gtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 to 9: leagues, teams, game months and game days lead to games. */
@RunWith(RobolectricTestRunner.class)
public class SportsTest {

	static final List<String> NPL_DAYS = Arrays.asList("Saturday, December 12", "Sunday, December 13", "Saturday, December 19");
	@BeforeClass
	public static void startStub() throws Exception {
		Backend.start();
	}

	static Intent intent(Class<?> activity, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Boolean) {
				intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return intent;
	}

	static List<String> rows(FragmentActivity activity, Class<? extends Fragment> kind, int textId) throws InterruptedException {
		return Backend.rows(Backend.paneList(activity, kind), textId);
	}

	static void tap(FragmentActivity activity, Class<? extends Fragment> kind, int position) throws InterruptedException {
		Backend.tap(Backend.paneList(activity, kind), position);
	}

	@Test
	public void leaguesLeadToGameDaysAndGames() throws Exception {
		FragmentActivity activity = Backend.start(intent(LeaguesActivity.class, "label", "Leagues"));
		assertEquals(Arrays.asList("NPL", "SCL"), rows(activity, LeaguesFragment.class, R.id.subcategoryListItemTitle));

		tap(activity, LeaguesFragment.class, 0);
		assertEquals(NPL_DAYS, rows(activity, GameDaysFragment.class, R.id.subcategoryListItemTitle));
		tap(activity, GameDaysFragment.class, 2);
		assertEquals(Arrays.asList("Millbrook Bears at Ridgeway Foxes"), rows(activity, GamesFragment.class, R.id.videoListItemTitle));
		assertNull(Backend.started());
	}

	@Test
	public void teamsLeadToGameDaysOrInVodToGameMonths() throws Exception {
		FragmentActivity live = Backend.start(intent(TeamsActivity.class, "label", "Teams", "search", "", "VOD", false));
		assertEquals(6, rows(live, TeamsFragment.class, R.id.subcategoryListItemTitle).size());
		tap(live, TeamsFragment.class, 0);
		assertEquals(Arrays.asList("Saturday, December 12", "Sunday, December 13"), rows(live, GameDaysFragment.class, R.id.subcategoryListItemTitle));
		tap(live, GameDaysFragment.class, 1);
		assertEquals(Arrays.asList("Harbor City Gulls at Millbrook Bears"), rows(live, GamesFragment.class, R.id.videoListItemTitle));

		FragmentActivity vod = Backend.start(intent(TeamsActivity.class, "label", "Teams", "search", "", "VOD", true));
		assertEquals(Arrays.asList("Harbor City Gulls", "Ridgeway Foxes", "Bayside Sharks", "Coral Hawks"), rows(vod, TeamsFragment.class, R.id.subcategoryListItemTitle));
		tap(vod, TeamsFragment.class, 0);
		assertEquals(Arrays.asList("October 2026", "November 2026"), rows(vod, GameMonthsFragment.class, R.id.subcategoryListItemTitle));
		tap(vod, GameMonthsFragment.class, 1);
		assertEquals(Arrays.asList("Harbor City Gulls at Ridgeway Foxes"), rows(vod, GamesFragment.class, R.id.videoListItemTitle));
	}

	@Test
	public void gameDaysOfAllLeaguesLeadToThatDaysGames() throws Exception {
		FragmentActivity activity = Backend.start(intent(GameDaysActivity.class, "label", "Game Days", "id", ""));
		assertEquals(Arrays.asList("Saturday, December 12", "Sunday, December 13", "Saturday, December 19"), rows(activity, GameDaysFragment.class, R.id.subcategoryListItemTitle));
		tap(activity, GameDaysFragment.class, 0);
		assertEquals(Arrays.asList("Ridgeway Foxes at Harbor City Gulls", "Coral Hawks at Bayside Sharks"), rows(activity, GamesFragment.class, R.id.videoListItemTitle));
	}

	@Test
	@Config(qualifiers = "large")
	public void dualPaneChainStaysInTheFrame() throws Exception {
		CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
		Backend.tap((ListView) activity.findViewById(R.id.categoryList), 6);
		tap(activity, TeamsFragment.class, 3);
		assertEquals(Arrays.asList("Saturday, December 12", "Saturday, December 19"), rows(activity, GameDaysFragment.class, R.id.subcategoryListItemTitle));
		tap(activity, GameDaysFragment.class, 1);
		assertEquals(Arrays.asList("Bayside Sharks at Sandport Lions"), rows(activity, GamesFragment.class, R.id.videoListItemTitle));
		assertNull(Backend.started());
	}

	/** A host with no videoListFrame: each tap starts the next activity, whose extras must reach the next list. */
	@Test
	public void withoutTheFrameEachTapStartsTheNextActivityWithItsExtras() throws Exception {
		Fragment[] screens = {
				LeaguesFragment.newInstance("Leagues"),
				TeamsFragment.newInstance("Teams", "", false),
				TeamsFragment.newInstance("Teams", "", true),
				GameMonthsFragment.newInstance("gulls", "Harbor City Gulls"),
				GameDaysFragment.newInstance("npl", "NPL", false, ""),
		};
		String[] next = {"Saturday, December 12", "Saturday, December 12", "October 2026", "Harbor City Gulls at Ridgeway Foxes", "Ridgeway Foxes at Harbor City Gulls"};
		for (int i = 0; i < screens.length; i++) {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screens[i]).commit();
			Backend.await(() -> host.findViewById(R.id.videoList) != null);
			Backend.tap((ListView) host.findViewById(R.id.videoList), i == 3 ? 1 : 0);

			FragmentActivity started = Backend.start(Backend.started());
			Fragment pane = started.getSupportFragmentManager().findFragmentById(R.id.videoListFrame);
			int textId = pane instanceof GamesFragment ? R.id.videoListItemTitle : R.id.subcategoryListItemTitle;
			assertEquals(next[i], Backend.rows((ListView) pane.getView().findViewById(R.id.videoList), textId).get(0));
			assertTrue(i != 3 || started instanceof GamesActivity);
		}
	}

	/** Each list screen is left while its list still loads, as when the screen turns. */
	@Test
	public void leavingAScreenWhileItsListLoadsClosesItsDialog() throws Exception {
		List<Runnable> downloads = Backend.holdTasks();
		Fragment[] screens = {
				LeaguesFragment.newInstance("Leagues"),
				TeamsFragment.newInstance("Teams", "", false),
				GameMonthsFragment.newInstance("gulls", "Harbor City Gulls"),
				GameDaysFragment.newInstance("npl", "NPL", false, ""),
				GamesFragment.newInstance("2026-12-19", "Saturday, December 19", false, "", false, false),
				VideoListFragment.newInstance("Latest Videos", "latest", "", false),
				SubcategoryListFragment.newInstance("Highlights", "highlights", false),
		};
		for (Fragment screen : screens) {
			ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
			host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commit();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());

			host.pause().stop().destroy();
			assertFalse(screen.getClass().getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
		}
		Backend.runTasks(downloads, true);
	}

	/** A row recycled from an item with no subtitle must show the next item's subtitle. */
	@Test
	public void recycledRowsShowTheSubtitleAgain() {
		Context context = RuntimeEnvironment.getApplication();
		List<Category> days = Arrays.asList(new Category("a", "A", "", "", "", "", "", "", false, false, false),
				new Category("b", "B", "Live", "", "", "", "", "", false, false, false));
		List<Video> games = Arrays.asList(new Video("a", "A", "", "", "", "", "", ""), new Video("b", "B", "Live", "", "", "", "", ""));
		BaseAdapter[] adapters = {new GameDaysAdapter(context, days), new GameMonthsAdapter(context, days),
				new SubcategoryListAdapter(context, days), new GamesAdapter(context, games)};
		for (BaseAdapter adapter : adapters) {
			View row = adapter.getView(1, adapter.getView(0, null, null), null);
			View subtitle = row.findViewById(adapter instanceof GamesAdapter ? R.id.videoListItemSubtitle : R.id.subcategoryListItemSubtitle);
			assertEquals(adapter.getClass().getSimpleName(), View.VISIBLE, subtitle.getVisibility());
			assertEquals("Live", ((TextView) subtitle).getText().toString());
		}
	}
}
