/*
 * Opens an item's page from the picks list and checks the web screen. It must load the item's
 * click URL, leave keys other than back to the default handling, finish on back, and post no more
 * timer messages once destroyed.
 */
package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends StandInTestCase {

	@Test
	public void itemImageOpensItsPage() throws Exception {
		JingActivity list = Robolectric.buildActivity(JingActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listjingxuan);
		waitUntil(() -> rows.getAdapter() != null);
		// Clicking the image of row 2 starts WebActivity. The expected URL has the form the server
		// gives every item's click URL, with that row's id.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.img).performClick();
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

		ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, page).setup();
		WebActivity screen = controller.get();
		WebView web = (WebView) screen.findViewById(R.id.webview);
		assertEquals("http://item.example/item.htm?id=1023", shadowOf(web).getLastLoadedUrl());

		// Other keys, such as volume, are left to the default handling.
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Back is not checked for its return value, only for finishing the screen.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());

		// Once the screen is gone, its progress timer posts no more ticks.
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// This waits over a second of real time, so a timer still running after destroy would have
		// put message 1 or 2 on the handler by the check.
		Thread.sleep(1200);
		assertFalse(screen.handler.hasMessages(1) || screen.handler.hasMessages(2));
	}
}
