package com.pelmevia.gtv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: starts the portal stand-in, stubs/StubServer.java, once (or reuses one that already
 * listens), and waits for the app's background tasks.
 */
final class Backend {

	/**
	 * The stub counts as running only when all three ports accept a connection.
	 */
	private static final int[] PORTS = {80, 443, 8089};

	static synchronized void start() throws Exception {
		// A stub left running, by another test class or an earlier run, is reused as it is.
		if (listening()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs the stub's source file with this JVM's java launcher. Its output goes to
		// target/stub.log for diagnosis.
		final Process stub = new ProcessBuilder(java, "stubs/StubServer.java")
				.redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
		// The stub is stopped when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		// Polls every 200 ms for up to 60 s. It fails early if the stub process has exited.
		for (long end = System.currentTimeMillis() + 60000; !listening(); Thread.sleep(200)) {
			if (!stub.isAlive() || System.currentTimeMillis() > end) {
				fail("the stub did not start: see target/stub.log");
			}
		}
	}

	private static boolean listening() {
		for (int port : PORTS) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
			} catch (IOException e) {
				// One closed port is enough to report not listening.
				return false;
			}
		}
		return true;
	}

	/** The test's own purchase: the stub's access check grants this user from now on. */
	static void grant(String userId) throws IOException {
		// Opening and closing the stream sends the request. The body is ignored.
		new URL("http://127.0.0.1:8089/grant?userid=" + URLEncoder.encode(userId, "utf-8")).openStream().close();
	}

	/** From now on the app's background tasks wait in the list that this gives, until a test runs them. */
	static List<Runnable> holdTasks() {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// The executor only collects the tasks. Nothing runs until runTasks.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		return tasks;
	}

	/** Runs the held tasks, without network when online is false, then what they post back. */
	static void runTasks(List<Runnable> tasks, boolean online) {
		ProxySelector proxies = ProxySelector.getDefault();
		if (!online) {
			// Every connection then goes through a proxy that refuses it: port 1 has no listener.
			ProxySelector.setDefault(new ProxySelector() {
				public List<Proxy> select(URI uri) {
					return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
				}

				public void connectFailed(URI uri, SocketAddress address, IOException e) {
				}
			});
		}
		try {
			new ArrayList<Runnable>(tasks).forEach(Runnable::run);
			tasks.clear();
		} finally {
			// The default selector is restored even if a task throws, so later tests are online
			// again.
			ProxySelector.setDefault(proxies);
		}
		// Delivers onPostExecute and anything else the tasks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the intent names, with its extras, as Android would. */
	static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup drives the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** The activity that the app started last, or null. */
	static Intent started() {
		// getNextStartedActivity removes the intent it returns, so each start is seen once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for a fragment of the given kind in videoListFrame, and gives it. */
	static <T extends Fragment> T pane(FragmentActivity activity, Class<T> kind) throws InterruptedException {
		await(() -> kind.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.videoListFrame)));
		// Looked up again after the wait, as the fragment in the frame may have changed since.
		return kind.cast(activity.getSupportFragmentManager().findFragmentById(R.id.videoListFrame));
	}

	/** The list of the fragment in videoListFrame, once that fragment is of the given kind. */
	static ListView paneList(FragmentActivity activity, Class<? extends Fragment> kind) throws InterruptedException {
		return (ListView) pane(activity, kind).getView().findViewById(R.id.videoList);
	}

	/** Taps a row of a filled list. */
	static void tap(ListView list, int position) throws InterruptedException {
		await(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the list to be filled, then gives the text that each row shows in textId. */
	static List<String> rows(ListView list, int textId) throws InterruptedException {
		await(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A fresh row view for each position, with no recycled view passed in, so each text
			// comes from the adapter itself.
			rows.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return rows;
	}

	/** Runs the main looper until done holds, as downloads finish on their own threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 20 s. The main looper is idled before each check so results
		// posted from other threads land.
		for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
		}
	}
}
