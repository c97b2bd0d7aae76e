/*
 * Exercises the search screen: results with paging and item taps, a second and a failed search on
 * the same screen, and empty or unknown keywords.
 */
package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends StandInTestCase {

	/**
	 * Builds a fresh search screen, types the keyword into its text field and presses search.
	 */
	private SearchActivity search(String keyword) throws Exception {
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText text = (EditText) screen.findViewById(R.id.search_text);
		// Robolectric's activity reports focus only as told: the text field holds it.
		shadowOf(screen).setCurrentFocus(text);
		text.setText(keyword);
		screen.findViewById(R.id.search_button).performClick();
		return screen;
	}

	@Test
	public void listsResultsAndOpensTheItem() throws Exception {
		SearchActivity screen = search("牛仔裤");
		ListView list = (ListView) screen.findViewById(R.id.listSearch);
		waitUntil(() -> list.getAdapter() != null);

		// The first page gives 6 results, then 10 after scrolling to the end.
		assertEquals(6, distinctRows(list, R.id.txtsearchtitle).size());
		assertEquals("2012新款 男士直筒牛仔裤 黑色", rowText(list, 0, R.id.txtsearchtitle));
		scrollToEnd(screen, list);
		assertEquals(10, distinctRows(list, R.id.txtsearchtitle).size());
		// Position 1 is the second result, whose click_url carries id 1072.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://item.example/item.htm?id=1072", started.getStringExtra("click_url"));

		// A second keyword on the same screen lists its own matches from the first page.
		((EditText) screen.findViewById(R.id.search_text)).setText("衬衫");
		screen.findViewById(R.id.search_button).performClick();
		waitUntil(() -> rowText(list, 0, R.id.txtsearchtitle).contains("衬衫"));
		for (String title : distinctRows(list, R.id.txtsearchtitle)) {
			assertTrue(title, title.contains("衬衫"));
		}
		// The second search replaces the rows rather than adding to them: 6 shirts, and position 1
		// now opens id 1002.
		assertEquals(6, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("http://item.example/item.htm?id=1002",
				shadowOf(screen).getNextStartedActivity().getStringExtra("click_url"));

		// A keyword with no match leaves those rows, and a tap opens the row shown.
		((EditText) screen.findViewById(R.id.search_text)).setText("不存在的商品");
		screen.findViewById(R.id.search_button).performClick();
		// Waits for the erroritem toast that marks the failed search before tapping.
		waitUntil(() -> screen.getString(R.string.erroritem).equals(ShadowToast.getTextOfLatestToast()));
		list.performItemClick(null, 1, 1);
		assertEquals("http://item.example/item.htm?id=1002",
				shadowOf(screen).getNextStartedActivity().getStringExtra("click_url"));
	}

	@Test
	public void emptyKeywordAsksForOne() throws Exception {
		// An empty keyword gets the sousuotiaojian toast and no list is built.
		SearchActivity screen = search("");
		waitUntil(() -> ShadowToast.getLatestToast() != null);

		assertTrue(ShadowToast.showedToast(screen.getString(R.string.sousuotiaojian)));
		assertNull(((ListView) screen.findViewById(R.id.listSearch)).getAdapter());
	}

	@Test
	public void unknownKeywordFindsNothing() throws Exception {
		// On a fresh screen an unknown keyword leaves the list with no adapter at all, unlike the
		// repeated search above.
		SearchActivity screen = search("不存在的商品");
		waitUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals(screen.getString(R.string.erroritem), ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) screen.findViewById(R.id.listSearch)).getAdapter());
	}
}
