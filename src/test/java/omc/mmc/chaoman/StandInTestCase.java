package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.entity.UserSubject;
import standin.StandInServer;

/**
 * Runs each test on a Wi-Fi network against the stand-in servers, and waits for the app's background work the way
 * the main thread would see it finish.
 */
public abstract class StandInTestCase {
	/**
	 * A fresh server for each test, bound in startServer and released in stopServer.
	 */
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		// It binds port 80 on loopback, so the previous test's server must have stopped first.
		server = StandInServer.start();
		// The app keeps its category, session and user in static fields: each test starts signed out.
		Subject.setCid(null);
		Subject.setSessionkey(null);
		UserSubject.setNick(null);
		// The device is on Wi-Fi; Robolectric's default network has no type name.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls for at most 10 s, every 20 ms. Each round idles the main looper, so results that
	 * background threads posted get handled. A condition already true returns without idling.
	 */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Signs in on the LoginActivity the intent opens. Under Robolectric a WebView loads nothing, so
	 * the test does the WebView's part: it follows the container page to its callback, naming the
	 * nick in place of the sign-in form (the stand-in serves plain http), and hands the callback to
	 * the activity's WebViewClient.
	 */
	protected static LoginActivity signIn(Intent intent, String nick) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		WebView web = (WebView) login.findViewById(R.id.webviewlogin);
		String page = shadowOf(web).getLastLoadedUrl().replace("https://", "http://") + "&nick="
				+ URLEncoder.encode(nick, "UTF-8");
		HttpURLConnection container = (HttpURLConnection) new URL(page).openConnection();
		// The Location header is the app's callback; following it would leave the test nothing to
		// hand on.
		container.setInstanceFollowRedirects(false);
		// The activity takes the session from the callback URL, as when its WebView finishes
		// loading it.
		shadowOf(web).getWebViewClient().onPageFinished(web, container.getHeaderField("Location"));
		return login;
	}

	/** The text of a view in the row the list shows at a position. */
	protected static String rowText(AdapterView<?> list, int position, int viewId) {
		// A null convertView makes the adapter build a new row, so nothing recycled is read.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	/** The text of a view in each row the list shows, checked to name each item once. */
	protected static List<String> distinctRows(AdapterView<?> list, int viewId) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(rowText(list, i, viewId));
		}
		// Fails on any repeat: ["a", "b", "a"] holds 3 rows but only 2 distinct texts.
		assertEquals("rows " + rows, rows.size(), new HashSet<String>(rows).size());
		return rows;
	}

	/**
	 * Scrolls the list to its last row and lets it come to rest there, as a user's fling does,
	 * then waits for the screen's loading row to hide again.
	 */
	protected static void scrollToEnd(Activity screen, AbsListView list) throws InterruptedException {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// A fling ends in SCROLL_STATE_IDLE, so the list's listener is handed that state directly.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Screens name their loading row either loading or loading3; loading is used when present.
		View loading = screen.findViewById(screen.findViewById(R.id.loading) != null ? R.id.loading : R.id.loading3);
		waitUntil(() -> loading.getVisibility() != View.VISIBLE);
	}
}
