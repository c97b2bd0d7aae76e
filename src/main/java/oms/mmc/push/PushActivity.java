/*
 * On creation, calls RemindReceiver.remind with itself and an empty Intent; it sets no content
 * view.
 */
package oms.mmc.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import oms.mmc.push.service.RemindReceiver;

/**
 * 推送操作事件
 * 
 *
 */
public class PushActivity extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RemindReceiver.remind(this, new Intent());
    }
}
