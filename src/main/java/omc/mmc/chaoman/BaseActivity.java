/*
 * Common base for the app's screens. Every subclass reports to the Umeng analytics agent on
 * create, pause and resume. It also gets a loading panel that slides in from above or slides out
 * upward, and a back key that asks for confirmation before finishing. A network check records in
 * the "UserInfo" preferences whether the active mobile connection uses a cmwap or uniwap access
 * point.
 */
package omc.mmc.chaoman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

/**
 * Activity公共基类
 */
public class BaseActivity extends Activity {
	ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 友盟错误统计
		MobclickAgent.onError(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	/**
	 * Reveals the loading panel. Each child fades from alpha 0 to 1 while moving from one own
	 * height above down to its place over 500 ms, and the 0.5 delay starts each next child 250 ms
	 * after the previous one.
	 */
	public void showProgressBar() {
		// 主布局动画
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation alp = new AlphaAnimation(0, 1);
		alp.setDuration(500);
		as.addAnimation(alp);
		TranslateAnimation tat = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		tat.setDuration(500);
		as.addAnimation(tat);
		LayoutAnimationController laac = new LayoutAnimationController(as, 0.5f);
		// The current layout must contain a RelativeLayout with id loading or, failing that,
		// loading3; the second id is only looked up when the first is absent.
		RelativeLayout layouts = (RelativeLayout) findViewById(R.id.loading);
		if (layouts == null) {
			layouts = (RelativeLayout) findViewById(R.id.loading3);
		}
		layouts.setVisibility(View.VISIBLE);
		layouts.setLayoutAnimation(laac);
	}

	/**
	 * Uses the same fade and 500 ms timing as showProgressBar, but slides children from their
	 * place up by one own height. INVISIBLE keeps the panel's space in the layout, unlike GONE.
	 */
	public void closeProgressBar() {
		// 主布局动画
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation alp = new AlphaAnimation(0, 1);
		alp.setDuration(500);
		as.addAnimation(alp);
		TranslateAnimation tat = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		tat.setDuration(500);
		as.addAnimation(tat);
		LayoutAnimationController laac = new LayoutAnimationController(as, 0.5f);
		RelativeLayout layouts = (RelativeLayout) findViewById(R.id.loading);

		if (layouts == null) {
			layouts = (RelativeLayout) findViewById(R.id.loading3);
		}

		layouts.setLayoutAnimation(laac);
		layouts.setVisibility(View.INVISIBLE);
	}

	/**
	 * 返回键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Only the first event of a held back key (repeat count 0) opens the dialog, so
		// auto-repeat does not stack several dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyEvent.getRepeatCount() == 0) {
				doExit();
			}
		}
		// Back is consumed here; every other key gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * Positive button finishes this activity; the neutral button only dismisses the dialog.
	 * Subclasses may override this to change what back does.
	 */
	protected void doExit() {
		new AlertDialog.Builder(BaseActivity.this).setTitle(R.string.tishi)
				.setMessage(R.string.tuichu)
				.setPositiveButton(R.string.queding, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						finish();
					}
				})
				.setNeutralButton(R.string.quxiao, new OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).show();
	}

	/**
	 * 检测网络设置，并记录是否需要cmwap代理
	 * 
	 * @return True为网络可用
	 */
	public boolean checkNet() {
		// 网络状态管理器
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active; that case takes the last
		// branch, stores false and returns false.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Every path writes isCmwap and commits before returning, so the stored flag always
		// reflects the latest check.
		SharedPreferences info_pf = getSharedPreferences("UserInfo",
				MODE_PRIVATE);
		Editor editor = info_pf.edit();
		if (info != null && info.isAvailable()) {
			// The type name is matched only as all upper case or all lower case.
			if (info.getTypeName().equals("MOBILE")
					|| info.getTypeName().equals("mobile")) {
				// Extra info holds the access point name. Only an exact "cmwap" or "uniwap" stores
				// true; for example "cmnet" stores false yet still returns true.
				if (info.getExtraInfo() != null
						&& (info.getExtraInfo().equals("cmwap") || info
								.getExtraInfo().equals("uniwap"))) {
					editor.putBoolean("isCmwap", true);
					editor.commit();
					Log.v("networkinfo", "ypeName：" + info.getTypeName()
							+ "ExtraInfo:" + info.getExtraInfo());
					return true;
				} else {
					editor.putBoolean("isCmwap", false);
					editor.commit();
					Log.v("networkinfo", "ypeName：" + info.getTypeName()
							+ "ExtraInfo:" + info.getExtraInfo());
					return true;
				}
			} else {
				editor.putBoolean("isCmwap", false);
				editor.commit();
				return true;
			}
		} else {
			editor.putBoolean("isCmwap", false);
			editor.commit();
			return false;
		}
	}
}
