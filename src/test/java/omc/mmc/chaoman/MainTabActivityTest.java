package omc.mmc.chaoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	@Test
	public void opensOnFeaturedTabAndSwitchesTabs() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		RadioGroup group = (RadioGroup) main.findViewById(R.id.main_radiogroup);

		assertEquals(5, group.getChildCount());
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(main.getCurrentActivity() instanceof JingActivity);

		((RadioButton) group.getChildAt(2)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, tabs.getCurrentTab());
		assertTrue(main.getCurrentActivity() instanceof HotDoorActivity);
		assertTrue(tabs.getCurrentView().isShown());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		JingActivity screen = Robolectric.buildActivity(JingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.reset();

		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.tuichu), shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
