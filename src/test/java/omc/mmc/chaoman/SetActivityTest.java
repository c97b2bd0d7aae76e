/*
 * Checks that the settings screen's share button sends a plain-text mail intent and that feedback
 * opens a web page whose address ends in Base64-encoded device details.
 */
package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest extends StandInTestCase {

	@Test
	public void sharesByMailAndOpensFeedback() {
		SetActivity screen = Robolectric.buildActivity(SetActivity.class).setup().get();

		screen.findViewById(R.id.btnFen).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(screen.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(screen.getString(R.string.fenxiangtitle), share.getStringExtra(Intent.EXTRA_TEXT));

		screen.findViewById(R.id.btnYijian).performClick();
		// The feedback intent is read from the application's shadow rather than the activity's.
		Intent feedback = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The page is built from that intent to see which URL its WebView loads.
		WebActivity page = Robolectric.buildActivity(WebActivity.class, feedback).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		String prefix = "http://feedback.example/Index/message/mid/";
		assertEquals(prefix, url.substring(0, prefix.length()));
		// After the prefix, the Base64 text decodes to app name, device model, 1.0 and OS release
		// joined by #, ending in two more # marks.
		assertEquals(screen.getString(R.string.app_name) + "#" + Build.MODEL + "#1.0#" + Build.VERSION.RELEASE + "##",
				new String(Base64.getDecoder().decode(url.substring(prefix.length())), StandardCharsets.UTF_8));
	}
}
