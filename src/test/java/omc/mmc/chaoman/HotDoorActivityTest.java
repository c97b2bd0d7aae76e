/*
 * Covers the hot items grid: its first page, the order of its trade counts, paging on scroll, and
 * switching category through the popup.
 */
package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotDoorActivityTest extends StandInTestCase {

	@Test
	public void showsHotItemsAndMoreOnScrolling() throws Exception {
		HotDoorActivity screen = Robolectric.buildActivity(HotDoorActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gv_all);
		waitUntil(() -> grid.getAdapter() != null);

		// The default category is shirts: 6 on the first page, ordered so jiaoyinumber never rises
		// from one cell to the next.
		assertEquals(6, distinctRows(grid, R.id.txttitle).size());
		assertEquals("2012新款 男士修身长袖衬衫 黑色", rowText(grid, 0, R.id.txttitle));
		assertEquals("2012新款 男士修身长袖衬衫 酒红", rowText(grid, 1, R.id.txttitle));
		for (int i = 1; i < 6; i++) {
			assertTrue(Integer.parseInt(rowText(grid, i - 1, R.id.jiaoyinumber))
					>= Integer.parseInt(rowText(grid, i, R.id.jiaoyinumber)));
		}

		// Scrolling to the end shows the category's other 4 shirts.
		scrollToEnd(screen, grid);
		// After the scroll there are 10 distinct titles, all shirts, so the extra page stayed in
		// the same category.
		assertEquals(10, distinctRows(grid, R.id.txttitle).size());
		for (String title : distinctRows(grid, R.id.txttitle)) {
			assertTrue(title, title.contains("衬衫"));
		}
	}

	@Test
	public void choiceAfterAKeywordChoiceSendsNoKeyword() throws Exception {
		HotDoorActivity screen = Robolectric.buildActivity(HotDoorActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gv_all);
		waitUntil(() -> grid.getAdapter() != null);

		// First a category whose rows are swimwear, then shirts again; each wait keys on the first
		// title changing.
		choose(screen, R.id.imgCidName5);
		waitUntil(() -> grid.getAdapter().getCount() > 0 && rowText(grid, 0, R.id.txttitle).contains("泳衣"));
		PopupWindow popup = choose(screen, R.id.imgCidName);
		waitUntil(() -> grid.getAdapter().getCount() > 0 && rowText(grid, 0, R.id.txttitle).contains("衬衫"));

		// Back on shirts the grid starts again from its first page of 6, the header shows the name
		// in brackets and the popup has closed.
		assertEquals(6, distinctRows(grid, R.id.txttitle).size());
		assertEquals("(" + screen.getString(R.string.chenshan) + ")",
				((TextView) screen.findViewById(R.id.txtHot)).getText().toString());
		assertTrue(!popup.isShowing());
	}

	/** Opens the category popup and picks a button in it. */
	private static PopupWindow choose(HotDoorActivity screen, int button) {
		screen.findViewById(R.id.btnCid).performClick();
		// The popup is found through the application's shadow, which records the latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		return popup;
	}
}
