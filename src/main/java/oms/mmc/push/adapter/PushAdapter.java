/*
 * Default click handling for push notifications. Each actionN wraps the given intent in an
 * activity PendingIntent with request code 0 and FLAG_UPDATE_CURRENT, so matching intents share
 * one pending intent and later calls overwrite its extras. Subclasses override single actions and
 * the plugin id.
 */
package oms.mmc.push.adapter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PushAdapter {

	public PendingIntent action1(Intent notificationIntent,Context context) {
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}

	public PendingIntent action2(final Intent notificationIntent,Context context) {
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}

	public PendingIntent action3(final Intent notificationIntent,Context context) {
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}

	public PendingIntent action4(Intent notificationIntent,Context context) {
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}

	public PendingIntent action5(Intent notificationIntent,Context context) {
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}

	/**
	 * Returns the package name cut after its third dot, keeping at most three segments. "a.b.c.d"
	 * becomes "a.b.c", and "a.b" stays "a.b" because the appended dot always gives at least one
	 * match.
	 */
	public String getPluginId(Context context) {
		int length = 4;
		String version = context.getPackageName() + ".";
		int d = -1;
		for (int i = 0; i < length-1; i++) {
			int t = version.indexOf(".", d + 1);
			if (t == -1) {
				break;
			}else{
				d = t; 
			}
		}
		version = version.substring(0, d);
		return version;
	}
}
