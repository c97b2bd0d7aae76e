/*
 * Supplies a device identifier and the model name. GetIMEI returns the ID stored under key IMEI in
 * the private preferences file crab. On the first call it takes the telephony device ID, or builds
 * a substitute when that is null or shorter than 10 characters. It stores the result so later
 * calls return the same value until clearIMEI removes it.
 */
package oms.mmc.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 获取手机信息的方法
 *
 */
public class GetMobileInfo {

    private Context context;

    public GetMobileInfo(Context ac) {
        context = ac;
    }

    /**
     * 返回手机的IMEI号码
     */
    public String GetIMEI() {
        // 首先尝试从配置文件中读取
        SharedPreferences Oldprefs = context.getSharedPreferences("crab", Context.MODE_PRIVATE);
        String OldIMEI = Oldprefs.getString("IMEI", null);
        if (OldIMEI == null) {
            //尝试首先从API中取
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imeiStr = tm.getDeviceId();
            if (imeiStr == null || imeiStr.length() < 10) {
                //不存在
                String temp = System.currentTimeMillis() + "";
                // Example: millis 1300000000123 keeps its last 10 digits, 0000000123, then gains a
                // leading t and five digits 0–9, giving a 16-character ID.
                temp = temp.substring(temp.length() - 10, temp.length());
                temp = "t" + temp + MyRandom.nextInt(10) + MyRandom.nextInt(10) + MyRandom.nextInt(10) + MyRandom.nextInt(10) + MyRandom.nextInt(10);

                imeiStr = temp;
            }
            OldIMEI = imeiStr;

            // 写入配置文件
            SharedPreferences.Editor editor = context.getSharedPreferences("crab", Context.MODE_PRIVATE).edit();
            editor.putString("IMEI", OldIMEI);
            editor.commit();
        }
        return OldIMEI;
    }

    /**
     * 清除Preferences里面的IMEI值，
     */
    public void clearIMEI() {
        SharedPreferences.Editor editor = context.getSharedPreferences("crab", Context.MODE_PRIVATE).edit();
        // On Android a null value in putString removes the key, so the next GetIMEI call builds a
        // new ID.
        editor.putString("IMEI", null);
        editor.commit();
    }

    /**
     * 返回手机型号
     */
    public String GetMODEL() {
        return Build.MODEL;
    }
}
