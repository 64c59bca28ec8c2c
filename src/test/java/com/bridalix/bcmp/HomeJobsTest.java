package com.bridalix.bcmp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;

import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.utils.LSharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends AppTestBase {

    @Test
    public void explore2() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9); fix.setLongitude(116.4); fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        android.location.Address a = new android.location.Address(java.util.Locale.CHINA);
        a.setLocality("北京市");
        shadowOf(com.baidu.mapapi.SDKInitializer.getGeocoder()).setFromLocation(java.util.Collections.singletonList(a));
        final MainActivity main = launch();
        final View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("贵州茅台飞天53度500ml"));
        System.out.println("CITY " + ((android.widget.TextView) main.findViewById(R.id.search_title_right)).getText());
        idleFor(2100);
        waitFor(() -> server.log().toString().contains("beijing/mobile/index.php act=home"));
        idleFor(500);
        System.out.println("CITY " + ((android.widget.TextView) main.findViewById(R.id.search_title_right)).getText());
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.index_page_dot_layout);
        System.out.println("DOTS " + dots.getChildCount());
        idleFor(7000);
        System.out.println("TEXTS " + texts(root));
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.index_hotlist);
        System.out.println("LIST count " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " h=" + list.getHeight()+ " header h=" + list.getChildAt(0).getHeight());
        list.scrollToPosition(3);
        idleFor(100);
        System.out.println("TEXTS " + texts(list));
        list.scrollToPosition(0);
        idleFor(100);
        // pull
        View ptr = main.findViewById(R.id.index_pull_to_refresh);
        long t = android.os.SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 20; i++) {
            ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, 100, 200 + i * 40, 0));
        }
        ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, 1000, 0));
        idleFor(2000);
        System.out.println("LOG " + server.log());
    }

    @Test
    public void explore() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        System.out.println("GPS enabled: " + lm.isProviderEnabled(LocationManager.GPS_PROVIDER) + " " + lm.getAllProviders());
        final MainActivity main = launch();
        final View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("贵州茅台飞天53度500ml"));
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : texts(d.getWindow().getDecorView())));
        idleFor(2500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.index_page_dot_layout);
        System.out.println("DOTS " + dots.getChildCount());
        LSharePreference sp = LSharePreference.getInstance(main);
        System.out.println("SP area " + sp.getString(Common.SP_AREA_CODE));
        System.out.println("SP rule " + sp.getString(Common.SP_RULE));
        System.out.println("SP city " + sp.getString(Common.SP_CITY_SERVER));
        System.out.println("LOG " + server.log());
    }
}
