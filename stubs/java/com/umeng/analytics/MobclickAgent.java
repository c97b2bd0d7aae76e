package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent, which no registry here serves. It records nothing and
 * sends nothing; it only lets the screens that report to it run.
 */
public class MobclickAgent {

	/**
	 * Umeng's onError collects crash reports; here uncaught errors go untouched.
	 */
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
