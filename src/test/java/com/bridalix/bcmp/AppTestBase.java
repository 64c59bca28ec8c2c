package com.bridalix.bcmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridalix.bcmp.activity.GuideActivity;
import com.bridalix.bcmp.activity.LoginActivity;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.application.MApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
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
        final GuideActivity guide = start(GuideActivity.class, new Intent());
        waitFor(() -> {
            idleFor(500);
            return shadowOf(guide).peekNextStartedActivity() != null;
        });
        return start(MainActivity.class, nextStarted(guide, MainActivity.class));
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
