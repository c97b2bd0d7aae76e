/*
 * Checks the featured list: its first page, paging to the end of the category, and the dialog
 * shown when no answer comes.
 */
package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JingActivityTest extends StandInTestCase {

	@Test
	public void listsFeaturedItems() throws Exception {
		JingActivity screen = Robolectric.buildActivity(JingActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listjingxuan);
		waitUntil(() -> list.getAdapter() != null);

		// The first page holds 5 of the category's 7 items.
		assertEquals(5, distinctRows(list, R.id.txttitle).size());
		assertEquals("2012新款 男士单排扣西服 黑色", rowText(list, 0, R.id.txttitle));
		assertEquals("2012新款 男士韩版西服 灰色", rowText(list, 3, R.id.txttitle));

		// The category has 7 items: the next page shows the last 2, and a further scroll adds none.
		scrollToEnd(screen, list);
		assertEquals(7, distinctRows(list, R.id.txttitle).size());
		scrollToEnd(screen, list);
		assertEquals(7, distinctRows(list, R.id.txttitle).size());
	}

	@Test
	public void emptyAnswerOffersRetry() throws Exception {
		// Stopping the server before the screen starts makes the very first load fail, which must
		// show the utilerror dialog rather than an empty list.
		server.stop();
		JingActivity screen = Robolectric.buildActivity(JingActivity.class).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.utilerror), shadowOf(dialog).getMessage().toString());
	}
}
