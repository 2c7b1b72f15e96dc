package com.pelmevia.gtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the manifest's MAIN/LAUNCHER activity as Android does, against the stub, and
 * prints the rows of its first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@BeforeClass
	public static void startStub() throws Exception {
		Backend.start();
	}

	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void launcherShowsTheCategories() throws Exception {
		Activity activity = launch();

		List<String> rows = Backend.rows((ListView) activity.findViewById(R.id.categoryList), R.id.categoryListItemTitle);
		System.out.println("First screen of " + activity.getClass().getSimpleName() + ":");
		for (String row : rows) {
			System.out.println("  " + row);
		}

		assertTrue(activity instanceof CategoryListActivity);
		assertEquals("Latest Videos", rows.get(0));
		assertTrue(rows.contains("Highlights") && rows.contains("Teams"));
		assertEquals(null, activity.findViewById(R.id.videoListFrame));
	}

	@Test
	@Config(qualifiers = "large")
	public void dualPaneOpensTheFirstCategoryBeside() throws Exception {
		FragmentActivity activity = (FragmentActivity) launch();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.videoListFrame).getVisibility());
		Backend.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.videoListFrame) != null);
		View pane = activity.getSupportFragmentManager().findFragmentById(R.id.videoListFrame).getView();
		List<String> videos = Backend.rows((ListView) pane.findViewById(R.id.videoList), R.id.videoListItemTitle);
		assertEquals("Gulls Edge Foxes", videos.get(0));
		assertEquals(3, videos.size());
	}

	@Test
	public void withoutNetworkTheToastWarnsAndTheListStillLoads() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);

		Activity activity = launch();

		assertEquals("Internet connection not found.", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.rows((ListView) activity.findViewById(R.id.categoryList), R.id.categoryListItemTitle).size() > 1);
	}

	/** The categories arrive after the launcher is gone, as when the screen turns while they load. */
	@Test
	@Config(qualifiers = "large")
	public void categoriesArrivingAfterTheLauncherIsGoneAreDropped() throws Exception {
		List<Runnable> downloads = Backend.holdTasks();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Robolectric.buildActivity(CategoryListActivity.class, intent).setup().pause().stop().destroy();

		Backend.runTasks(downloads, true);
	}
}
