package com.bridalix.bcmp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.activity.GuideActivity;
import com.bridalix.bcmp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1 and J2: the splash's version check against the server's current version, and the update
 * dialog with its download.
 */
public class StartJobsTest extends AppTestBase {

    @Test
    public void explore() throws Exception {
        server.setAppVersion("1.1", "1.0");
        GuideActivity guide = start(GuideActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG: " + texts(d.getWindow().getDecorView()));
        System.out.println("EXT: " + Environment.getExternalStorageDirectory());
        click(d, "更新");
        waitFor(() -> server.log().toString().contains("/download/"));
        for (int i = 0; i < 10; i++) {
            System.out.println("LIST " + i + " " + java.util.Arrays.toString(Environment.getExternalStorageDirectory().list()));
            Thread.sleep(100);
        }
        File f = new File(Environment.getExternalStorageDirectory(), "商城1.1.jar");
        System.out.println("FILE exists before idle: " + f.exists() + " " + f.length());
        idleFor(100);
        System.out.println("FILE exists after idle: " + f.exists());
        System.out.println("NEXT: " + shadowOf(guide).peekNextStartedActivity());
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
