/*
 * Runs a periodic push check driven by an hourly alarm. Every broadcast except a clock change
 * starts TrendsService through a TrendsAdapter whose onStart spawns a worker thread. The worker
 * picks a PushAdapter, then remindPush loads a NotificationData record from external storage,
 * registers the device and fetches a message over HTTP when due, shows it within its send window,
 * and writes the record back. The record's lock time stops runs less than 30 minutes apart from
 * repeating that work. Clock changes and boot re-arm the alarm through remind.
 */
package oms.mmc.push.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Time;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Calendar;

import oms.mmc.push.FontConversion;
import oms.mmc.push.GetMobileInfo;
import oms.mmc.push.HttpPostData;
import oms.mmc.push.MyRandom;
import oms.mmc.push.NotificationData;
import oms.mmc.push.R;
import oms.mmc.push.adapter.PushAdapter;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹钟广播接收器，此类设置闹钟，闹钟会周期性出发，执行广播接收器
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class RemindReceiver extends BroadcastReceiver {

	/**
	 * Resolved once when the class loads, so every instance builds filedir on the same root.
	 */
	private static File sddir = Environment.getExternalStorageDirectory();

	private String fileName = "_push.txt";

	private String filedir = sddir.getAbsolutePath() + "/pushNotification";

	/**
	 * Set by the worker thread before it calls remindPush, which reads it for the plugin id and
	 * the click intents.
	 */
	private PushAdapter pushAdapter;

	/**
	 * Delay in milliseconds before the worker starts its run. It is static: 5 normally, 8000 after
	 * boot, and reset to 5 after each run.
	 */
	private static int sleeptime = 5;

	/**
	 * 接受广播时的操作
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A clock change only re-arms the alarm with a fresh start time; no push check runs.
		if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {

			remind(context, new Intent());

		} else {

			// onStart reads the "intent" and "startId" entries from the adapter's data map; a
			// missing startId throws NullPointerException when it is unboxed.
			TrendsAdapter<TrendsService> trendsAdapter = new TrendsAdapter<TrendsService>() {
				public void onStart() {
					trendsComponent.superOnStart((Intent) this.getData("intent"), (Integer) this.getData("startId"));

					// The work runs off the calling thread because remindPush makes network calls
					// and sleeps five seconds before saving.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(sleeptime);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							// Workers that lock on the same component run one at a time, which
							// keeps their reads and writes of the data file apart.
							synchronized (trendsComponent) {
								try {
									// Loaded by name at run time; if the class is absent or can't
									// be instantiated, the default PushAdapter is used instead.
									Class<?> cls = context.getClassLoader().loadClass("oms.mmc.push.adapter.MyPushAdapter"); // 自定义类名
									pushAdapter = (PushAdapter) cls.newInstance();
								} catch (Exception e) {
									pushAdapter = new PushAdapter();
									e.printStackTrace();
								}
								 remindPush(trendsComponent);
								sleeptime = 5;
								trendsComponent.finish();
							}
						};
					});
					thread.start();
				}
			};
			trendsAdapter.post(context, new Intent().setClass(context, TrendsService.class));
			// sleeptime is read only when the worker begins sleeping, so the 8000 ms set here
			// after post applies if the worker hasn't started yet.
			if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				sleeptime = 8000;
				remind(context, new Intent());
			}
			System.out.println(context.getPackageName() + ":" + "push");
		}
	}

	/**
	 * Called from the worker thread with pushAdapter already set. All state that persists between
	 * runs lives in nfd, which each step below reads and updates.
	 */
	private void remindPush(Context context) {
		Time time = new Time();
		long nowTime = System.currentTimeMillis();
		time.setToNow();
		// 开始接收数据
		// 1、判断本地是否有文件
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		NotificationData nfd = null;
		File fildr = new File(filedir);
		fildr.mkdirs();
		// The file name is the plugin id plus "_push.txt", so each plugin keeps its own record in
		// the folder.
		String filePath = pushAdapter.getPluginId(context);
		File file = new File(fildr, filePath + fileName);
		try {
			fis = new FileInputStream(file);
			// The folder is shared, so only the saved NotificationData is read back from it.
			ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!NotificationData.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName());
					}
					return super.resolveClass(desc);
				}
			};
			nfd = (NotificationData) ois.readObject();
		} catch (FileNotFoundException e2) {
			nfd = new NotificationData();
			nfd.setLastNotificationTime(nowTime - 1000 * 60 * 60 * 24);
			nfd.setNotificationContent(null);
			e2.printStackTrace();
		} catch (Exception e) {
			// A file that can't be read back starts over as a new one, which is written below.
			nfd = new NotificationData();
			nfd.setLastNotificationTime(nowTime - 1000 * 60 * 60 * 24);
			e.printStackTrace();
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 设置30分钟锁时间
		long remindTimeNum = 1000 * 60 * 30;

		long lockTime = 0;
		if (nfd == null) {
			System.out.println(context.getPackageName() + ":" + "NotificationData null");
		} else {
			// Math.abs lets a lock time in the future count too. With a lock at 12:00 and the
			// clock moved back to 11:00, the gap is 3 600 000 ms, which exceeds 1 800 000, so the
			// run proceeds.
			lockTime = Math.abs(nowTime - nfd.getLockTime());
			System.out.println(context.getPackageName() + ":" + "lockTime=" + lockTime + "  " + remindTimeNum);
		}
		if (nfd != null && lockTime > remindTimeNum) {
			// The lock is saved right away, before the slow network steps, so a run that starts in
			// the meantime sees it and skips.
			nfd.setLockTime(nowTime);

			ObjectOutputStream oos = null;
			try {
				file.createNewFile();
				oos = new ObjectOutputStream(new FileOutputStream(file));
				oos.writeObject(nfd);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// 上传插件ID和设备号
			HttpPostData httpPostData = new HttpPostData();
			GetMobileInfo mobileInfo = new GetMobileInfo(context);
			String mobileid = mobileInfo.GetIMEI();
			// Registration is retried on every run until the server answers status 1; any
			// exception leaves firstUse set.
			if (nfd.isFirstUse()) {
				try {
					JSONObject jso2 = new JSONObject();
					jso2.put("pluginId", pushAdapter.getPluginId(context));
					jso2.put("mobileid", mobileid);
					String response = httpPostData.getData(new BasicNameValuePair("secretKey", "AndroidNotice_addPush"),
							new BasicNameValuePair("data", jso2.toString()), new BasicNameValuePair("action",
									"AndroidNotice_addPush"));
					JSONObject jnb = new JSONObject(response);
					if (jnb.getInt("status") == 1) {
						nfd.setFirstUse(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 2、获取发送信息、获取时间，判断条件用
			int hour = time.hour;// 获取当前小时
			int minute = time.minute;// 获取当前分钟
			long getDataTime = nfd.getLastGetDataTime();// 获取年月日的时间戳
			getDataTime = nowTime - getDataTime;
			// 判断下載网络时间合适否，并存储状态
			if (hour >= 10 && hour < 22 && (getDataTime > (1000l * 60 * 60 * 24) || getDataTime < (1000l * 60 * 60 * -12))) {
				try {
					System.out.println(context.getPackageName() + ":" + "push_get loading");
					JSONObject jso2 = new JSONObject();
					jso2.put("pluginId", pushAdapter.getPluginId(context));
					jso2.put("mobileid", mobileid);
					String response = httpPostData.getData(new BasicNameValuePair("secretKey", "AndroidNotice_getNotice"),
							new BasicNameValuePair("data", jso2.toString()), new BasicNameValuePair("action",
									"AndroidNotice_getNotice"));
					JSONObject jnb = new JSONObject(response);
					System.out.println(context.getPackageName() + ":" + "push_get=" + jnb.getInt("status"));
					// Status 1 stores the new message; any other status drops the pending content
					// so nothing stale is shown.
					if (jnb.getInt("status") == 1) {
						String jnbCt = jnb.getString("content");
						// Unless the push_language string resource is "1", the raw content goes
						// through FontConversion.simpleToCompl before it is parsed.
						if (!"1".equals(context.getString(R.string.push_language))) {
							jnbCt = FontConversion.simpleToCompl(jnbCt);
						}
						JSONObject job = new JSONObject(jnbCt);
						// 标题
						String title = getJsonString(job, "title");
						String action = getJsonString(job, "action");
						String actioncontent = getJsonString(job, "actioncontent");
						String content = getJsonString(job, "alert");
						String sound = getJsonString(job, "sound");
						// sendtime arrives in seconds. A missing key gives 0, which later selects
						// the 18:00 default.
						long sendtime = getJsonLong(job, "sendtime") * 1000l;
						long lastTime = nfd.getSendtime();

						nfd.setTitle(title);
						nfd.setNotificationContent(content);
						nfd.setAction(action);
						nfd.setActioncontent(actioncontent);
						nfd.setSendtime(sendtime);
						// A sound value of "0" leaves the notification defaults at 0; any other
						// value, including a missing key, uses the default sound.
						nfd.setSound("0".equals(sound) ? 0 : Notification.DEFAULT_SOUND);
					} else {
						nfd.setNotificationContent(null);
					}
					// 判断今天到哪个时间取信
					Calendar calendar = Calendar.getInstance();
					// 设置时间为10点钟
					calendar.set(Calendar.HOUR_OF_DAY, 10);
					// The next planned fetch is today at hour 10 with the current minutes, plus a
					// random offset of up to 12 hours. It is set even when the status isn't 1, but
					// not when the request throws.
					nfd.setLastGetDataTime(calendar.getTimeInMillis() + MyRandom.nextLong(0, 1000l * 60 * 60 * 12));
					// 结束
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Calendar stCalendar = Calendar.getInstance();
			// 如果存在时间，就取存在的时间，否则，取默认时间
			if (nfd.getSendtime() == 0) {
				stCalendar.set(Calendar.HOUR_OF_DAY, 18);
			} else {
				stCalendar.setTimeInMillis(nfd.getSendtime());
			}
			// 3、根据时间发送信息
			String strnew = nfd.getNotificationContent();// 内容
			System.out.println(context.getPackageName() + ":" + "notifyTime-" + stCalendar.getTime());
			// A message is shown only from its send time until 23:59 of the send day. A send time
			// of today 09:30 shows on any run between then and 23:59 today; one from yesterday is
			// not shown, and its content stays stored.
			if (nowTime > stCalendar.getTimeInMillis()) {
				stCalendar.set(Calendar.HOUR_OF_DAY, 23);
				stCalendar.set(Calendar.MINUTE, 59);
				if (nowTime < stCalendar.getTimeInMillis()) {
					if (strnew != null) {// 有信息，发送
						// The literal text "null" counts as no message.
						if (!strnew.equals("null")) {
							nfd.setLastNotificationTime(nowTime);
							String content[] = { nfd.getTitle(), strnew };
							// p holds the ticker string resource, the icon, notification id 181
							// and the defaults flags; the id also becomes each click intent's data
							// URI.
							int[] p = { R.string.push_app_name, R.drawable.push_icon, 181, nfd.getSound() };
							// Type 1 relaunches the app's own launch activity.
							if ("1".equals(nfd.getAction())) {// 1 打开应用启动页
								Intent notificationIntent = context.getPackageManager()
										.getLaunchIntentForPackage(context.getPackageName());
								notificationIntent.setAction(Intent.ACTION_MAIN);
								notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
								getNotification(context, p, pushAdapter.action1(notificationIntent, context), content);
							} else if ("2".equals(nfd.getAction())) {
								Intent notificationIntent = new Intent();
								notificationIntent.putExtra("action_content", nfd.getActioncontent());
								notificationIntent.setData(Uri.parse(p[2] + ""));
								// Type 2 hands the action content to the adapter; MyPushAdapter
								// turns it into WebActivity's click_url.
								getNotification(context, p, pushAdapter.action2(notificationIntent, context), content);
							} else if ("3".equals(nfd.getAction())) {// 3 打开uri（市场、浏览器等）
								Uri uri = Uri.parse(nfd.getActioncontent());
								Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
								notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getNotification(context, p, pushAdapter.action3(notificationIntent, context), content);
							} else if ("4".equals(nfd.getAction())) {
								Intent notificationIntent = new Intent();
								notificationIntent.putExtra("action_content", nfd.getActioncontent());
								notificationIntent.setData(Uri.parse(p[2] + ""));
								getNotification(context, p, pushAdapter.action4(notificationIntent, context), content);
							} else if ("5".equals(nfd.getAction())) {// 5 与4相同，交由action4处理
								Intent notificationIntent = new Intent();
								notificationIntent.putExtra("action_content", nfd.getActioncontent());
								notificationIntent.setData(Uri.parse(p[2] + ""));
								getNotification(context, p, pushAdapter.action4(notificationIntent, context), content);
							}
						}
					}
					// Content is cleared once the window is reached, whether or not a notification
					// was built (unknown action types included), so each message is shown at most
					// once.
					nfd.setNotificationContent(null);
				}
			}
			ObjectOutputStream oosSubmit = null;
			try {
				// After a 5 s pause, the whole record overwrites the file, including the lock,
				// fetch and content state.
				Thread.sleep(5000);
				// 更新到文件
				file.createNewFile();
				oosSubmit = new ObjectOutputStream(new FileOutputStream(file));
				oosSubmit.writeObject(nfd);
				System.out.println(context.getPackageName() + ":" + "submited");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (oosSubmit != null) {
					try {
						oosSubmit.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns null when the key is missing or can't be read, after logging the JSONException.
	 */
	private String getJsonString(JSONObject jnb, String key) {
		String res = null;
		try {
			res = jnb.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns 0 when the key is missing or isn't a number.
	 */
	private long getJsonLong(JSONObject jnb, String key) {
		long res = 0;
		try {
			res = jnb.getLong(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Builds a launcher intent for the given activity class, using the notification id as its
	 * data, then shows the notification through the PendingIntent overload.
	 */
	private static void getNotification(Context context, int[] p, @SuppressWarnings("rawtypes") Class enter, String[] remindTime) {
		Intent notificationIntent = new Intent(context, enter);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		notificationIntent.setData(Uri.parse(p[2] + ""));
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getNotification(context, p, contentIntent, remindTime);
	}

	/**
	 * Shows the message with the custom push_remind_info layout, where remindTime[0] is the title
	 * and remindTime[1] the text. FLAG_AUTO_CANCEL removes it on tap, and notifying under id p[2]
	 * replaces any earlier notification with that id.
	 */
	private static void getNotification(Context context, int[] p, PendingIntent piIntent, String[] remindTime) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 描述信息显示在状体栏
		StringBuffer tickerText = new StringBuffer(context.getResources().getString(p[0]));
		long when = System.currentTimeMillis();// 通知产生的时间
												// when,会在通知信息里显示
		Notification notification = new Notification(p[1], tickerText.toString(), when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 自动取消
		notification.defaults = p[3];
		notification.contentIntent = piIntent;
		// 下面这一行是设置自定义的状体栏内容布局
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.push_remind_info);

		contentView.setTextViewText(R.id.push_remindText1, remindTime[0]);
		contentView.setTextViewText(R.id.push_remindText2, remindTime[1]);
		contentView.setImageViewResource(R.id.push_remindImage, p[1]);
		notification.contentView = contentView;
		mNotificationManager.notify(p[2], notification);// 注册此通知
	}

	/**
	 * 设置闹钟时间
	 * 
	 * @param context
	 * @param intent 带 isOpen 参数，1 为开启，否则取消
	 */
	public static void remind(Context context, Intent intent) {
		// isOpen defaults to 1, so a plain intent turns the alarm on.
		int isOpen = intent.getIntExtra("isOpen", 1);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 设置调用Receiver的返回结果
		intent.setClass(context, RemindReceiver.class);
		// Request code 50 and the RemindReceiver class identify the alarm. Extras take no part in
		// intent matching, so enabling again replaces the alarm, and cancel finds it whatever
		// isOpen said.
		PendingIntent pi = PendingIntent.getBroadcast(context, 50, intent, PendingIntent.FLAG_UPDATE_CURRENT);// 50，标识的ID
		if (isOpen == 1) {
			// The first check fires 30 minutes from now and then every hour, waking the device.
			mgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR, AlarmManager.INTERVAL_HOUR, pi);// 1小时提醒一次
		} else {
			mgr.cancel(pi);
		}
	}
}
