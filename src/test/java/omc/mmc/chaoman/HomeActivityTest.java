/*
 * Opens the category item list with the extras the category screen sends, then checks the title
 * bar, paging and the search button.
 */
package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends StandInTestCase {

	@Test
	public void listsTheCategoryAndOpensSearch() throws Exception {
		Intent intent = new Intent().putExtra("cid", 50012906L).putExtra("keyword", "休闲 商务 皮鞋")
				.putExtra("women", "皮鞋");
		HomeActivity screen = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listimg);
		// Rows load off the UI thread, so the test waits for the adapter before reading them.
		waitUntil(() -> list.getAdapter() != null);

		assertEquals("皮鞋", ((TextView) screen.findViewById(R.id.txtTool)).getText().toString());
		// The first page shows 5 distinct titles; scrolling to the end loads the rest, 8 in all.
		assertEquals(5, distinctRows(list, R.id.txttitle).size());
		assertEquals("2012新款 男士休闲 商务 皮鞋 系带 黑色", rowText(list, 0, R.id.txttitle));
		scrollToEnd(screen, list);
		assertEquals(8, distinctRows(list, R.id.txttitle).size());

		screen.findViewById(R.id.searchbtn).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutKeywordListsTheWholeCategory() throws Exception {
		// Only cid and women are given, with no keyword, and the list still fills from the
		// category.
		Intent intent = new Intent().putExtra("cid", 50019081L).putExtra("women", "娱乐");
		HomeActivity screen = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listimg);
		waitUntil(() -> list.getAdapter() != null);

		assertEquals("2012新款 男士桌游卡牌 黑色", rowText(list, 0, R.id.txttitle));
	}
}
