package com.bridalix.bcmp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridalix.bcmp.activity.GuideActivity;
import com.bridalix.bcmp.activity.LoginActivity;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.application.MApplication;
import com.baidu.mapapi.SDKInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against a fresh local shop server for each test. The app's
 * requests go to that server through the bcmp.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("bcmp.server", server.url());
        // MApplication.get() keeps the first application for good; Robolectric makes one per test.
        Field instance = MApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        System.clearProperty("bcmp.server");
        server.stop();
    }

    /**
     * Sends the app's requests to a port where nothing listens, as with the network down; returns
     * that address, which the failures' messages name.
     */
    protected String offline() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String address = "127.0.0.1:" + closed.getLocalPort();
            System.setProperty("bcmp.server", "http://" + address);
            return address;
        }
    }

    /** Waits for the toast that tells of a request to the offline address. */
    protected void waitForFailure(String address) {
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(address));
    }

    protected void online() {
        System.setProperty("bcmp.server", server.url());
    }

    /** Runs the main looper until the condition holds; server replies come from other threads. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting; server log: " + server.log());
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the given time pass on the main looper. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    protected <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that the given one started, checked to be of the expected type. */
    protected Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("no activity started");
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the app as the launcher does and follows the splash to the main screen. */
    protected MainActivity launch() {
        return launchMain().get();
    }

    /** As launch(), keeping the controller so that the main screen can be paused and resumed. */
    protected ActivityController<MainActivity> launchMain() {
        final GuideActivity guide = start(GuideActivity.class, new Intent());
        // the splash's 3 s timer starts only when the version reply has come in
        waitFor(() -> {
            idleFor(500);
            return shadowOf(guide).peekNextStartedActivity() != null;
        });
        return Robolectric.buildActivity(MainActivity.class, nextStarted(guide, MainActivity.class)).setup();
    }

    /** Gives the device a GPS fix, and its city to the geocoder, as the phone's location would. */
    protected void fix(double latitude, double longitude, String city) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(address));
    }

    /** The row at the position, scrolled into view and laid out. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** A finger tap on the row, for lists that watch touches (RecyclerItemClickListener). */
    protected void tap(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(100);
    }

    /** Logs in through the login screen. */
    protected void login(String user, String password) {
        final LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor(login::isFinishing);
    }

    protected void login() {
        login("13800000001", "123456");
    }

    /** Every text shown under the view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
