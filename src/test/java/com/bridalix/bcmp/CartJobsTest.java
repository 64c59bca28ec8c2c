package com.bridalix.bcmp;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.bridalix.bcmp.activity.AddressActivity;
import com.bridalix.bcmp.activity.ConfirmOrderActivity;
import com.bridalix.bcmp.activity.GuideActivity;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.activity.PacketActivity;
import com.bridalix.bcmp.activity.UnionOrderActivity;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.response.bean.GoodsBean;
import com.bridalix.bcmp.utils.LSharePreference;
import com.daimajia.swipe.SwipeLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J12 and J13: the cart tab and the checkout, through their screens against the local shop
 * server. Goods 1 (1099, from 6 at 1049) and 14 (468) are on no flash sale, so their prices hold
 * at any hour; the seeded cart rows (goods 2, 8 and 15) are only listed, deleted or left alone.
 */
public class CartJobsTest extends AppTestBase {

    @Test
    public void cartListsSelectsEditsDeletesAndBuys() throws Exception {
        MainActivity main = launchApp();
        login();
        call("member_cart", "cart_add", "goods_id", "1", "buy_count", "1");
        call("member_cart", "cart_add", "goods_id", "14", "buy_count", "1");
        RecyclerView list = cart(main);
        assertEquals(Arrays.asList("泸州老窖特曲52度500ml", "张裕解百纳干红750ml", "青岛啤酒经典500ml×12罐",
                "五粮液52度500ml", "轩尼诗VSOP白兰地700ml"), names(list));
        assertEquals("8", text(main, R.id.cart_num_flag));
        row(list, 3).findViewById(R.id.sel_lyt).performClick();
        row(list, 4).findViewById(R.id.sel_lyt).performClick();
        idleFor(100);
        assertEquals("总价:￥1567.0", text(main, R.id.cart_bottom_second));
        // A row swiped open deletes itself.
        View first = row(list, 0);
        ((SwipeLayout) first.findViewById(R.id.swipe)).open();
        first.findViewById(R.id.ll_menu).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // 编辑: the steppers change quantities (never under 1), 完成 saves them.
        main.findViewById(R.id.cart_title_right).performClick();
        idleFor(100);
        for (int i = 0; i < 5; i++) row(list, 2).findViewById(R.id.cart_goods_num_add).performClick();
        row(list, 3).findViewById(R.id.cart_goods_num_reduction).performClick();
        main.findViewById(R.id.cart_title_right).performClick();
        waitFor(() -> server.log().toString().contains("cart_edit_all"));
        // 删除 in edit mode removes the selected rows.
        main.findViewById(R.id.cart_title_right).performClick();
        idleFor(100);
        row(list, 0).findViewById(R.id.sel_lyt).performClick();
        row(list, 1).findViewById(R.id.sel_lyt).performClick();
        main.findViewById(R.id.cart_bottom_third).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        main.findViewById(R.id.cart_title_right).performClick();
        waitFor(() -> "7".equals(text(main, R.id.cart_num_flag)));
        JSONArray rows = new JSONObject(call("member_cart", "cart_list")).getJSONObject("datas").getJSONArray("cart_list");
        assertEquals(2, rows.length());
        assertEquals("6", rows.getJSONObject(0).getString("goods_num"));
        assertEquals("1", rows.getJSONObject(1).getString("goods_num"));
        // 全选 shows the server's sum, with goods 1 at its buy-more price; 立即购买 opens the checkout.
        main.findViewById(R.id.cart_bottom_sel_all_btn).performClick();
        assertEquals("总价:￥6762.00", text(main, R.id.cart_bottom_second));
        main.findViewById(R.id.cart_bottom_third).performClick();
        Intent checkout = nextStarted(main, ConfirmOrderActivity.class);
        assertEquals("1", checkout.getStringExtra("ifcart"));
        List<String> bought = new ArrayList<>();
        for (Object g : (List<?>) checkout.getSerializableExtra("datalist")) {
            bought.add(((GoodsBean) g).goods_name + "×" + ((GoodsBean) g).goods_num);
        }
        assertEquals(Arrays.asList("五粮液52度500ml×6", "轩尼诗VSOP白兰地700ml×1"), bought);
    }

    /**
     * Also the rules of the totals and of buying: a buy-more line counts at its tier price once
     * (the saving only shows under 已优惠), a red packet comes off that total, and the total shown
     * is what the server charges; buying empties the bought cart rows and uses up the packet.
     */
    @Test
    public void checkoutPicksAddressAndPacketAndPlacesTheOrder() throws Exception {
        MainActivity main = launchApp();
        login();
        call("member_cart", "cart_add", "goods_id", "1", "buy_count", "6");
        call("member_cart", "cart_add", "goods_id", "14", "buy_count", "1");
        RecyclerView cart = cart(main);
        row(cart, 3).findViewById(R.id.sel_lyt).performClick();
        row(cart, 4).findViewById(R.id.sel_lyt).performClick();
        main.findViewById(R.id.cart_bottom_third).performClick();
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, nextStarted(main, ConfirmOrderActivity.class));
        waitFor(() -> text(confirm, R.id.confirm_name).equals("收货人:张伟"));
        assertEquals("应付:￥6762元", text(confirm, R.id.total_money));
        assertEquals("已优惠:￥300.0元", text(confirm, R.id.redc_money));
        // Another address, picked from the address list.
        confirm.findViewById(R.id.confirm_address_layout).performClick();
        Intent pick = nextStarted(confirm, AddressActivity.class);
        AddressActivity addresses = start(AddressActivity.class, pick);
        RecyclerView rows = addresses.findViewById(R.id.address_list);
        waitFor(() -> rows.getChildCount() == 2);
        row(rows, 1).findViewById(R.id.layout_address).performClick();
        idleFor(100);
        returnResult(confirm, pick, addresses);
        assertEquals("收货人:王芳", text(confirm, R.id.confirm_name));
        // A red packet, picked from the usable ones.
        RecyclerView lines = confirm.findViewById(R.id.confirm_list);
        row(lines, lines.getAdapter().getItemCount() - 1).findViewById(R.id.confirm_packet_layout).performClick();
        pick = nextStarted(confirm, PacketActivity.class);
        PacketActivity packets = start(PacketActivity.class, pick);
        RecyclerView usable = packets.findViewById(R.id.packet_recycler);
        waitFor(() -> usable.getChildCount() == 2);
        assertEquals("10元红包", ((TextView) row(usable, 0).findViewById(R.id.packet_money)).getText().toString());
        tap(usable, 0);
        returnResult(confirm, pick, packets);
        assertEquals("应付:￥6752.0元", text(confirm, R.id.total_money));
        assertEquals("已优惠:￥310.0元", text(confirm, R.id.redc_money));
        // 立即购买 places the order and opens the list of orders waiting to be sent.
        confirm.findViewById(R.id.buy_now).performClick();
        waitFor(confirm::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        UnionOrderActivity orders = start(UnionOrderActivity.class, nextStarted(confirm, UnionOrderActivity.class));
        RecyclerView placed = orders.findViewById(R.id.order_recycler);
        waitFor(() -> placed.getAdapter() != null && placed.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(placed, 0)).contains("实付款：￥6752.00元"));
        JSONObject order = new JSONObject(call("member_order", "order_list_combine", "state", "20"))
                .getJSONObject("datas").getJSONArray("orderlist").getJSONObject(0);
        assertEquals("6752.00", order.getString("order_amount"));
        String detail = call("member_order", "order_detail_combine", "order_id", order.getString("order_id"));
        assertTrue(detail, detail.contains("\"reciver_name\":\"王芳\""));
        JSONArray left = new JSONObject(call("member_cart", "cart_list")).getJSONObject("datas").getJSONArray("cart_list");
        assertEquals(3, left.length());
        assertFalse(left.toString().contains("五粮液") || left.toString().contains("轩尼诗"));
        JSONArray gifts = new JSONObject(call("gift", "get_gift_list", "gift_status", "0")).getJSONObject("datas").getJSONArray("gift_list");
        assertEquals(1, gifts.length());
        assertEquals("5", gifts.getJSONObject(0).getString("gift_money"));
    }

    @Test
    public void checkoutWithoutAnAddressDoesNotBuy() throws Exception {
        MainActivity main = launchApp();
        login("13900000002", "abc123");
        call("member_cart", "cart_add", "goods_id", "14", "buy_count", "1");
        cart(main);
        main.findViewById(R.id.cart_bottom_sel_all_btn).performClick();
        main.findViewById(R.id.cart_bottom_third).performClick();
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, nextStarted(main, ConfirmOrderActivity.class));
        waitFor(() -> text(confirm, R.id.confirm_address).equals("请选择地址"));
        confirm.findViewById(R.id.buy_now).performClick();
        idleFor(500);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        assertFalse(server.log().toString().contains("member_buy"));
    }

    /**
     * Launcher to the main screen as AppTestBase.launch() does, but lets the splash's 3 s pass
     * whenever its version reply comes: launch() may idle them away before the reply is in.
     */
    private MainActivity launchApp() {
        GuideActivity guide = start(GuideActivity.class, new Intent());
        waitFor(() -> {
            idleFor(500);
            return shadowOf(guide).peekNextStartedActivity() != null;
        });
        return start(MainActivity.class, nextStarted(guide, MainActivity.class));
    }

    /** Opens the cart tab and waits for its rows. */
    private RecyclerView cart(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        waitFor(() -> main.findViewById(R.id.cart_recycler) != null
                && ((RecyclerView) main.findViewById(R.id.cart_recycler)).getChildCount() > 0);
        return main.findViewById(R.id.cart_recycler);
    }

    private List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.wine_name)).getText().toString());
        }
        return names;
    }

    /** Hands the result that the finished child set to the screen that started it. */
    private void returnResult(Activity to, Intent request, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idleFor(100);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on the row, as RecyclerItemClickListener reads it. */
    private void tap(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(100);
    }

    /** Posts to the shop server as the logged-in user, for setting up and checking its data. */
    private String call(String act, String op, String... params) throws Exception {
        String key = LSharePreference.getInstance(RuntimeEnvironment.getApplication()).getString(Common.SP_LOGIN_KEY);
        StringBuilder body = new StringBuilder("key=" + key);
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/mobile/index.php?act=" + act + "&op=" + op).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
