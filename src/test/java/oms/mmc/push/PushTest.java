/*
 * Tests push end to end against the local server. Opening PushActivity arms an hourly RTC_WAKEUP
 * alarm aimed at RemindReceiver; remind with isOpen 0 cancels it, and a time-change broadcast arms
 * it again. Firing the alarm starts TrendsService, which asks the server for a queued notice and
 * posts notification 181, or nothing. Each test starts with the push folder emptied, the
 * phone-state permission granted and the clock at noon of the current day.
 */
package oms.mmc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import omc.mmc.chaoman.StandInTestCase;
import omc.mmc.chaoman.WebActivity;
import oms.mmc.push.service.RemindReceiver;
import oms.mmc.push.service.TrendsService;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTestCase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	/**
	 * This is the folder where the app keeps its push state file, under the directory held in
	 * RemindReceiver's static sddir field.
	 */
	private final File dir = new File((File) ReflectionHelpers.getStaticField(RemindReceiver.class, "sddir"), "pushNotification");

	@Before
	public void freshDevice() {
		// A device whose push file is new, that lets the app read its phone state, at noon.
		for (File file : dir.exists() ? dir.listFiles() : new File[0]) {
			file.delete();
		}
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		// Only the hour is set, so the minutes and seconds of the real clock remain.
		SystemClock.setCurrentTimeMillis(noon.getTimeInMillis());
	}

	@Test
	public void armsTheHourlyAlarm() {
		Robolectric.buildActivity(PushActivity.class).setup();
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
		assertEquals(RemindReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// isOpen 0 turns push off, which must leave no alarm scheduled.
		RemindReceiver.remind(app, new Intent().putExtra("isOpen", 0));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Exactly one alarm means the time-change broadcast arms it again without a duplicate.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	/** Fires the armed alarm, and runs the service it starts as Android would, until it stops. */
	private Notification deliver() throws Exception {
		Robolectric.buildActivity(PushActivity.class).setup();
		// Sending the alarm's PendingIntent and idling the main looper delivers the broadcast to
		// RemindReceiver, which starts the service.
		shadowOf(alarms).peekNextScheduledAlarm().operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TrendsService.class.getName(), started.getComponent().getClassName());

		// The arguments are flags 0 and start id 1. The service's work ends when it stops itself,
		// and waitUntil polls for that, running the main looper as it waits.
		TrendsService service = Robolectric.buildService(TrendsService.class, started).create().startCommand(0, 1).get();
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		// 181 is the id the service posts under; getNotification gives null when nothing was
		// posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(181);
	}

	@Test
	public void postsTheQueuedNotice() throws Exception {
		// The server hands this notice only to a device registered for the plugin through
		// AndroidNotice_addPush, so the test passes only if the app registered first. sendtime is
		// in seconds, one second in the past.
		server.queueNotice("oms.jingmingyan", new JSONObject().put("title", "今日上新").put("action", "2")
				.put("actioncontent", "http://item.example/item.htm?id=1001").put("alert", "衬衫五折")
				.put("sound", "0").put("sendtime", System.currentTimeMillis() / 1000 - 1));
		Notification notification = deliver();

		assertNotNull(notification);
		assertEquals(app.getString(R.string.push_app_name), notification.tickerText.toString());
		assertEquals(R.drawable.push_icon, notification.icon);
		// The notification's RemoteViews are inflated into a throwaway FrameLayout so that their
		// texts can be read.
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("今日上新", ((TextView) shown.findViewById(R.id.push_remindText1)).getText().toString());
		assertEquals("衬衫五折", ((TextView) shown.findViewById(R.id.push_remindText2)).getText().toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(WebActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("http://item.example/item.htm?id=1001", opens.getStringExtra("click_url"));
	}

	@Test
	public void postsNothingWithoutANotice() throws Exception {
		// With no notice queued, the server answers status 0 and no notification 181 is posted.
		assertNull(deliver());
	}

	@Test
	public void unreadableStateFileStartsOverAndAction4OpensItsPage() throws Exception {
		dir.mkdirs();
		// The state file is filled with text that is not saved state; delivery must still go ahead
		// and post the notice.
		Files.write(new File(dir, "oms.jingmingyan_push.txt").toPath(), "not a saved state".getBytes());
		server.queueNotice("oms.jingmingyan", new JSONObject().put("title", "周末特价").put("action", "4")
				.put("actioncontent", "http://item.example/item.htm?id=1002").put("alert", "衬衫三折")
				.put("sound", "1").put("sendtime", System.currentTimeMillis() / 1000 - 1));
		Intent opens = shadowOf(deliver().contentIntent).getSavedIntent();
		assertEquals(WebActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("http://item.example/item.htm?id=1002", opens.getStringExtra("click_url"));
	}

	@Test
	public void stickyRestartWithoutIntentStops() {
		// A null intent is what a sticky service gets when it is restarted; the service must stop
		// itself.
		TrendsService service = Robolectric.buildService(TrendsService.class).create().get();
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
