package com.bridalix.bcmp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.activity.GuideActivity;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.utils.LSharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash's version check against the server's current version, and the update
 * dialog with its download. (The plain start to the home tab is AppStartTest.)
 */
public class StartJobsTest extends AppTestBase {

    /**
     * The app sends its own version (1.0); the same version written longer is no update.
     * Offline, the check fails and the splash goes on all the same. The app starts without the
     * phone-state right, which Android 10 and later never give it.
     */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void sameVersionOpensTheMainScreenAfterThreeSeconds() throws Exception {
        shadowOf(Shadow.newInstanceOf(TelephonyManager.class)).setReadPhoneStatePermission(false);
        server.setAppVersion("1.0.0", "1.0");
        GuideActivity guide = checkedGuide("0");
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(2800);
        assertNull(shadowOf(guide).peekNextStartedActivity());
        idleFor(300);
        nextStarted(guide, MainActivity.class);

        offline();
        GuideActivity offline = start(GuideActivity.class, new Intent());
        waitFor(() -> {
            idleFor(500);
            return shadowOf(offline).peekNextStartedActivity() != null;
        });
        nextStarted(offline, MainActivity.class);
    }

    /**
     * Optional update: 稍后更新 goes on; 更新 downloads and drops the unsigned archive. A download
     * that fails offers the dialog again.
     */
    @Test
    public void optionalUpdateGoesOnLaterOrDownloads() throws Exception {
        server.setAppVersion("1.0.1", "1.0");
        GuideActivity guide = checkedGuide("1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("版本1.0.1") && shown.contains("更新") && shown.contains("稍后更新"));
        idleFor(5000);
        assertNull("waits for the user", shadowOf(guide).peekNextStartedActivity());
        click(dialog, "稍后更新");
        assertFalse(dialog.isShowing());
        nextStarted(guide, MainActivity.class);

        guide = checkedGuide("1");
        click(ShadowDialog.getLatestDialog(), "更新");
        final File file = new File(Environment.getExternalStorageDirectory(), "商城1.0.1.jar");
        // The file is saved off the main thread; the signature check runs on it.
        long end = System.currentTimeMillis() + 10000;
        while (!file.exists()) {
            assertTrue("not downloaded; server log: " + server.log(), System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        assertTrue(server.log().contains("GET /download/bcmp-1.0.1.apk"));
        waitFor(() -> !file.exists());
        idleFor(5000);
        assertNull("no install, no main screen", shadowOf(guide).peekNextStartedActivity());

        guide = checkedGuide("1");
        Dialog first = ShadowDialog.getLatestDialog();
        offline();
        click(first, "更新");
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "稍后更新");
        nextStarted(guide, MainActivity.class);
    }

    /** Forced update: 退出 ends without the main screen. */
    @Test
    public void forcedUpdateOffersOnlyUpdateOrQuit() {
        server.setAppVersion("2.0", "1.1");
        GuideActivity guide = checkedGuide("1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("版本2.0") && shown.contains("更新\n退出"));
        click(dialog, "退出");
        assertTrue(guide.isFinishing());
        idleFor(5000);
        assertNull(shadowOf(guide).peekNextStartedActivity());
    }

    /** Starts the splash and waits until its version check has come back with has_update. */
    private GuideActivity checkedGuide(final String hasUpdate) {
        final LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString(Common.SP_HAS_UPDATE, "");
        final GuideActivity guide = start(GuideActivity.class, new Intent());
        waitFor(() -> !sp.getString(Common.SP_HAS_UPDATE).isEmpty());
        assertEquals(hasUpdate, sp.getString(Common.SP_HAS_UPDATE));
        return guide;
    }

    private static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
