package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends StandInTestCase {

	@Test
	public void itemImageOpensItsPage() throws Exception {
		JingActivity list = Robolectric.buildActivity(JingActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listjingxuan);
		waitUntil(() -> rows.getAdapter() != null);
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.img).performClick();
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

		WebActivity screen = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webview);
		assertEquals("http://item.example/item.htm?id=1023", shadowOf(web).getLastLoadedUrl());

		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}
}
