/*
 * Checks that the category screen fills its expandable list with three groups of names and that
 * tapping a child opens the item list for that category.
 */
package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExsplanFenLeiActivityTest {

	@Test
	public void childOpensItsCategoryList() {
		ExsplanFenLeiActivity screen = Robolectric.buildActivity(ExsplanFenLeiActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expanlistView);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals(screen.getString(R.string.pixie), list.getExpandableListAdapter().getChild(0, 5));

		list.expandGroup(0);
		// After group 0 is expanded, flat position 0 is its header and 1 to 6 are its children, so
		// position 6 is child 5, the same one checked above.
		list.performItemClick(null, 6, 0);

		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
		// The child's category id, search keyword and display name travel as the cid, keyword and
		// women extras.
		assertEquals(50012906L, started.getLongExtra("cid", 0));
		assertEquals("休闲 商务 皮鞋", started.getStringExtra("keyword"));
		assertEquals(screen.getString(R.string.pixie), started.getExtras().getString("women"));
	}

	@Test
	public void groupsHoldTheMappedCategories() {
		ExsplanFenLeiActivity screen = Robolectric.buildActivity(ExsplanFenLeiActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expanlistView);
		// Expected names per group in display order; each group's child count and each child text
		// are compared against these resources.
		int[][] names = {
				{ R.string.chenshan, R.string.xifutaozhuang, R.string.xifu, R.string.xiku, R.string.xiuxianku, R.string.pixie },
				{ R.string.xiuxianku, R.string.niuzaiku, R.string.tixu, R.string.xiezi, R.string.meilipeijian },
				{ R.string.xiuxianyi, R.string.yule } };
		for (int group = 0; group < names.length; group++) {
			assertEquals(names[group].length, list.getExpandableListAdapter().getChildrenCount(group));
			for (int child = 0; child < names[group].length; child++) {
				assertEquals(screen.getString(names[group][child]), list.getExpandableListAdapter().getChild(group, child));
			}
		}
	}
}
