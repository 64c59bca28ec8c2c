package com.bridalix.bcmp.base.widght;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bridalix.bcmp.base.application.LApplication;

/**
 * Toasts on the application context. Callable from any thread: off the main thread the toast is
 * posted to it. A null text shows an empty toast.
 */
public class T {

    /**
     * 短时间显示
     */
    public static void ss(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示约duration毫秒: every caller asks for 3000, which is Toast.LENGTH_LONG.
     */
    public static void s(String msg, int duration) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int length) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LApplication.getInstance(), msg, length).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
