/*
 * Drives the main activity's tabs, its cart badge, its Back handling, the home page with banner,
 * ticker and hot list, the home shortcuts, and the choice of city and server, all under
 * Robolectric against the local server. The tests count server log lines to see which requests
 * were made, such as which site's index.php was hit, and read LSharePreference to see what the app
 * stored. Robolectric draws nothing, so the banner pager and pull to refresh are driven by
 * display(), which moves the clock and draws frame by frame. nextPage() and selectedDot() read the
 * banner dots to tell the current page.
 */
package com.bridalix.bcmp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.activity.GoodsListActivity;
import com.bridalix.bcmp.activity.LoginActivity;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.activity.NoticeDetailActivity;
import com.bridalix.bcmp.activity.PacketActivity;
import com.bridalix.bcmp.activity.SearchActivity;
import com.bridalix.bcmp.activity.SeckillActivity;
import com.bridalix.bcmp.activity.SelectCityActivity;
import com.bridalix.bcmp.activity.ShareActivity;
import com.bridalix.bcmp.activity.StoreBuyActivity;
import com.bridalix.bcmp.activity.UnionOrderActivity;
import com.bridalix.bcmp.activity.WebPageActivity;
import com.bridalix.bcmp.advtextswitcher.AdvTextSwitcher;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.utils.LSharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main tabs, the cart badge and leaving with Back; the home page and its shortcuts;
 * location, city and the city's server.
 */
public class HomeJobsTest extends AppTestBase {

    /**
     * The app's stored values; tests seed some of them before launch and read others afterwards.
     */
    private final LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
    /**
     * The location service whose shadow turns the GPS provider off and on.
     */
    private final LocationManager locationManager = (LocationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    /** Each tab shows its screen; a second visit finds the same screen with its content. */
    @Test
    public void tabsSwitchAndKeepTheirContent() {
        // Logs in first, so the fifth tab has a user to show.
        login();
        MainActivity main = home();
        String[] shows = {"贵州茅台飞天53度500ml", "葡萄酒", "新春白酒节", "泸州老窖特曲52度500ml", "张伟"};
        for (int i = 0; i < 5; i++) {
            tab(main, i);
            waitForText(main, shows[i]);
        }
        // The category fragment is taken by its tag, so the second visit can be checked to reuse
        // the very same instance.
        Fragment classes = main.getSupportFragmentManager().findFragmentByTag("classification");
        tab(main, 1);
        idleFor(100);
        assertSame(classes, main.getSupportFragmentManager().findFragmentByTag("classification"));
        assertTrue(texts(main.getWindow().getDecorView()).contains("葡萄酒"));
        tab(main, 0);
        idleFor(100);
        assertTrue(texts(main.getWindow().getDecorView()).contains("贵州茅台飞天53度500ml"));
        // One home request in all proves that returning to tab 0 did not fetch the home data
        // again.
        assertEquals(1, count("act=home op= "));
    }

    /** The cart badge and the home add to cart: the server's count, login asked for, 0 hides the badge. */
    @Test
    public void cartBadgeFollowsTheServerCount() {
        MainActivity main = home();
        TextView badge = main.findViewById(R.id.cart_num_flag);
        // Without a login the badge is invisible.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        addToCartFromHotList(main, 1);
        nextStarted(main, LoginActivity.class);
        // The guest click opened LoginActivity and sent no cart request.
        assertEquals(0, count("op=cart_add"));

        login();
        // Pause and resume make the main screen fetch the cart count for the logged-in user.
        resume(main);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("6", badge.getText().toString());
        addToCartFromHotList(main, 1);
        waitFor(() -> "7".equals(badge.getText().toString()));
        // Exactly one add was answered with 200, which moved the badge from 6 to 7.
        assertEquals(1, count("op=cart_add -> 200"));

        login("13900000002", "abc123");
        resume(main);
        // The second account's count hides the badge again.
        waitFor(() -> badge.getVisibility() == View.INVISIBLE);
    }

    /** Back once stays; the window closes after 2 s; twice within 2 s leaves. */
    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = home();
        back(main);
        assertFalse(main.isFinishing());
        // Real time past the 2 s window, so the next press counts as a first press again.
        Thread.sleep(2200);
        back(main);
        assertFalse("again a first press", main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // Every check is allowed except exit, which throws instead. A System.exit from the app
        // thus surfaces here as a SecurityException and the test JVM keeps running; the empty
        // checkPermission also lets the old manager be set back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            fail("the process was not ended");
        } catch (SecurityException e) {
            // The app asked to exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests run under the original manager.
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    /** The home data on screen, the stored lists, paging, the ticker, pull to refresh. */
    @Test
    public void homePageShowsTheServerData() {
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        String shown = texts(root);
        for (String s : new String[]{"白酒", "新春活动", "茅台", "待发货", "门店自提服务上线", "贵州茅台飞天53度500ml",
                "尊尼获加黑牌12年威士忌700ml", "合肥市"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The area list stored from the home data names the home site's district.
        assertTrue(sp.getString(Common.SP_AREA_CODE).contains("蜀山区"));
        assertTrue(sp.getString(Common.SP_RULE).contains("邀请好友领红包"));
        for (String image : new String[]{"ad-3", "brand-wuliangye", "brand-hennessy", "banner-b2c", "ico-send"}) {
            // Each image must have been requested from the server.
            waitFor(() -> server.log().contains("GET /img/" + image + ".png"));
        }
        AdvTextSwitcher ticker = main.findViewById(R.id.index_text_switcher);
        assertEquals("门店自提服务上线", ((TextView) ticker.getCurrentView()).getText().toString());
        // Three dots, one per banner page.
        assertEquals(3, dots(main).getChildCount());
        assertEquals(0, selectedDot(main));
        // Each nextPage call returns the newly selected dot, so the pager moves on by itself one
        // page at a time.
        assertEquals(1, nextPage(main));
        assertEquals(2, nextPage(main));
        // During the same frames the ticker has moved on to another notice.
        assertEquals("春节配送安排", ((TextView) ticker.getCurrentView()).getText().toString());

        RecyclerView list = main.findViewById(R.id.index_hotlist);
        assertEquals(7, list.getAdapter().getItemCount());
        // Scrolls to the seventh and last row so its texts can be read.
        list.scrollToPosition(6);
        idleFor(100);
        shown = texts(list);
        assertTrue(shown, shown.contains("轩尼诗VSOP白兰地700ml") && shown.contains("加入购物车"));
        list.scrollToPosition(0);
        idleFor(100);

        // After the pull, frames are shown until a second home request appears, giving up after 10
        // s of wall time.
        pull(main.findViewById(R.id.index_pull_to_refresh));
        long end = System.currentTimeMillis() + 10000;
        while (count("act=home op= ") < 2) {
            assertTrue("no refresh", System.currentTimeMillis() < end);
            display(main, 16);
        }
        // Further frames let the refresh reply be bound and the header scroll back.
        display(main, 1500);
        assertTrue(texts(root).contains("贵州茅台飞天53度500ml"));
    }

    /** The home shortcuts: the icons (types 0, 5, 6, 7), the images, the store button and the ticker. */
    @Test
    public void shortcutsOpenTheirScreens() {
        // Each home shortcut starts its screen with the extras shown.
        MainActivity main = home();
        click(main, R.id.wine_layout);
        Intent next = nextStarted(main, GoodsListActivity.class);
        assertEquals("34", next.getStringExtra("gc_id"));
        assertEquals("白酒", next.getStringExtra("title"));
        click(main, R.id.xo_layout);
        assertEquals("4", nextStarted(main, GoodsDetailActivity.class).getStringExtra("gc_id"));
        click(main, R.id.other_layout);
        assertEquals("send", nextStarted(main, UnionOrderActivity.class).getStringExtra("type"));
        click(main, R.id.index_image_one);
        nextStarted(main, SeckillActivity.class);
        click(main, R.id.index_image_two);
        nextStarted(main, ShareActivity.class);
        click(main, R.id.store_buy);
        // With no location fix the store screen gets an empty latlng.
        assertEquals("", nextStarted(main, StoreBuyActivity.class).getStringExtra("latlng"));
        click(main, R.id.index_text_switcher);
        next = nextStarted(main, NoticeDetailActivity.class);
        assertEquals("4", next.getStringExtra("notice_id"));
        assertEquals("门店自提服务上线", next.getStringExtra("title"));
        click(main, R.id.input_info_layout);
        // The hot words go to the search screen as one comma-joined string.
        assertEquals("茅台,五粮液,干红,威士忌,啤酒", nextStarted(main, SearchActivity.class).getStringExtra("hotsearch"));

        click(main, R.id.red_wine_layout);
        next = nextStarted(main, WebPageActivity.class);
        assertEquals(server.url() + "/html/active.html", next.getStringExtra("url"));
        // Starting the web page from the Intent shows its title and loads the same URL.
        WebPageActivity page = start(WebPageActivity.class, next);
        assertEquals("新春活动", ((TextView) page.findViewById(R.id.title_txt)).getText().toString());
        WebView web = page.findViewById(R.id.web_page_webview);
        assertEquals(server.url() + "/html/active.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The located city picks its site's server; that site's home page has one ad, icons off. */
    @Test
    public void locatedCityPicksItsServer() {
        // A location fix in Beijing before launch.
        fix(39.9, 116.4, "北京市");
        MainActivity main = home();
        assertEquals("北京市", city(main));
        // After the city's server has been stored, the idle and wait let the home data reload from
        // that site and replace the area list.
        waitFor(() -> !sp.getString(Common.SP_CITY_SERVER).isEmpty());
        idleFor(2000);
        waitFor(() -> sp.getString(Common.SP_AREA_CODE).contains("朝阳区")
                && !sp.getString(Common.SP_AREA_CODE).contains("蜀山区"));
        // The server URL now points at the located site's path.
        assertEquals(server.url() + "/beijing/mobile", sp.getString(Common.SERVER_URL));
        assertEquals("北京市", sp.getString(Common.SP_LAST_LOACTION));
        // One home request to that site and one banner dot.
        waitFor(() -> count("/beijing/mobile/index.php act=home") == 1 && dots(main).getChildCount() == 1);
        // With one page the dot never changes, so nextPage gives up after its 5 s and returns 0.
        assertEquals(0, nextPage(main));

        // On this site the four icons each open a goods list with a fixed gc_id.
        String[] fixed = {"34", "3", "8", "9"};
        int[] icons = {R.id.wine_layout, R.id.red_wine_layout, R.id.xo_layout, R.id.other_layout};
        for (int i = 0; i < 4; i++) {
            click(main, icons[i]);
            assertEquals(fixed[i], nextStarted(main, GoodsListActivity.class).getStringExtra("gc_id"));
        }
        click(main, R.id.store_buy);
        // latlng puts longitude first: the fix at 39.9, 116.4 is sent as "116.4,39.9".
        assertEquals("116.4,39.9", nextStarted(main, StoreBuyActivity.class).getStringExtra("latlng"));
        click(main, R.id.input_info_layout);
        assertEquals("二锅头,茅台,啤酒", nextStarted(main, SearchActivity.class).getStringExtra("hotsearch"));
    }

    /** SelectCityActivity lists the sites; a pick reloads home from it (two ads, icon 11). */
    @Test
    public void pickedCityReloadsTheHomePage() {
        // Before any city list has come in, the located city matches none and the screen stays.
        SelectCityActivity empty = start(SelectCityActivity.class, new Intent());
        // Clicking the located city does nothing, and the screen does not finish.
        empty.findViewById(R.id.location_city).performClick();
        assertFalse(empty.isFinishing());
        MainActivity main = home();
        waitFor(() -> !sp.getString(Common.SP_CITY_SERVER).isEmpty());
        // The city label starts SelectCityActivity for a result.
        click(main, R.id.search_title_right);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectCityActivity.class.getName(), request.intent.getComponent().getClassName());
        SelectCityActivity picker = start(SelectCityActivity.class, request.intent);
        // No fix was set, so the located city reads 定位失败 while the last city is kept.
        assertEquals("定位失败", ((TextView) picker.findViewById(R.id.location_city)).getText().toString());
        assertEquals("合肥市", ((TextView) picker.findViewById(R.id.last_city)).getText().toString());
        RecyclerView sites = picker.findViewById(R.id.server_recycler);
        // One line per site name.
        assertEquals("合肥\n北京\n上海\n", texts(sites));
        tap(sites, 0);
        assertTrue(picker.isFinishing());
        // Picking the first site finishes the picker with result code 987 and stores that site's
        // URL before the result is delivered.
        assertEquals(987, shadowOf(picker).getResultCode());
        assertEquals(server.url() + "/hefei/mobile", sp.getString(Common.SERVER_URL));
        // Robolectric does not pass results back by itself, so the picker's result is handed to
        // main here.
        shadowOf(main).receiveResult(request.intent, 987, shadowOf(picker).getResultIntent());
        assertEquals("合肥市", city(main));
        waitFor(() -> count("/hefei/mobile/index.php act=home") == 1 && dots(main).getChildCount() == 2);
        assertTrue(texts(main.getWindow().getDecorView()).contains("领红包"));

        // Two ads page on without end: the dot follows the page modulo two.
        assertEquals(1, nextPage(main));
        assertEquals(0, nextPage(main));
        assertEquals(1, nextPage(main));
        // On this site the first icon opens PacketActivity instead of a goods list.
        click(main, R.id.wine_layout);
        nextStarted(main, PacketActivity.class);
        click(main, R.id.other_layout);
        assertEquals("complete", nextStarted(main, UnionOrderActivity.class).getStringExtra("type"));
    }

    /** GPS off asks to turn it on; back from the settings, no fix: 定位失败 and the last city. */
    @Test
    public void gpsOffAsksAndNoFixKeepsTheLastCity() {
        // GPS is off at launch, and a last city is stored for the fallback.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        sp.setString(Common.SP_LAST_LOACTION, "上海市");
        MainActivity main = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("定位服务未开启，是否去设置？"));
        // Confirming closes the dialog and starts the location settings for a result.
        dialog.findViewById(R.id.gps_confirm).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // GPS is back on, and the settings screen returns with code 0 and no data, as after the
        // user presses Back.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowToast.reset();
        shadowOf(main).receiveResult(settings.intent, 0, null);
        // No fix arrives within the wait, so the toast says 定位失败 and the stored last city stays in
        // the title.
        idleFor(2100);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals("上海市", city(main));
    }

    // ---------------------------------------------------------------- helpers

    /** Launches the app and waits for the home page's data. */
    private MainActivity home() {
        MainActivity main = launch();
        // A hot-list name on screen means the home data has been bound.
        waitForText(main, "贵州茅台飞天53度500ml");
        return main;
    }

    private void waitForText(MainActivity main, String text) {
        waitFor(() -> texts(main.getWindow().getDecorView()).contains(text));
    }

    private int count(String part) {
        int n = 0;
        for (String line : server.log()) {
            // Counts every log line containing the given part, anywhere in the line.
            if (line.contains(part)) n++;
        }
        return n;
    }

    private void tab(MainActivity main, int index) {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // The tab's own view is clicked, as a user would, rather than setting the index.
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        idleFor(10);
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
    }

    private static String city(MainActivity main) {
        // The title's right label is where the home page shows the city.
        return ((TextView) main.findViewById(R.id.search_title_right)).getText().toString();
    }

    private static LinearLayout dots(MainActivity main) {
        return main.findViewById(R.id.index_page_dot_layout);
    }

    /** The one dot drawn selected. */
    private static int selectedDot(MainActivity main) {
        LinearLayout dots = dots(main);
        int selected = -1;
        // Fails if more than one dot is drawn selected, and returns -1 if none is.
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.icon_dot_sel) {
                assertEquals("one selected dot", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    private void addToCartFromHotList(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.index_hotlist);
        list.scrollToPosition(position);
        // A home reload can land meanwhile and lay the rows out anew.
        waitFor(() -> {
            idleFor(100);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // The holder is fetched again, so the click lands on the row laid out now.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_add_cart).performClick();
        idleFor(10);
    }

    private void resume(MainActivity main) {
        // Pause and then resume, so onResume runs again as on returning to the screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
    }

    private void back(MainActivity main) {
        // Down and up together make one full press of the Back key.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }



    /** A finger drawn down over the view and lifted. */
    private void pull(View view) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 200, moves 40 px every 20 ms for 20 steps to y 1000, and lifts
        // at 420 ms: an 800 px drag downward.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 200 + i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /**
     * Shows the window frame by frame: the clock moves on 16 ms, due tasks run, the window is
     * drawn. Robolectric draws no window, and scrolls (banner pager, pull to refresh) move only
     * when drawn; they repost themselves until done, so idling at a standing clock never ends.
     */
    private void display(MainActivity main, long millis) {
        View root = main.getWindow().getDecorView();
        // A canvas the size of the window to draw each frame into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // One round per 16 ms of clock; for millis 100 that is the rounds at 0, 16 and up to 96,
        // seven frames or 112 ms.
        for (long t = 0; t < millis; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 100 tasks per frame, so a task that keeps posting itself cannot hold the
            // loop.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) looper.runOneTask();
            root.draw(canvas);
            try {
                // One real millisecond per frame lets work on other threads, such as server
                // replies, move on.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Shows the window until the banner's next page is selected, at most 5 s. */
    private int nextPage(MainActivity main) {
        int from = selectedDot(main);
        // Shows 100 ms of frames at a time, up to 50 times, until the selected dot differs from
        // the starting one.
        for (int t = 0; t < 5000 && selectedDot(main) == from; t += 100) display(main, 100);
        return selectedDot(main);
    }
}
