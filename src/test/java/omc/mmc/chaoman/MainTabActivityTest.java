/*
 * Checks the tab host: it opens on the featured tab, the radio buttons switch tabs, and back on a
 * tab asks before leaving.
 */
package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends StandInTestCase {

	@Test
	public void opensOnFeaturedTabAndSwitchesTabs() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		RadioGroup group = (RadioGroup) main.findViewById(R.id.main_radiogroup);

		// Five radio buttons drive the tabs; index 2 maps to the hot items tab.
		assertEquals(5, group.getChildCount());
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(main.getCurrentActivity() instanceof JingActivity);

		((RadioButton) group.getChildAt(2)).setChecked(true);
		// Idles the main looper so any work posted by the check change has run before the tab is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, tabs.getCurrentTab());
		assertTrue(main.getCurrentActivity() instanceof HotDoorActivity);
		assertTrue(tabs.getCurrentView().isShown());
	}

	@Test
	public void backKeyOnATabAsksBeforeExit() throws Exception {
		// A phone is in touch mode.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ListView featured = (ListView) main.getCurrentActivity().findViewById(R.id.listjingxuan);
		waitUntil(() -> featured.getAdapter() != null);
		// Other keys, such as volume, are left to the default handling.
		assertFalse(main.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// Back shows the exit question; the neutral button closes it and the main screen stays
		// open.
		AlertDialog dialog = pressBack(main);
		assertEquals(main.getString(R.string.tuichu), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		// The positive button on a fresh dialog finishes the main screen.
		pressBack(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	/**
	 * Resets the recorded dialogs first so the one returned is the dialog this back press opened;
	 * the key is sent as a full press, down then up.
	 */
	private static AlertDialog pressBack(MainTabActivity main) {
		ShadowDialog.reset();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
