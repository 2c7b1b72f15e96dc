/*
 * Exercises the category screens in Robolectric against the server that Backend starts. It checks
 * which screen or intent each tapped category row leads to in single-pane and large-screen
 * layouts, and how CategoryListActivity picks a route when a category has several targets. It also
 * covers the subcategory, video list, player, about and search screens. Most tests build an
 * activity from an intent, wait for its list in videoListFrame to fill, read row texts and tap
 * rows, then check the intent the app starts through Backend.started.
 */
package com.pelmevia.gtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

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
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 5 and 16: a tapped category reaches its screen; subcategories, videos, the player, about, search. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	/**
	 * Expected stream and preroll urls: tapping row 1 of the category list must send both, and
	 * category() reuses them.
	 */
	static final String LIVE = "http://www.videoportal.example/gtv/live/gulls-foxes.m3u8";
	static final String PREROLL = "http://www.videoportal.example/gtv/live/preroll.m3u8";

	/** Records the search that a category asks for, which Robolectric cannot show. */
	public static class SearchSpy extends CategoryListActivity {
		boolean searched;

		/**
		 * Setting a flag and returning true lets a test see that a search was asked for, without
		 * any search dialog.
		 */
		@Override
		public boolean onSearchRequested() {
			searched = true;
			return true;
		}
	}

	@BeforeClass
	public static void startStub() throws Exception {
		Backend.start();
	}

	/**
	 * Returns the category list only once it has an adapter, so no test taps rows before they
	 * exist.
	 */
	static ListView categories(CategoryListActivity activity) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.categoryList);
		Backend.await(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Label and text come from the id; for example, id "d" gives "Title d" and "Text d", so a
	 * route's extras show which category it came from.
	 */
	static Category category(String id, String hlsurl, String weburl, boolean search, boolean subcategories, boolean about) {
		return new Category(id, "Title " + id, "", "Text " + id, "", hlsurl, PREROLL, weburl, search, subcategories, about);
	}

	@Test
	public void tappedCategoriesReachTheirScreensInSinglePane() throws Exception {
		CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
		ListView list = categories(activity);

		// Row 1 is the live category, so its tap starts the player with the id, stream and preroll
		// extras.
		Backend.tap(list, 1);
		Intent player = Backend.started();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(Arrays.asList("live", LIVE, PREROLL), Arrays.asList(player.getStringExtra("id"), player.getStringExtra("url"), player.getStringExtra("preroll")));

		// Row 2 has a web url, so it sends a view intent for that address instead of opening an
		// app screen.
		Backend.tap(list, 2);
		Intent browser = Backend.started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.videoportal.example/shop", browser.getDataString());

		// Each route gives the row position, the expected activity, an extra name and its expected
		// value; an empty value checks that the extra holds "", since a missing extra reads as
		// null.
		String[][] routes = {
				{"0", VideoListActivity.class.getName(), "categoryId", "latest"},
				{"3", SubcategoryListActivity.class.getName(), "categoryId", "highlights"},
				{"4", LeaguesActivity.class.getName(), "label", "Leagues"},
				{"5", GameDaysActivity.class.getName(), "id", ""},
				{"6", TeamsActivity.class.getName(), "search", ""},
				{"8", VideoListActivity.class.getName(), "categoryId", "a1988e4bc0f062230a2672fdbffa18e2"},
				{"10", AboutActivity.class.getName(), "label", "About"},
		};
		for (String[] route : routes) {
			Backend.tap(list, Integer.parseInt(route[0]));
			Intent next = Backend.started();
			assertEquals(route[1], next.getComponent().getClassName());
			assertEquals(route[3], next.getStringExtra(route[2]));
		}
		// Each started() call took one recorded start, so null here shows that no tap started a
		// second activity.
		assertNull(Backend.started());
	}

	@Test
	public void routingPrecedence() throws Exception {
		SearchSpy activity = Robolectric.buildActivity(SearchSpy.class).setup().get();

		// Each category has several targets, and the first assertion that passes shows which one
		// wins: a stream url beats all, then a web url, then the search flag, then the about text.
		// Subcategories open only when about is off.
		activity.onCategorySelected(category("a", LIVE, "http://web.example/", true, true, true));
		assertEquals(VideoPlayerActivity.class.getName(), Backend.started().getComponent().getClassName());
		activity.onCategorySelected(category("b", "", "http://web.example/", true, true, true));
		assertEquals(Intent.ACTION_VIEW, Backend.started().getAction());
		activity.onCategorySelected(category("c", "", "", true, true, true));
		assertTrue(activity.searched);
		// A search starts no activity, so nothing is recorded.
		assertNull(Backend.started());
		activity.onCategorySelected(category("d", "", "", false, true, true));
		assertEquals("Text d", Backend.started().getStringExtra("description"));
		activity.onCategorySelected(category("704e32b9e35639a8416a73c6345ded12", "", "", false, true, false));
		assertEquals(SubcategoryListActivity.class.getName(), Backend.started().getComponent().getClassName());

		// The flag is reset because the search case already set it; the next category has every
		// flag off and must still lead to a search.
		activity.searched = false;
		activity.onCategorySelected(category("d9f805d250c1035d116448bc1f2fe03b", "", "", false, false, false));
		assertTrue(activity.searched);
	}

	/**
	 * The large qualifier selects the dual-pane layout, where each choice replaces the fragment in
	 * videoListFrame instead of starting an activity.
	 */
	@Test
	@Config(qualifiers = "large")
	public void dualPaneOpensEachChoiceInTheFrame() throws Exception {
		CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
		ListView list = categories(activity);

		Backend.tap(list, 10);
		AboutFragment about = Backend.pane(activity, AboutFragment.class);
		assertEquals("About", ((TextView) about.getView().findViewById(R.id.aboutLabel)).getText().toString());

		Backend.tap(list, 3);
		// paneList waits until the frame holds that kind of fragment, so each replacement is in
		// place before its rows are counted.
		assertEquals(4, Backend.rows(Backend.paneList(activity, SubcategoryListFragment.class), R.id.subcategoryListItemTitle).size());
		Backend.tap(list, 6);
		assertEquals(6, Backend.rows(Backend.paneList(activity, TeamsFragment.class), R.id.subcategoryListItemTitle).size());
		// In dual pane, none of these taps started an activity.
		assertNull(Backend.started());
	}

	@Test
	public void subcategoriesShowTheirRowsWithThumbnailsAndRouteATap() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubcategoryListActivity.class);
		intent.putExtra("label", "Highlights");
		intent.putExtra("categoryId", "highlights");
		SubcategoryListActivity activity = Backend.start(intent);

		ListView list = Backend.paneList(activity, SubcategoryListFragment.class);
		List<String> rows = Backend.rows(list, R.id.subcategoryListItemTitle);
		assertEquals(Arrays.asList("Goals of the Week", "Great Saves", "Interviews", "About Highlights"), rows);
		// A row view is built straight from the adapter, and the wait lasts until the thumbnail
		// download sets a bitmap on it.
		ImageView thumbnail = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.subcategoryListItemImage);
		Backend.await(() -> thumbnail.getDrawable() instanceof BitmapDrawable);

		// Row 2, Interviews, opens deeper subcategories in the same frame, and its one row,
		// Coaches, then opens a video list there.
		Backend.tap(list, 2);
		list = Backend.paneList(activity, SubcategoryListFragment.class);
		assertEquals(Arrays.asList("Coaches"), Backend.rows(list, R.id.subcategoryListItemTitle));
		Backend.tap(list, 0);
		list = Backend.paneList(activity, VideoListFragment.class);
		assertEquals(Arrays.asList("Coach Reyes on the Title Race"), Backend.rows(list, R.id.videoListItemTitle));
	}

	/**
	 * searchQuery is passed even when it is empty.
	 */
	static VideoListActivity videos(String categoryId, String searchQuery) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class);
		intent.putExtra("label", "Videos");
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("searchQuery", searchQuery);
		return Backend.start(intent);
	}

	@Test
	public void videoListTapStartsThePlayer() throws Exception {
		ListView list = Backend.paneList(videos("latest", ""), VideoListFragment.class);
		assertEquals(Arrays.asList("Gulls Edge Foxes", "Sharks Stay Top", "Bears Training Camp"), Backend.rows(list, R.id.videoListItemTitle));

		Backend.tap(list, 0);
		Intent player = Backend.started();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("v1", player.getStringExtra("id"));
		assertEquals("http://www.videoportal.example/gtv/vod/v1.mp4", player.getStringExtra("url"));
		assertEquals("http://www.videoportal.example/gtv/vod/preroll.mp4", player.getStringExtra("preroll"));
		// Videos of this category send no freeview extra; the category below sets it true for the
		// tapped video.
		assertFalse(player.hasExtra("freeview"));

		list = Backend.paneList(videos("a1988e4bc0f062230a2672fdbffa18e2", ""), VideoListFragment.class);
		Backend.tap(list, 1);
		assertTrue(Backend.started().getBooleanExtra("freeview", false));
	}

	@Test
	public void videoSearchShowsTheMatchingVideos() throws Exception {
		// The category id "search" together with a query lists only the matching videos.
		ListView list = Backend.paneList(videos("search", "seven goal"), VideoListFragment.class);
		assertEquals(Arrays.asList("The Seven Goal Thriller"), Backend.rows(list, R.id.videoListItemTitle));
	}

	@Test
	public void playerPlaysThePrerollThenTheStream() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
		intent.putExtra("url", LIVE);
		intent.putExtra("preroll", PREROLL);
		VideoView video = (VideoView) Backend.start(intent).findViewById(R.id.videoPlayer);

		assertEquals(PREROLL, shadowOf(video).getVideoURIString());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.prerollMessage), ShadowToast.getTextOfLatestToast());
		// Firing the completion listener as if the preroll had ended must switch the view to the
		// stream.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(LIVE, shadowOf(video).getVideoURIString());

		// An empty preroll means the stream plays at once.
		intent.putExtra("preroll", "");
		video = (VideoView) Backend.start(intent).findViewById(R.id.videoPlayer);
		assertEquals(LIVE, shadowOf(video).getVideoURIString());
	}

	@Test
	public void aboutShowsTheLabelAndText() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
		intent.putExtra("label", "About");
		intent.putExtra("description", "Live games and highlights.");
		AboutFragment about = Backend.pane(Backend.start(intent), AboutFragment.class);

		assertEquals("About", ((TextView) about.getView().findViewById(R.id.aboutLabel)).getText().toString());
		assertEquals("Live games and highlights.", ((TextView) about.getView().findViewById(R.id.aboutText)).getText().toString());
	}

	@Test
	public void searchComesBackToTheCategoryListAndShowsTeams() throws Exception {
		PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
		ComponentName list = new ComponentName(RuntimeEnvironment.getApplication(), CategoryListActivity.class);
		ActivityInfo info = manager.getActivityInfo(list, PackageManager.GET_META_DATA);
		// singleTop makes a search intent reach the existing list through onNewIntent rather than
		// a new instance, and the metadata links the list to its searchable configuration.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
		assertEquals(R.xml.searchable, info.metaData.getInt("android.app.searchable"));
		Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity that answers ACTION_SEARCH in this package must be the category list.
		assertEquals(list.getClassName(), manager.queryIntentActivities(search, 0).get(0).activityInfo.name);

		ActivityController<CategoryListActivity> controller = Robolectric.buildActivity(CategoryListActivity.class).setup();
		// newIntent delivers the search as a singleTop launch would; the query "sharks" must open
		// TeamsActivity with a quoted label and the VOD extra set.
		controller.newIntent(search.putExtra(SearchManager.QUERY, "sharks"));
		Intent teams = Backend.started();
		assertEquals(TeamsActivity.class.getName(), teams.getComponent().getClassName());
		assertEquals("Teams - \"sharks\"", teams.getStringExtra("label"));
		assertTrue(teams.getBooleanExtra("VOD", false));

		// Starting the teams intent exactly as it was sent checks that its extras alone lead to
		// the one matching team.
		ListView list2 = Backend.paneList(Backend.start(teams), TeamsFragment.class);
		assertEquals(Arrays.asList("Bayside Sharks"), Backend.rows(list2, R.id.subcategoryListItemTitle));
	}
}
