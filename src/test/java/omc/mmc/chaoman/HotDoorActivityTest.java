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
	public void showsHotItemsAndSwitchesCategory() throws Exception {
		HotDoorActivity screen = Robolectric.buildActivity(HotDoorActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gv_all);
		waitUntil(() -> grid.getAdapter() != null);

		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("2012新款 男士修身长袖衬衫 黑色", rowText(grid, 0, R.id.txttitle));
		assertEquals("2012新款 男士修身长袖衬衫 酒红", rowText(grid, 1, R.id.txttitle));
		for (int i = 1; i < 6; i++) {
			assertTrue(Integer.parseInt(rowText(grid, i - 1, R.id.jiaoyinumber))
					>= Integer.parseInt(rowText(grid, i, R.id.jiaoyinumber)));
		}

		screen.findViewById(R.id.btnCid).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.imgCidName9).performClick();
		waitUntil(() -> rowText(grid, 0, R.id.txttitle).contains("T恤"));

		assertEquals("2012新款 男士印花T恤 藏青", rowText(grid, 0, R.id.txttitle));
		assertEquals("(" + screen.getString(R.string.tixu) + ")",
				((TextView) screen.findViewById(R.id.txtHot)).getText().toString());
		assertTrue(!popup.isShowing());
	}
}
