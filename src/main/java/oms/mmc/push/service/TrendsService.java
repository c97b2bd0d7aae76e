package oms.mmc.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TrendsService extends Service {
	
	private TrendsAdapter<TrendsService> trendsAdapter;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private int openCount=0;
	
	@Override
	public void onStart(Intent intent, int startId) {
		// The adapter is looked up by the "TrendsAdapter" extra; each start overwrites the field,
		// so onDestroy only reaches the adapter from the most recent start. A sticky restart
		// brings no intent, and so no adapter.
		trendsAdapter = (TrendsAdapter<TrendsService>) TrendsAdapter.trendsMap.get(intent == null ? null : intent.getStringExtra("TrendsAdapter"));
		openCount++;
		if (trendsAdapter != null) {
			// Removing the entry makes each adapter usable by one start only.
			TrendsAdapter.trendsMap.remove(intent.getStringExtra("TrendsAdapter"));
			trendsAdapter.setTrendsComponent(this);
			trendsAdapter.putData("intent", intent);
			trendsAdapter.putData("startId", startId);
			trendsAdapter.onStart();
		} else {
			// With no adapter found, this start is undone at once.
			finish();
		}
	}

	@Override
	public void onDestroy() {
		if (trendsAdapter != null) {
			trendsAdapter.onDestroy();
		}
		super.onDestroy();
	}
	
	public void superOnStart(Intent intent, int startId){
		super.onStart(intent, startId);
	}
	
	public void finish(){
		// Stops only when every counted start has been finished.
		if(--openCount < 1){
			super.stopSelf();
		}
	}

}
