/*
 * Signs a user in through the login callback and checks the result handed back to the caller, then
 * that a destroyed login screen stops its progress ticks.
 */
package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.entity.UserSubject;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StandInTestCase {

	@Test
	public void callbackSignsTheUserIn() throws Exception {
		LoginActivity login = signIn(new Intent(), "潮男小王");

		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Intent result = shadowOf(login).getResultIntent();
		// The result carries the nickname under the key usere_nick, spelled as the screen uses it,
		// along with the current session key.
		assertEquals("潮男小王", result.getStringExtra("usere_nick"));
		assertEquals(Subject.getSessionkey(), result.getStringExtra("sessionkey"));
		assertEquals("潮男小王", UserSubject.getNick());

		// Once a sign-in screen is gone, its progress timer posts no more ticks.
		LoginActivity closed = Robolectric.buildActivity(LoginActivity.class).setup().destroy().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Sleeping 1.2 s gives any repeating tick time to post again before the handler is checked
		// for what 1 or 2.
		Thread.sleep(1200);
		assertFalse(closed.handler.hasMessages(1) || closed.handler.hasMessages(2));
	}
}
