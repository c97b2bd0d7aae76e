/*
 * Backs a settings screen on which two buttons share one click listener that dispatches on view
 * id. The share button sends a plain-text ACTION_SEND intent with the app name as subject and a
 * share message as body. The feedback button builds a device description, encodes it with
 * UtilsTools.encode, and opens the resulting feedback URL in WebActivity. init looks up the
 * screen's other views but attaches no behaviour to them.
 */
package omc.mmc.chaoman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.entity.UserSubject;
import oms.mmc.push.UtilsTools;

public class SetActivity extends BaseActivity {
	private ImageView imgViewset;
	private TextView txtset, txtTui, txtXitong, txtFankui;
	private Button btnFen, btnVersion, btnYijian;
	private Subject sub;
	private PopupWindow window;
	private UserSubject user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seting);
		init();
	}

	public void init() {
		ScrollView view = (ScrollView) findViewById(R.id.sviewSet);
		txtset = (TextView) findViewById(R.id.txtToolSet);
		imgViewset = (ImageView) findViewById(R.id.imgToolset);
		txtTui = (TextView) findViewById(R.id.txtTui);
		btnFen = (Button) findViewById(R.id.btnFen);
		// Each button gets its own MyOnclick instance, and both reach the same switch in onClick.
		btnFen.setOnClickListener(new MyOnclick());
		txtXitong = (TextView) findViewById(R.id.txtXitong);
		btnVersion = (Button) findViewById(R.id.btnVersion);
		txtFankui = (TextView) findViewById(R.id.txtFankui);
		btnYijian = (Button) findViewById(R.id.btnYijian);
		btnYijian.setOnClickListener(new MyOnclick());
	}

	public void fenxiang() {
		Intent mEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
		String strEmailReciver[] = new String[] { "" };
		String strEmailCc[] = new String[] { "" };
		// The text/plain type lets any app that accepts plain text handle the send.
		mEmailIntent.setType("text/plain");
		mEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				strEmailReciver);
		mEmailIntent.putExtra(android.content.Intent.EXTRA_CC, strEmailCc);
		mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.app_name));
		mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				getString(R.string.fenxiangtitle));
		// Started directly without a chooser, so the platform decides how the matching apps are
		// offered.
		startActivity(mEmailIntent);
	}

	/**
	 * Builds and shows a two-button dialog whose title, message and button labels all come from
	 * string resources.
	 */
	public void showDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage(R.string.tishi);
		build.setTitle(R.string.shanchucache);
		// 为对话框设置按钮
		build.setPositiveButton(R.string.queding,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		build.setNegativeButton(R.string.quxiao,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		build.show();
	}

	class MyOnclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Ids other than the two buttons fall through the switch and do nothing.
			switch (v.getId()) {
			case R.id.btnFen:
				fenxiang();
				break;
			case R.id.btnYijian:
				String sdkversion = android.os.Build.VERSION.RELEASE;
				String appname = SetActivity.this.getResources().getText(
						R.string.app_name).toString();
				String localtype = android.os.Build.MODEL;
				// Joins the fields with '#' and ends with "##", for example "Name#Model#1.0#13##";
				// the literal 1.0 is a double and appears as "1.0".
				String userInfo = appname + "#" + localtype + "#" + 1.0 + "#"
						+ sdkversion + "##";
				String loadurl = "http://feedback.example/Index/message/mid/"
						+ UtilsTools.encode(userInfo.getBytes());
				Bundle bund = new Bundle();
				bund.putString("url", loadurl);
				// Built with the application context, and WebActivity reads the address under the
				// "url" key, unlike the "click_url" key used by the search screen.
				Intent intent = new Intent(getApplicationContext(),
						WebActivity.class);
				intent.putExtras(bund);
				startActivity(intent);
				break;
			}
		}
	}
}
