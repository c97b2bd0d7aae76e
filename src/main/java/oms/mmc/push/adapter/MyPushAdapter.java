/*
 * Customizes push click handling: action types 2 and 4 both open WebActivity with the pushed
 * action content copied into the click_url extra. The plugin id is fixed instead of being derived
 * from the package name.
 */
package oms.mmc.push.adapter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import omc.mmc.chaoman.WebActivity;

/**
 * 消息服务的自定义点击触发
 * 
 */
@SuppressWarnings("unchecked")
public class MyPushAdapter extends PushAdapter {

	public PendingIntent action4(Intent notificationIntent, Context context) {
		return action2(notificationIntent,context);
	}

	public PendingIntent action2(Intent notificationIntent, Context context) {
		notificationIntent.putExtra("click_url", notificationIntent.getStringExtra("action_content"));
		notificationIntent.setClass(context, WebActivity.class);
		return super.action2(notificationIntent, context);
	}
	public String getPluginId(Context context) {
		return "oms.jingmingyan";
	}
}
