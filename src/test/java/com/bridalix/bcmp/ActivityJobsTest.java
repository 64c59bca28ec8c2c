/*
 * Drives the app's activity screens (notices, flash sale, red packets, sharing and nearby stores)
 * in Robolectric against the shop server that AppTestBase starts for each test. Each test reaches
 * a screen the way a user would, from the main screen or the login screen. It takes the intent
 * that screen launched with nextStarted, which also checks the target class, and then starts that
 * intent with start or buildActivity. Replies come in on other threads, so every step that needs
 * server data first pumps the main looper with waitFor or idleFor. The private helpers at the end
 * find lists inside pagers and fragments, count adapter rows, read packet amounts and locate the
 * selected map marker.
 */
package com.bridalix.bcmp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bridalix.bcmp.activity.ConfirmOrderActivity;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.activity.HistoryPacketActivity;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.activity.NoticeDetailActivity;
import com.bridalix.bcmp.activity.PacketActivity;
import com.bridalix.bcmp.activity.SeckillActivity;
import com.bridalix.bcmp.activity.ShareActivity;
import com.bridalix.bcmp.activity.ShareRuleActivity;
import com.bridalix.bcmp.activity.StoreBuyActivity;
import com.bridalix.bcmp.activity.StoreBuyMapActivity;
import com.bridalix.bcmp.advtextswitcher.AdvTextSwitcher;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.response.bean.SeckillBean;
import com.bridalix.bcmp.response.bean.StoreBuyBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices, flash sale, red packets, sharing and nearby stores, from the screens a user
 * reaches them from, against the local shop server.
 */
public class ActivityJobsTest extends AppTestBase {

    /** The home ticker and both pages of the 活动 tab open the article of their notice. */
    @Test
    public void noticesFromTheTickerAndTheTabOpenTheirArticle() {
        final MainActivity main = launch();
        waitFor(() -> main.findViewById(R.id.index_text_switcher) != null);
        AdvTextSwitcher ticker = main.findViewById(R.id.index_text_switcher);
        // Lets five seconds pass on the main looper before the ticker is read; whichever notice
        // text is current then is what the click must open.
        idleFor(5000);
        String shown = ((TextView) ticker.getCurrentView()).getText().toString();
        ticker.performClick();
        Intent fromTicker = nextStarted(main, NoticeDetailActivity.class);
        assertEquals(shown, fromTicker.getStringExtra("title"));
        // Title and notice_id are checked as a pair, whichever notice is showing: for example,
        // title "春节配送安排" with id "5" becomes "春节配送安排 5", which is in the list.
        assertTrue(shown, Arrays.asList("门店自提服务上线 4", "春节配送安排 5", "新春白酒节 1")
                .contains(shown + " " + fromTicker.getStringExtra("notice_id")));

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.FRAGMENT_TAG_NOTICE);
        waitFor(() -> main.findViewById(R.id.notice_viewpager) != null);
        final ViewPager pager = main.findViewById(R.id.notice_viewpager);
        // rows returns -1 while a list has no adapter, so this can only hold once page 0 is bound
        // with 3 notices and page 1 with 5.
        waitFor(() -> rows(noticeList(pager, 0)) == 3 && rows(noticeList(pager, 1)) == 5);
        // tap sends a touch down and a touch up rather than calling performClick, because these
        // lists react to touches.
        tap(noticeList(pager, 0), 1);
        Intent active = nextStarted(main, NoticeDetailActivity.class);
        assertEquals("2", active.getStringExtra("notice_id"));
        pager.setCurrentItem(1);
        // Idles after switching pages so the pager settles; texts skips views that are not
        // VISIBLE.
        idleFor(500);
        assertTrue(texts(pager).contains("门店自提服务上线"));
        tap(noticeList(pager, 1), 4);
        Intent all = nextStarted(main, NoticeDetailActivity.class);
        assertEquals("5", all.getStringExtra("notice_id"));

        final NoticeDetailActivity article = start(NoticeDetailActivity.class, all);
        final WebView web = article.findViewById(R.id.notice_detail_webview);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so this waits
        // until the article HTML has been handed to the WebView.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("春节期间配送时间顺延"));
        assertTrue(texts(article.getWindow().getDecorView()).contains("春节配送安排"));
    }

    /**
     * The home seckill image opens the sessions as tabs, on the one running now; each page
     * lists its goods with prices, sold share and state, and a row opens the goods.
     */
    @Test
    public void flashSaleStartsOnTheRunningSessionAndOpensTheGoods() {
        final MainActivity main = launch();
        waitFor(() -> main.findViewById(R.id.index_image_one) != null);
        main.findViewById(R.id.index_image_one).performClick();
        // Built through the controller instead of start so the same controller can recreate the
        // activity at the end of the test.
        ActivityController<SeckillActivity> screen = Robolectric.buildActivity(SeckillActivity.class,
                nextStarted(main, SeckillActivity.class)).setup();
        final SeckillActivity sale = screen.get();
        final ViewPager pager = sale.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        idleFor(500);
        View tabs = sale.findViewById(R.id.indicator);
        // texts gives one line per visible TextView, so the indicator shows exactly five session
        // labels.
        assertEquals("00:00\n08:00\n12:00\n16:00\n20:00\n", texts(tabs));

        int hour = LocalTime.now().getHour();
        // Maps the wall-clock hour to a session index; at 13:00, for example, hour 13 fails `< 12`
        // and passes `< 16`, so running is 2. The test's expectations therefore depend on when it
        // runs.
        int running = hour < 8 ? 0 : hour < 12 ? 1 : hour < 16 ? 2 : hour < 20 ? 3 : 4;
        // Pager pages and tab-strip children sit two positions after the session index, so session
        // 2 is page 4.
        assertEquals(2 + running, pager.getCurrentItem());
        // The tab strip is the indicator's first child, and the running session's tab must be the
        // selected one.
        assertTrue(((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(2 + running).isSelected());
        // Per session: first goods' sale price, sold share and state; second goods' share and state.
        String[][] rows = {
                {"12.90", "100.0%", "已售罄", "40.0%", "马上抢"}, {"228.00", "40.0%", "马上抢", "75.0%", "马上抢"},
                {"318.00", "25.0%", "马上抢", "25.0%", "马上抢"}, {"199.00", "26.67%", "马上抢", "37.5%", "马上抢"},
                {"388.00", "15.0%", "马上抢", "30.0%", "马上抢"}};
        // saleList finds the page fragment by the tag a FragmentPagerAdapter gives it; the
        // fragment's root view is the goods list.
        RecyclerView list = saleList(sale, 2 + running);
        assertEquals(2, rows(list));
        String first = texts(list.getChildAt(0));
        String second = texts(list.getChildAt(1));
        // The expected row is picked by session; with running = 2 the first goods must show
        // "318.00", "已抢购25.0%" and "马上抢".
        assertTrue(first, first.contains(rows[running][0]) && first.contains("已抢购" + rows[running][1])
                && first.contains(rows[running][2]));
        assertTrue(second, second.contains("已抢购" + rows[running][3]) && second.contains(rows[running][4]));
        // Goods with no storage, or storage that is not a number, show no sold share.
        List<SeckillBean.SeckillGoods> goodsShown = SeckillActivity.list.get(2 + running).goods_list;
        goodsShown.get(0).goods_storage = "0";
        goodsShown.get(1).goods_storage = "";
        list.getAdapter().notifyDataSetChanged();
        idleFor(100);
        // Counts matches as split pieces minus one. Because texts ends every line with a newline,
        // a match at the end still leaves a trailing piece, so "a已抢购0.0%\nb已抢购0.0%\n" gives 3
        // pieces and a count of 2.
        assertEquals(2, texts(list).split("已抢购0.0%").length - 1);

        // Another session by its tab: an earlier one has ended, a later one has not begun.
        int other = running == 0 ? 1 : running - 1;
        ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(2 + other).performClick();
        idleFor(500);
        assertEquals(2 + other, pager.getCurrentItem());
        list = saleList(sale, 2 + other);
        assertTrue(texts(list).contains(other < running ? "秒杀结束" : "即将开秒"));

        tap(list, 1);
        Intent goods = nextStarted(sale, GoodsDetailActivity.class);
        String[] secondGoods = {"15", "8", "13", "16", "12"};
        // Row 1 is the session's second goods, so secondGoods holds that goods' gc_id for each
        // session index.
        assertEquals(secondGoods[other], goods.getStringExtra("gc_id"));

        // Re-created, as after a rotation, the pages keep their goods.
        screen.recreate();
        final ViewPager again = screen.get().findViewById(R.id.pager);
        waitFor(() -> again.getAdapter() != null);
        idleFor(500);
        assertEquals(2, rows(saleList(screen.get(), 2 + other)));
    }

    /**
     * Red packets and their status split: Me → 红包 lists the usable packets only, 历史红包 the used and
     * expired ones.
     */
    @Test
    public void packetsFromMeSplitUsableFromHistory() {
        // Logs in through the login screen before the main screen is launched.
        login();
        final MainActivity main = launch();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.FRAGMENT_TAG_ME);
        waitFor(() -> main.findViewById(R.id.me_red) != null);
        main.findViewById(R.id.me_red).performClick();
        final PacketActivity packets = start(PacketActivity.class, nextStarted(main, PacketActivity.class));
        final RecyclerView list = packets.findViewById(R.id.packet_recycler);
        // rows >= 0 only waits for an adapter to be set; the short idle then lets rows be laid out
        // before moneyOf reads child views.
        waitFor(() -> rows(list) >= 0);
        idleFor(100);
        // moneyOf reads laid-out children only, one amount per line, so this checks the order and
        // count of rows on screen.
        assertEquals("10元红包\n5元红包\n", moneyOf(list));
        assertEquals(View.GONE, packets.findViewById(R.id.use_no_packet).getVisibility());

        packets.findViewById(R.id.history_packet).performClick();
        final HistoryPacketActivity history = start(HistoryPacketActivity.class, nextStarted(packets, HistoryPacketActivity.class));
        final RecyclerView used = history.findViewById(R.id.packet_recycler);
        waitFor(() -> rows(used) >= 0);
        idleFor(100);
        // The history screen reuses the packet_recycler id, so the same helper reads its amounts.
        assertEquals("20元红包\n5元红包\n", moneyOf(used));
    }

    /**
     * Red packets in pick mode: checkout's 红包 row opens the usable packets (picking one is OrderJobsTest's
     * checkout). A user without packets gets an empty list and can still pick none.
     */
    @Test
    public void checkoutWithoutPacketsPicksNone() {
        // A second account, which this test expects to have no red packets.
        login("13900000002", "abc123");
        ConfirmOrderActivity checkout = checkout();
        Intent pick = nextStarted(checkout, PacketActivity.class);
        // The picker is opened with type "edit", the pick mode, unlike the plain list opened from
        // Me.
        assertEquals("edit", pick.getStringExtra("type"));
        final PacketActivity none = start(PacketActivity.class, pick);
        final RecyclerView empty = none.findViewById(R.id.packet_recycler);
        waitFor(() -> rows(empty) == 0);
        assertEquals(View.VISIBLE, none.findViewById(R.id.use_no_packet).getVisibility());
        none.findViewById(R.id.use_no_packet).performClick();
        assertTrue(none.isFinishing());
        // Hands the picker's result code and intent back to checkout as a result delivery would,
        // after which the packet row shows ">" with no amount.
        shadowOf(checkout).receiveResult(pick, shadowOf(none).getResultCode(), shadowOf(none).getResultIntent());
        assertEquals(">", ((TextView) checkout.findViewById(R.id.confirm_packet)).getText().toString());
    }

    /** The home share image sends the stored invite rule to a WeChat friend; 规则 opens the rules. */
    @Test
    public void shareSendsTheInviteAsAWebPage() {
        final MainActivity main = launch();
        waitFor(() -> main.findViewById(R.id.index_image_two) != null);
        main.findViewById(R.id.index_image_two).performClick();
        final ShareActivity share = start(ShareActivity.class, nextStarted(main, ShareActivity.class));
        share.findViewById(R.id.share_btn).performClick();
        // Waits until exactly one request has been recorded on MApplication.api.
        waitFor(() -> MApplication.api.getSentRequests().size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) MApplication.api.getSentRequests().get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("邀请好友领红包", req.message.title);
        assertEquals("好友注册下单，你我各得10元红包", req.message.description);
        // The page URL is built from the test server's address, so it follows whatever port that
        // server took.
        assertEquals(server.url() + "/html/invite.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);

        share.findViewById(R.id.title_right).performClick();
        start(ShareRuleActivity.class, nextStarted(share, ShareRuleActivity.class));
    }

    /**
     * With a fix in Hefei the home store button lists the stores nearest first, a row opens
     * the map on that store, a marker tap switches it, the panel folds, and the phone button
     * dials.
     */
    @Test
    public void nearbyStoresNearestFirstThenTheMap() {
        // The fix is set before launch, so the last known GPS location and the geocoder's city are
        // already there when the main screen asks for them.
        fix(31.86, 117.36, "合肥市");
        final MainActivity main = launch();
        waitFor(() -> main.findViewById(R.id.store_buy) != null);
        main.findViewById(R.id.store_buy).performClick();
        Intent open = nextStarted(main, StoreBuyActivity.class);
        // The extra puts longitude first, then latitude: the fix (31.86, 117.36) is sent as
        // "117.36,31.86".
        assertEquals("117.36,31.86", open.getStringExtra("latlng"));
        final StoreBuyActivity stores = start(StoreBuyActivity.class, open);
        final RecyclerView list = stores.findViewById(R.id.store_buy_recycler);
        waitFor(() -> rows(list) == 4);
        idleFor(100);
        StringBuilder names = new StringBuilder();
        // row scrolls each position into view first, so rows below the visible area are read too.
        for (int i = 0; i < 4; i++) {
            names.append(((TextView) row(list, i).findViewById(R.id.store_buy_name)).getText()).append('\n');
        }
        assertEquals("合肥庐阳店\n合肥包河店\n合肥蜀山店\n北京朝阳店\n", names.toString());

        tap(list, 1);
        Intent mapIntent = nextStarted(stores, StoreBuyMapActivity.class);
        final StoreBuyMapActivity map = start(StoreBuyMapActivity.class, mapIntent);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        assertEquals(4, baidu.getMarkers().size());
        // selected fails if more than one marker has the selected icon. Tapping list row 1 must
        // select marker 1.
        assertEquals(1, selected(baidu));
        View panel = map.findViewById(R.id.long_layout);
        assertTrue(texts(panel).contains("合肥包河店"));
        assertTrue(texts(panel), texts(panel).contains("合肥市共有4家门店"));

        // A marker click moves the selection without adding or removing markers.
        baidu.performMarkerClick(baidu.getMarkers().get(3));
        assertEquals(3, selected(baidu));
        assertEquals(4, baidu.getMarkers().size());
        assertTrue(texts(panel).contains("北京朝阳店"));

        // Folding hides the long panel and leaves the short line, which starts with the store's
        // name and its distance.
        map.findViewById(R.id.store_map_img).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(texts(map.findViewById(R.id.short_layout)).startsWith("北京朝阳店距您"));
        map.findViewById(R.id.short_show).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        map.findViewById(R.id.store_buy_phone).performClick();
        // Read straight from the shadow, since the dial intent has no app activity class for
        // nextStarted to check.
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-65550004", dial.getDataString());
    }

    /** Nearby stores with no location yet: every store is listed with its distance 未知. */
    @Test
    public void nearbyStoresWithoutAFixShowDistanceUnknown() {
        // No fix is given here, so the app has no location when it lists the stores.
        final MainActivity main = launch();
        waitFor(() -> main.findViewById(R.id.store_buy) != null);
        main.findViewById(R.id.store_buy).performClick();
        final StoreBuyActivity stores = start(StoreBuyActivity.class, nextStarted(main, StoreBuyActivity.class));
        final RecyclerView list = stores.findViewById(R.id.store_buy_recycler);
        waitFor(() -> rows(list) == 4);
        idleFor(100);
        String shown = texts(list);
        assertFalse(shown, shown.contains("km"));
        // With four stores, each must show 未知 once; the split count works as above.
        assertEquals(shown, 4, shown.split("未知").length - 1);

        // A store without coordinates opens the map on its panel, with no marker of its own.
        tap(list, 0);
        Intent mapIntent = nextStarted(stores, StoreBuyMapActivity.class);
        // The store list travels as a Serializable extra; it is edited and put back before the map
        // starts, so the map reads the changed copy.
        List<StoreBuyBean> beans = (List<StoreBuyBean>) mapIntent.getSerializableExtra("list");
        // Blanking the first store's aln leaves three markers, while the panel still names that
        // store.
        beans.get(0).aln = "";
        mapIntent.putExtra("list", (Serializable) beans);
        StoreBuyMapActivity map = start(StoreBuyMapActivity.class, mapIntent);
        assertTrue(texts(map.findViewById(R.id.long_layout)).contains(beans.get(0).storage_name));
        assertEquals(3, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMarkers().size());
    }

    // helpers

    /** Buy now on a goods page, then checkout's 红包 row. */
    private ConfirmOrderActivity checkout() {
        // Opens goods "2" directly and waits until its name is shown, meaning the detail reply has
        // been bound.
        final GoodsDetailActivity goods = start(GoodsDetailActivity.class, new Intent().putExtra("gc_id", "2"));
        waitFor(() -> texts(goods.getWindow().getDecorView()).contains("泸州老窖特曲52度500ml"));
        goods.findViewById(R.id.goods_detail_buy).performClick();
        ConfirmOrderActivity checkout = start(ConfirmOrderActivity.class, nextStarted(goods, ConfirmOrderActivity.class));
        RecyclerView order = checkout.findViewById(R.id.confirm_list);
        // Scrolls to the last order row and idles so the end of the list is laid out before the 红包
        // row is clicked.
        order.scrollToPosition(rows(order) - 1);
        idleFor(500);
        checkout.findViewById(R.id.confirm_packet_layout).performClick();
        return checkout;
    }

    /**
     * Takes the pager's child view at the given index, which is the order the pages were attached
     * in, not necessarily the adapter position.
     */
    private static RecyclerView noticeList(ViewPager pager, int page) {
        return (RecyclerView) pager.getChildAt(page).findViewById(R.id.notice_recycler);
    }

    private static RecyclerView saleList(SeckillActivity sale, int page) {
        // A FragmentPagerAdapter tags each page fragment "android:switcher:" + pager id + ":" +
        // position.
        Fragment f = sale.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return (RecyclerView) f.getView();
    }

    private static int rows(RecyclerView list) {
        // -1 means no adapter yet, so a wait for 0 rows does not pass early.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String moneyOf(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.packet_money)).getText()).append('\n');
        }
        return out.toString();
    }

    /** The index of the one marker drawn with the selected icon. */
    private static int selected(BaiduMap map) {
        // Stays -1 when no marker is selected; the assertion inside the loop fails as soon as a
        // second selected marker is found.
        int found = -1;
        for (int i = 0; i < map.getMarkers().size(); i++) {
            if (map.getMarkers().get(i).getIcon().getResourceId() == R.drawable.icon_map_overlay_sel) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }


}
