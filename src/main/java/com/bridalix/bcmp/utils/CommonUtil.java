package com.bridalix.bcmp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.bridalix.bcmp.base.application.LApplication;

/**
 * Small helpers on the application context.
 */
public class CommonUtil {

    /**
     * Taps closer together than this count as a double click.
     */
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * dp转px, rounded to the nearest pixel.
     */
    public static int dp2px(int dp) {
        float density = LApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * True when the previous tap was less than 500 ms ago; every call counts as a tap. The first
     * tap is never a double click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = lastClickTime > 0 && time - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = time;
        return fast;
    }

    /**
     * 本应用的包信息(versionName等)
     */
    public static PackageInfo getPackageInfo() {
        Context context = LApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Wi-Fi MAC address, used as the device id. Since Android 6 the system reports the fixed
     * "02:00:00:00:00:00" instead of the real address.
     */
    public static String getMac() {
        WifiManager wifi = (WifiManager) LApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
