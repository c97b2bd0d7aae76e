/*
 * Drives the favourites screen against the local server. Reached through the tab host, it first
 * asks for sign-in; once the result comes back it lists the signed-in user's kept items, and a
 * tapped row opens that item's detail page. Opened on its own, it shows each favourite once across
 * refreshes and scrolling, and a refresh while signed out shows the sign-in error. Favourites are
 * added through NetUtil with the session that sign-in leaves in Subject, so sign-in must run
 * before those calls.
 */
package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.util.NetUtil;

@RunWith(RobolectricTestRunner.class)
public class ShoucangActivityTest extends StandInTestCase {

	@Test
	public void favouritesTabSignsInThenListsFavourites() throws Exception {
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		Activity main = tabs.get();
		((RadioButton) main.findViewById(R.id.btnLike)).setChecked(true);
		ShoucangActivity screen = (ShoucangActivity) tabs.get().getCurrentActivity();
		Intent loginRequest = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), loginRequest.getComponent().getClassName());

		// The host is paused and stopped while the sign-in screen runs in front. It is then
		// restarted, given the result, and only then resumed, the order in which a device delivers
		// a result.
		tabs.pause().stop();
		LoginActivity login = signIn(loginRequest, "绅士老陈");
		// Two items are kept under the new session. The server lists favourites in the order they
		// were added, so 1045 comes back as row 0 and 1003 as row 1.
		NetUtil.getResult(NetUtil.testContentSetByAdd("1045", null, null, null, Subject.getSessionkey()));
		NetUtil.getResult(NetUtil.testContentSetByAdd("1003", null, null, null, Subject.getSessionkey()));
		tabs.restart();
		// The login's result code and intent go back to the host. ActivityShadow routes them by
		// embedded id to the favourites screen that made the request.
		shadowOf(main).receiveResult(loginRequest, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		tabs.resume();

		ListView list = (ListView) screen.findViewById(R.id.listShoucang);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, distinctRows(list, R.id.txtshoutitle).size());
		assertEquals("2012新款 男士棉麻休闲裤 卡其", rowText(list, 0, R.id.txtshoutitle));
		assertEquals("2012新款 男士条纹休闲衬衫 藏青", rowText(list, 1, R.id.txtshoutitle));
		assertEquals("705.00", rowText(list, 1, R.id.txtshouPrice));

		shadowOf(screen).clearNextStartedActivities();
		list.performItemClick(null, 1, 1);
		// The detail lookup runs off the UI thread; the page opens once it answers.
		assertNull(shadowOf(screen).peekNextStartedActivity());
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://item.example/detail/1003", page.getStringExtra("itemclick_url"));
	}

	@Test
	public void showsEachFavouriteOnceThroughScrollingAndRefresh() throws Exception {
		signIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "绅士老陈");
		// Three different items are kept, so three rows are expected; distinctRows fails if any
		// title repeats.
		for (String id : new String[] {"1045", "1003", "1061"}) {
			NetUtil.getResult(NetUtil.testContentSetByAdd(id, null, null, null, Subject.getSessionkey()));
		}
		ShoucangActivity screen = Robolectric.buildActivity(ShoucangActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listShoucang);
		View refresh = screen.findViewById(R.id.btnRefer);
		View loading = screen.findViewById(R.id.loading3);
		refresh.performClick();
		waitUntil(() -> loading.getVisibility() != View.VISIBLE);
		assertEquals(3, distinctRows(list, R.id.txtshoutitle).size());
		// Reaching the end of the list must not append the same favourites again as a further
		// page.
		scrollToEnd(screen, list);
		assertEquals(3, distinctRows(list, R.id.txtshoutitle).size());

		// A fourth favourite is added after the first load. The refresh must then show four rows,
		// not the old three with the four appended.
		NetUtil.getResult(NetUtil.testContentSetByAdd("1122", null, null, null, Subject.getSessionkey()));
		refresh.performClick();
		waitUntil(() -> loading.getVisibility() != View.VISIBLE);
		assertEquals(4, distinctRows(list, R.id.txtshoutitle).size());
	}

	@Test
	public void refreshWhileSignedOutAsksToSignIn() {
		// No sign-in ran and the @Before cleared the session, so the refresh has no session to
		// send.
		ShoucangActivity screen = Robolectric.buildActivity(ShoucangActivity.class).setup().get();
		screen.findViewById(R.id.btnRefer).performClick();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.loginerror), shadowOf(dialog).getMessage().toString());
	}
}
