/*
 * Runs a web login page in a WebView and hands the resulting session back to the calling activity.
 * WMWebview keeps every navigation inside the view. When a finished page's URL contains
 * top_session, it cuts the session key and user nick out of that URL and stores them through
 * static setters on Subject and UserSubject. It then puts them in the result Intent with RESULT_OK
 * and finishes; back() returns RESULT_CANCELED instead. A Timer ticks every 500 ms and posts to
 * the Handler to nudge the progress bar, while WebChrom overwrites the shared nowProgress with the
 * page's real progress; onDestroy cancels the timer.
 */
package omc.mmc.chaoman;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.entity.UserSubject;
import omc.mmc.chaoman.util.NetUtil;

public class LoginActivity extends BaseActivity {
	private WebView webView;
	private ImageView imgTool;
	private TextView tooltitle;
	private Button btnBack;
	private ProgressBar webpb;
	/**
	 * Start page of the login flow.
	 */
	private String loadurl="https://container.api.taobao.com/container?appkey=YOUR_APP_KEY&encode=utf-8";
    private String top_session;
	private Subject sub;
	private String result;
	private UserSubject usersub;
	/**
	 * Result Intent shared by the success path and the cancel path.
	 */
	private Intent intents=new Intent();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		init();
	}

	public void init(){
		webView=(WebView)findViewById(R.id.webviewlogin);
		imgTool=(ImageView)findViewById(R.id.imgBar);
		tooltitle=(TextView)findViewById(R.id.txttooltitle);
		btnBack=(Button)findViewById(R.id.btnBack);
		webpb=(ProgressBar)findViewById(R.id.probar);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportMultipleWindows(true);
		checkNet();
		webView.setWebViewClient(new  WMWebview());
		webView.setWebChromeClient(new WebChrom());
		webView.loadUrl(loadurl);
		task = new TimerTask() {//每隔500毫秒推进一次进度条
		public void run() {
				Message message = new Message();
				// At 100 or more the tick tells the handler to hide the bar; below that it asks
				// for a step. The nowProgress+=2 also advances the shared field, e.g. 40 sends 42
				// and leaves 42 for the next tick.
				if (nowProgress >= 100) {
					message.what = 2;
				} else {
					message.what = 1;
				}
				Bundle bundle=new Bundle();
				bundle.putInt("newProgress", nowProgress+=2);
				message.setData(bundle);
				// The timer runs off the UI thread, so the view change is posted through the
				// handler.
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 500, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(webView!=null&&webView.canGoBack()){
				webView.goBack();
			}else{
				this.finish();
			}
		}
		// Back is always consumed: it steps back in the web history when it can, otherwise it
		// closes the activity. Other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		timer.cancel();// 进度条计时器随页面结束
		super.onDestroy();
	}
	public void back(View view){
		setResult(RESULT_CANCELED, intents);
		this.finish();
	}
	private class WebChrom extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Window progress runs from 0 to 10000, hence the factor of 100. nowProgress then
			// takes the page's real value, so the timer's next step starts from it.
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress*100);
			nowProgress=newProgress;
			super.onProgressChanged(view, newProgress);
		}
	}
	private class WMWebview extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			// Loads every link in this same view and returns true, so no outside browser opens.
			view.loadUrl(url);			
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished(view, url);
			// Splitting on '=' makes req[2] the text after the second '=' and req[3] the text
			// after the third, each cut at its first '&'. For example, 'x?a=1&b=2&c=3&d' gives
			// parameters '2' and session '3'. A URL with fewer than three '=' signs, or with no
			// '&' after those values, throws here.
			if(url.contains("top_session")){
				String []req=url.split("=");
				int index=req[3].indexOf("&");
				top_session=req[3].substring(0,index);
				Subject.setSessionkey(top_session);
				int index1=req[2].indexOf("&");
				String top_parameters=req[2].substring(0,index1);
				// The nick is derived from the parameters value by NetUtil.
				String nick= NetUtil.ParametersName(top_parameters);
				UserSubject.setNick(nick);
				System.out.println("nick===="+nick);
				Bundle bund=new Bundle();
				bund.putString("sessionkey",top_session);
				bund.putString("usere_nick",nick);
				// The caller reads these under the keys sessionkey and usere_nick.
				intents.putExtras(bund);
				setResult(RESULT_OK, intents);
				finish();							
			}
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				    webpb.setVisibility(View.VISIBLE);
					break;
			case 1:
				webpb.setVisibility(View.VISIBLE);
				int newProgress = msg.getData().getInt("newProgress");
				// Timer steps never move the bar past 94; the bar is hidden once nowProgress
				// reaches 100.
				if (newProgress < 95) {
					changProgress(newProgress);
				}
				break;
               case 2:
            	webpb.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private TimerTask task;
	private int nowProgress;
	private final Timer timer = new Timer();
	private void changProgress(int newProgress) { 
		webpb.setProgress(newProgress);
	}
}
