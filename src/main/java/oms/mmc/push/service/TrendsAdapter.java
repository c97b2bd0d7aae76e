/*
 * Hands an adapter object to an Activity or Service being started. post registers the adapter in
 * the static trendsMap under a fresh key and puts that key in the intent, so the started component
 * can look it up, attach itself through setTrendsComponent and call the empty hooks that
 * subclasses override. Extra values travel in the per-adapter data map.
 */
package oms.mmc.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 此类用于代理Activity、Service组件的启动
 * 
 * 
 */
public class TrendsAdapter<T extends Context> {
	static HashMap<String, TrendsAdapter<?>> trendsMap = new HashMap<String, TrendsAdapter<?>>();

	public static interface TrendsInterface{
		Class<Context> getMyClass();
	}

	protected T trendsComponent;

	// Shared by all adapters, so each post gets its own key in trendsMap.
	private static int trendsId = 0;

	private HashMap<String, Object> dataMap = new HashMap<String, Object>();

    public void onCreate(Bundle savedInstanceState) {}

	public void onStart() {}

	public void onStop() {}

	public void onDestroy() {}

    public void finish() {}

	@SuppressWarnings("unchecked")
	public void setTrendsComponent(T component) {
		trendsComponent = component;
	}

	public void putData(String key, Object data) {
		dataMap.put(key, data);
	}

	@SuppressWarnings("unchecked")
	public <V> V getData(String key) {
		return (V) dataMap.get(key);
	}

	public void post(Context context, Intent it) {
		trendsId++;
		String trendskey = "trends_" + trendsId;
		it.putExtra("TrendsAdapter", trendskey);
		trendsMap.put(trendskey, this);

		// The intent needs an explicit component, and its class name decides the start call. A
		// name containing neither word starts nothing, though the adapter stays registered.
		if (it.getComponent().getClassName().contains("Activity")) {
			context.startActivity(it);
		} else if (it.getComponent().getClassName().contains("Service")) {
			context.startService(it);
		}
	}
}
