/*
 * Drives the featured list's favourite button through sign-in and the three answers the
 * add-favourite task turns into toasts.
 */
package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddFavouriteTest extends StandInTestCase {

	@Test
	public void favouriteButtonSignsInThenAdds() throws Exception {
		JingActivity screen = Robolectric.buildActivity(JingActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listjingxuan);
		waitUntil(() -> list.getAdapter() != null);
		// Builds row 1 straight from the adapter and keeps its button, so every click below is on
		// the same item.
		View favourite = list.getAdapter().getView(1, null, list).findViewById(R.id.btnShoucang);

		favourite.performClick();
		// With no one signed in, the first click only opens the sign-in screen.
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		signIn(login, "型男阿杰");

		favourite.performClick();
		// The request runs off the UI thread, so its toast follows the server's answer.
		assertNull(ShadowToast.getLatestToast());
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(screen.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		// The server now records exactly one favourite, item 1022, for the signed-in user.
		assertEquals(Set.of("1022"), server.favouritesOf("型男阿杰"));

		favourite.performClick();
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		// A second add of the same item is answered as a duplicate.
		assertEquals(screen.getString(R.string.errsame), ShadowToast.getTextOfLatestToast());

		// No answer at all is a failure.
		server.stop();
		favourite.performClick();
		waitUntil(() -> ShadowToast.shownToastCount() == 3);
		// With the server gone the task receives null and falls through to the error toast.
		assertEquals(screen.getString(R.string.shoucangerror), ShadowToast.getTextOfLatestToast());
	}
}
