/*
 * Shows a page in a WebView, taking the URL from the launching intent's extras, with a progress
 * bar fed from two sources. The chrome client writes real load progress into nowProgress. A timer
 * thread advances that same value by 2 every 500 ms and posts it to a main-thread Handler, which
 * moves or hides the bar. The timer runs from init until onDestroy cancels it. A stored isCmwap
 * preference, read again on each resume and pause, turns WebView platform notifications on and
 * off.
 */
package omc.mmc.chaoman;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class WebActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar webpb;
	private Button btnBack;
	private boolean isCmwap;
	private String loadUrl;
	private String UserId;
	/**
	 * Shared between the timer thread, which adds 2 per tick, and the chrome client's callback,
	 * which overwrites it with real progress.
	 */
	private int nowProgress;
	private final Timer timer = new Timer();
    private TimerTask task;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.webview);
		init();

	}

	public void init() {
		SharedPreferences passwdfile = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		UserId = passwdfile.getString("UserName", "");
		isCmwap = passwdfile.getBoolean("isCmwap", false);
		
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				// Bundle类型用于传递数据
				if (nowProgress >= 100) {
					message.what = 2;
				} else {
					message.what = 1;
				}
				Bundle bundle = new Bundle();
				nowProgress += 2;
				bundle.putInt("newProgress", nowProgress);
				message.setData(bundle);
				// 发送消息
				handler.sendMessage(message);
				}
			};
		// The first tick comes after 500 ms and then one every 500 ms, so without page progress
		// the value rises by 4 per second.
		timer.schedule(task, 500, 500);
		
		webView = (WebView) findViewById(R.id.webview);
		btnBack = (Button) findViewById(R.id.btnBack);
		webpb = (ProgressBar) findViewById(R.id.pb);
		// 接收
		Bundle bund = this.getIntent().getExtras();
		
		// Key priority is click_url, then url, then itemclick_url.
		if (bund.getString("click_url") != null) {
			loadUrl = bund.getString("click_url");
		}else if (bund.getString("url") != null) {
			loadUrl = bund.getString("url");
		}else if (bund.getString("itemclick_url") != null) {
			loadUrl = bund.getString("itemclick_url");
		}
		//判断网络
		checkNet();
		//设置加载
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setInitialScale(39);
		webView.setWebViewClient(new WNWebView());
		webView.setWebChromeClient(new WebChrom());
		// 不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 开始加载url
		webView.loadUrl(loadUrl);
	}

	// 返回上一页面
	public void back(View v) {
		finish();
	}

	// 取消cmwap 暂停
	@Override
	protected void onPause() {
		SharedPreferences passwdfile = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		isCmwap = passwdfile.getBoolean("isCmwap", false);

		// The preference is read again here, so a change made elsewhere applies on the next pause.
		if (isCmwap) {
			WebView.disablePlatformNotifications();
			Log.v("WebView", "onPause is cmwap");
		}
		super.onPause();
	}

	// 设置返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through the page history first and closes the screen only when there is no
			// earlier page.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
		// Back is consumed here; every other key gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// The progress timer ends with the screen.
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	// 加cmwap
	protected void onResume() {
		super.onResume();
		SharedPreferences passwdfile = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		isCmwap = passwdfile.getBoolean("isCmwap", false);
		if (isCmwap) {
			WebView.enablePlatformNotifications();
			webView.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");
			Log.v("WebView", "is cmwap");
		}
	}

	private class WebChrom extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView progress runs from 0 to 100 and window progress runs up to 10000, hence the
			// factor of 100; for example, 55 becomes 5500.
			WebActivity.this.getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, newProgress * 100);
			nowProgress = newProgress;
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can change views that the timer thread cannot.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				webpb.setVisibility(View.VISIBLE);
				break;
			case 1:
				webpb.setVisibility(View.VISIBLE);
				int newProgress = msg.getData().getInt("newProgress");
				// Values of 95 and above are not drawn, so the bar stays at its last value under
				// 95 until a what 2 message hides it.
				if (newProgress < 95)
					changProgress(newProgress);
				break;
			case 2:
				webpb.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void changProgress(int newProgress) {
		webpb.setProgress(newProgress);

	}

	private class WNWebView extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading each link in this same view and returning true keeps navigation inside the
			// app and in the page history that Back uses.
			view.loadUrl(url);
			return true;
		}
	}

}
