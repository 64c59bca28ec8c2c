package com.bridalix.bcmp.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bridalix.bcmp.base.application.LApplication;

/**
 * Screen measures, recomputed on configuration changes.
 */
public class WindowUtil {

    /**
     * Width in pixels of the design drafts the layouts were drawn on.
     */
    private static final int DESIGN_WIDTH = 720;

    /**
     * 分辨率比率: the screen's current width over the design width, e.g. 1.5 for 1080 pixels.
     */
    public static float computeScaleRatio() {
        DisplayMetrics metrics = LApplication.getInstance().getResources().getDisplayMetrics();
        return (float) metrics.widthPixels / DESIGN_WIDTH;
    }

    /**
     * 屏幕旋转角度: 0, 90, 180 or 270 degrees (Surface.ROTATION_0 to ROTATION_270 are 0 to 3).
     */
    public static int computeWindowRotation() {
        WindowManager wm = (WindowManager) LApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation() * 90;
    }
}
