/*
 * Drives the shop app's cart, checkout, address and order screens under Robolectric and checks
 * both what they show and what the shop server then holds. Each test launches the main screen and
 * logs in, then seeds or reads data through call, which posts straight to the server with the
 * saved login key. It walks screens by clicking views, catching the intent each click starts and
 * starting that screen itself. A child screen's result goes back through returnResult, so a pick
 * made on the address, packet or map screen reaches the form that asked for it. The private
 * helpers open tabs, wait for lists to fill, fake a location fix and geocoder answer, and drag
 * lists to load further pages.
 */
package com.bridalix.bcmp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.bridalix.bcmp.activity.AddressActivity;
import com.bridalix.bcmp.activity.BaiduMapPoiActivity;
import com.bridalix.bcmp.activity.ConfirmOrderActivity;
import com.bridalix.bcmp.activity.EditAddressActivity;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.activity.OrderDetailActivity;
import com.bridalix.bcmp.activity.PacketActivity;
import com.bridalix.bcmp.activity.UnionOrderActivity;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.response.bean.GoodsBean;
import com.bridalix.bcmp.utils.LSharePreference;
import com.daimajia.swipe.SwipeLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cart, checkout, addresses and orders, through their screens against the local
 * shop server. Goods 1 (1099, from 6 at 1049) and 14 (468) have no flash sale, so their prices
 * hold at any hour; the seeded cart rows are not priced here.
 */
public class OrderJobsTest extends AppTestBase {

    /**
     * Adds goods 1 and 14 once each to a cart that already holds three rows, so the list has five
     * rows with the two added ones at positions 3 and 4.
     */
    @Test
    public void cartListsSelectsEditsDeletesAndBuys() throws Exception {
        MainActivity main = launch();
        login();
        call("member_cart", "cart_add", "goods_id", "1", "buy_count", "1");
        call("member_cart", "cart_add", "goods_id", "14", "buy_count", "1");
        RecyclerView list = cart(main);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("轩尼诗VSOP白兰地700ml", text(row(list, 4), R.id.wine_name));
        assertEquals("8", text(main, R.id.cart_num_flag));
        row(list, 3).findViewById(R.id.sel_lyt).performClick();
        row(list, 4).findViewById(R.id.sel_lyt).performClick();
        idleFor(100);
        // Selecting only the two added rows gives 1099 + 468 = 1567.
        assertEquals("总价:￥1567.00", text(main, R.id.cart_bottom_second));
        // A row swiped open deletes itself.
        View first = row(list, 0);
        ((SwipeLayout) first.findViewById(R.id.swipe)).open();
        first.findViewById(R.id.ll_menu).performClick();
        // With row 0 gone, goods 1 and 14 move up to positions 2 and 3.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // 编辑: steppers change quantities (never under 1), 完成 saves them.
        main.findViewById(R.id.cart_title_right).performClick();
        idleFor(100);
        // Five taps take goods 1 from 1 to 6; the reduction on goods 14 leaves it at 1, as a
        // quantity cannot go under 1.
        for (int i = 0; i < 5; i++) row(list, 2).findViewById(R.id.cart_goods_num_add).performClick();
        row(list, 3).findViewById(R.id.cart_goods_num_reduction).performClick();
        // Counts cart_list requests in the server log before 完成, so the wait below can tell when
        // the reload after saving has gone out.
        long lists = server.log().stream().filter(line -> line.contains("op=cart_list")).count();
        main.findViewById(R.id.cart_title_right).performClick();
        // The saved quantities come back in a reload, which clears any selection: let it land.
        waitFor(() -> server.log().stream().filter(line -> line.contains("op=cart_list")).count() > lists);
        // The log only shows that the request was sent; a further 300 ms of wall-clock time lets
        // the reloaded rows bind, since that reload would clear a selection made before it lands.
        final long reloaded = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > reloaded);
        // 删除 in edit mode removes the selected rows.
        main.findViewById(R.id.cart_title_right).performClick();
        idleFor(100);
        row(list, 0).findViewById(R.id.sel_lyt).performClick();
        row(list, 1).findViewById(R.id.sel_lyt).performClick();
        main.findViewById(R.id.cart_bottom_third).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        main.findViewById(R.id.cart_title_right).performClick();
        // Deleting rows 0 and 1 leaves goods 1 at 6 and goods 14 at 1, so the badge, which sums
        // quantities, reads 6 + 1 = 7.
        waitFor(() -> "7".equals(text(main, R.id.cart_num_flag)));
        // 全选 shows the server's sum (goods 1 at its buy-more price); 立即购买 opens the checkout.
        main.findViewById(R.id.cart_bottom_sel_all_btn).performClick();
        // Six of goods 1 reach the buy-more tier: 6 × 1049 + 468 = 6294 + 468 = 6762.
        assertEquals("总价:￥6762.00", text(main, R.id.cart_bottom_second));
        main.findViewById(R.id.cart_bottom_third).performClick();
        Intent checkout = nextStarted(main, ConfirmOrderActivity.class);
        // The checkout is started from the cart with both rows, goods 1 first, carrying its saved
        // quantity of 6.
        assertEquals("1", checkout.getStringExtra("ifcart"));
        List<?> bought = (List<?>) checkout.getSerializableExtra("datalist");
        assertEquals(2, bought.size());
        assertEquals("6", ((GoodsBean) bought.get(0)).goods_num);
    }

    /**
     * Also the rules: a buy-more line counts at its tier price once (the saving shows under 已优惠),
     * the store's full reduction (5000 → 300) shows under 满减 and 已优惠 and comes off 应付, as a
     * packet does, 应付 is what the server charges and the order's detail shows the rule; buying
     * empties the bought cart rows and uses up the packet.
     */
    @Test
    public void checkoutPicksAddressAndPacketAndPlacesTheOrder() throws Exception {
        MainActivity main = launch();
        login();
        // Six of goods 1 go in with one add, so the buy-more price applies from the start.
        call("member_cart", "cart_add", "goods_id", "1", "buy_count", "6");
        call("member_cart", "cart_add", "goods_id", "14", "buy_count", "1");
        RecyclerView cart = cart(main);
        row(cart, 3).findViewById(R.id.sel_lyt).performClick();
        row(cart, 4).findViewById(R.id.sel_lyt).performClick();
        main.findViewById(R.id.cart_bottom_third).performClick();
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, nextStarted(main, ConfirmOrderActivity.class));
        waitFor(() -> text(confirm, R.id.confirm_name).equals("收货人:张伟"));
        // 6 × 1049 + 468 = 6762 passes 5000, so 300 comes off: 6462. 已优惠 adds the tier saving 6 ×
        // (1099 − 1049) = 300 to that 300, giving 600.
        assertEquals("应付:￥6462元", text(confirm, R.id.total_money));
        assertEquals("已优惠:￥600.0元", text(confirm, R.id.redc_money));
        // Another address.
        confirm.findViewById(R.id.confirm_address_layout).performClick();
        Intent pick = nextStarted(confirm, AddressActivity.class);
        AddressActivity addresses = start(AddressActivity.class, pick);
        RecyclerView rows = addresses.findViewById(R.id.address_list);
        // The user has two addresses; tapping the second picks 王芳 and finishes the address screen,
        // whose result then reaches the checkout.
        waitFor(() -> rows.getChildCount() == 2);
        row(rows, 1).findViewById(R.id.layout_address).performClick();
        idleFor(100);
        returnResult(confirm, pick, addresses);
        assertEquals("收货人:王芳", text(confirm, R.id.confirm_name));
        // A red packet.
        RecyclerView lines = confirm.findViewById(R.id.confirm_list);
        // The checkout list ends in a footer row that holds the full reduction and the packet
        // picker.
        View footer = row(lines, lines.getAdapter().getItemCount() - 1);
        assertEquals("￥300", text(footer, R.id.confirm_full));
        footer.findViewById(R.id.confirm_packet_layout).performClick();
        pick = nextStarted(confirm, PacketActivity.class);
        PacketActivity packets = start(PacketActivity.class, pick);
        RecyclerView usable = packets.findViewById(R.id.packet_recycler);
        waitFor(() -> usable.getChildCount() == 2);
        assertEquals("10元红包", text(row(usable, 0), R.id.packet_money));
        // Two packets are usable; the first, worth 10, is picked.
        tap(usable, 0);
        returnResult(confirm, pick, packets);
        // The 10 packet gives 6462 − 10 = 6452 to pay and 600 + 10 = 610 saved.
        assertEquals("应付:￥6452元", text(confirm, R.id.total_money));
        assertEquals("已优惠:￥610.0元", text(confirm, R.id.redc_money));
        // 立即购买 places the order and opens the orders to be sent.
        confirm.findViewById(R.id.buy_now).performClick();
        // Buying finishes the checkout and starts the order list, which then holds the new order
        // at row 0 beside the order already waiting to be sent: two in all.
        waitFor(confirm::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        UnionOrderActivity orders = start(UnionOrderActivity.class, nextStarted(confirm, UnionOrderActivity.class));
        RecyclerView placed = orders.findViewById(R.id.order_recycler);
        waitFor(() -> placed.getAdapter() != null && placed.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(placed, 0)).contains("实付款：￥6452.00元"));
        assertTrue(texts(row(placed, 0)).contains("已优惠：￥610.00元"));
        // The server's first order in state 20 charges the same 6452.00 the screen showed.
        assertEquals("6452.00", list("orderlist", "member_order", "order_list_combine", "state", "20").getJSONObject(0).getString("order_amount"));
        RecyclerView sums = detail(orders, placed, 0).findViewById(R.id.order_detail_list);
        assertTrue(texts(row(sums, 0)).contains("收货人：王芳"));
        assertEquals("订单满5000元,减300", text(row(sums, sums.getAdapter().getItemCount() - 1), R.id.order_full_redc));
        JSONArray left = list("cart_list", "member_cart", "cart_list");
        // Five cart rows less the two bought leave three.
        assertEquals(3, left.length());
        JSONArray gifts = list("gift_list", "gift", "get_gift_list", "gift_status", "0");
        // Of the two packets, only the one not used, worth 5, is still in status 0.
        assertEquals(1, gifts.length());
        assertEquals("5", gifts.getJSONObject(0).getString("gift_money"));
    }

    @Test
    public void checkoutWithoutAnAddressDoesNotBuy() throws Exception {
        MainActivity main = launch();
        // A second user with no address, so the checkout opens without one.
        login("13900000002", "abc123");
        call("member_cart", "cart_add", "goods_id", "14", "buy_count", "1");
        cart(main);
        main.findViewById(R.id.cart_bottom_sel_all_btn).performClick();
        main.findViewById(R.id.cart_bottom_third).performClick();
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, nextStarted(main, ConfirmOrderActivity.class));
        waitFor(() -> text(confirm, R.id.confirm_address).equals("请选择地址"));
        confirm.findViewById(R.id.buy_now).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        // No request to member_buy reached the server.
        assertFalse(server.log().toString().contains("member_buy"));
    }

    @Test
    public void addressesAreListedAddedEditedAndDeleted() throws Exception {
        MainActivity main = launch();
        login();
        ActivityController<AddressActivity> list = addresses(main);
        RecyclerView rows = list.get().findViewById(R.id.address_list);
        // The helper has already waited for this user's two addresses; the first is the default.
        assertEquals("张伟  13800000001", text(row(rows, 0), R.id.name_and_phone));
        assertEquals("长江西路100号 [默认]", text(row(rows, 0), R.id.address_txt));
        // A new default address, its place picked on the map.
        list.get().findViewById(R.id.add_address_btn).performClick();
        EditAddressActivity edit = start(EditAddressActivity.class, nextStarted(list.get(), EditAddressActivity.class));
        ((EditText) edit.findViewById(R.id.address_name)).setText("赵六");
        ((EditText) edit.findViewById(R.id.address_phone)).setText("13700001111");
        edit.findViewById(R.id.sex_man).performClick();
        // The new address is for a man, made default, and takes the second place the map offers.
        edit.findViewById(R.id.set_default).performClick();
        pickPlace(edit, 1, place("芜湖路1号", "安徽省", "合肥市", "包河区", 31.81, 117.28),
                place("马鞍山路2号", "安徽省", "合肥市", "包河区", 31.8, 117.29));
        assertEquals("安徽省合肥市包河区", text(edit, R.id.address_area));
        assertEquals("马鞍山路2号", text(edit, R.id.address_detail));
        edit.findViewById(R.id.address_complete).performClick();
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the list makes it reload; the new address comes third, and 张伟's row
        // loses its [默认] mark since the new one took it.
        list.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("长江西路100号", text(row(rows, 0), R.id.address_txt));
        assertEquals("赵六  13700001111", text(row(rows, 2), R.id.name_and_phone));
        assertEquals("马鞍山路2号 [默认]", text(row(rows, 2), R.id.address_txt));
        JSONObject added = list("address_list", "member_address", "address_list").getJSONObject(2);
        // The server keeps an area id for the picked district, and as address_code the picked
        // place's latitude and longitude, comma-joined: 31.8 and 117.29.
        assertEquals("340111", added.getString("area_id"));
        assertEquals("31.8,117.29", added.getString("address_code"));
        // 编辑 opens a row filled in.
        row(rows, 0).findViewById(R.id.edit_address_layout).performClick();
        idleFor(100);
        edit = start(EditAddressActivity.class, nextStarted(list.get(), EditAddressActivity.class));
        // The edit form opens with the row's area already filled in.
        assertEquals("安徽省合肥市蜀山区", text(edit, R.id.address_area));
        ((EditText) edit.findViewById(R.id.address_detail)).setText("长江西路200号");
        edit.findViewById(R.id.address_complete).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        list.pause().resume();
        waitFor(() -> "长江西路200号".equals(text(row(rows, 0), R.id.address_txt)));
        // A row swiped open deletes its address.
        View second = row(rows, 1);
        ((SwipeLayout) second.findViewById(R.id.swipe)).open();
        // Row 1 is 王芳's address; once it is gone, 赵六 moves up to row 1 and the server no longer
        // lists 王芳.
        second.findViewById(R.id.ll_menu).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("赵六  13700001111", text(row(rows, 1), R.id.name_and_phone));
        String left = call("member_address", "address_list");
        assertFalse(left, left.contains("王芳"));
    }

    /** The form's checks: an empty field, and a place whose district is not in the area list. */
    @Test
    public void addressFormRefusesEmptyFieldsAndPlacesOutsideTheAreas() throws Exception {
        MainActivity main = launch();
        login();
        ActivityController<AddressActivity> list = addresses(main);
        list.get().findViewById(R.id.add_address_btn).performClick();
        EditAddressActivity edit = start(EditAddressActivity.class, nextStarted(list.get(), EditAddressActivity.class));
        ((EditText) edit.findViewById(R.id.address_name)).setText("赵六");
        ((EditText) edit.findViewById(R.id.address_phone)).setText("13700001111");
        // Name and phone alone: the first refusal is for the missing detail address.
        edit.findViewById(R.id.address_complete).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // A deliverable district first, refused for the missing gender; it does not carry over.
        pickPlace(edit, 0, place("芜湖路1号", "安徽省", "合肥市", "包河区", 31.81, 117.28));
        edit.findViewById(R.id.address_complete).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.sex_lady).performClick();
        // A district in 杭州 is outside the deliverable areas, so the form fills in but refuses to
        // save.
        pickPlace(edit, 0, place("文三路3号", "浙江省", "杭州市", "西湖区", 30.27, 120.13));
        assertEquals("浙江省杭州市西湖区", text(edit, R.id.address_area));
        edit.findViewById(R.id.address_complete).performClick();
        assertEquals("该地区暂不支持配送", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // No address_add request reached the server.
        assertFalse(server.log().toString().contains("address_add"));
    }

    @Test
    public void ordersAreListedByStateAndCancelledWithAReason() throws Exception {
        MainActivity main = launch();
        login();
        // Orders waiting to be sent: one seeded order that charged 1275.00.
        ActivityController<UnionOrderActivity> list = orders(main, R.id.wait_send_layout);
        RecyclerView rows = list.get().findViewById(R.id.order_recycler);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("实付款：￥1275.00元", text(row(rows, 0), R.id.order_total_price));
        OrderDetailActivity detail = detail(list.get(), rows, 0);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("订单状态：待发货"));
        // A goods row opens that goods.
        RecyclerView goods = detail.findViewById(R.id.order_detail_list);
        // The detail list holds the address block at row 0, then the goods rows, then the sums;
        // goods row 1 starts the goods screen with gc_id "1".
        tap(goods, 1);
        assertEquals("1", nextStarted(detail, GoodsDetailActivity.class).getStringExtra("gc_id"));
        // The address block above and the sums below open nothing.
        tap(goods, 0);
        tap(goods, goods.getAdapter().getItemCount() - 1);
        assertNull(shadowOf(detail).getNextStartedActivity());
        // 取消订单 wants one of the server's reasons.
        assertEquals("取消订单", text(detail, R.id.cancel_order_btn));
        detail.findViewById(R.id.cancel_order_btn).performClick();
        // The reasons dialog shows only once its reasons have loaded, hence the wait before
        // reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertEquals("不想买了", text(reasons.getWindow().getDecorView(), R.id.pop_reason_1));
        reasons.findViewById(R.id.dialog_positive_button).performClick();
        // Confirming with no reason picked is refused and leaves the dialog up.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        reasons.findViewById(R.id.pop_reason_2).performClick();
        reasons.findViewById(R.id.dialog_positive_button).performClick();
        waitFor(detail::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        String cancelled = call("member_order", "order_list_combine", "state", "0");
        // The cancelled order is now listed in state 0 with its 1275.00.
        assertTrue(cancelled, cancelled.contains("\"order_amount\":\"1275.00\""));
        list.pause().resume();
        // Resuming reloads the list, which is empty now, so the empty layout shows.
        waitFor(() -> list.get().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        // An order placed meanwhile shows when the list comes back.
        String address = list("address_list", "member_address", "address_list").getJSONObject(0).getString("address_id");
        // Places an order through the server with the first address, without the cart screens.
        call("member_buy", "buy", "address_id", address, "ifcart", "0", "cart_id", "1|1");
        list.pause().resume();
        waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, list.get().findViewById(R.id.empty_layout).getVisibility());
        // The row, bound again, keeps one divider in its goods list.
        assertEquals(1, ((RecyclerView) row(rows, 0).findViewById(R.id.order_item_recycler)).getItemDecorationCount());
    }

    /** Receipt moves an order from 待收货 to 已完成, a list paged by ten; deleting one. */
    @Test
    public void receivedOrdersComplete_completedOnesPageAndDelete() throws Exception {
        MainActivity main = launch();
        login();
        ActivityController<UnionOrderActivity> list = orders(main, R.id.wait_recieve_layout);
        RecyclerView rows = list.get().findViewById(R.id.order_recycler);
        OrderDetailActivity detail = detail(list.get(), rows, 0);
        // For an order waiting to be received, the detail's button reads 确认收货 and confirms receipt
        // in one click, with no dialog.
        assertEquals("确认收货", text(detail, R.id.cancel_order_btn));
        detail.findViewById(R.id.cancel_order_btn).performClick();
        waitFor(detail::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        list = orders(main, R.id.wait_complete_layout);
        RecyclerView done = list.get().findViewById(R.id.order_recycler);
        // The completed list shows its first page of ten.
        assertEquals(10, done.getAdapter().getItemCount());
        assertEquals("泸州老窖特曲52度500ml", text(row(done, 0), R.id.order_good_name));
        // Offline the next page fails; back online, the bottom asks for it again.
        String offline = offline();
        waitFor(() -> {
            scrollDown(done);
            return String.valueOf(ShadowToast.getTextOfLatestToast()).contains(offline);
        });
        online();
        // Back online, dragging again asks for the second page, which brings the list to 12.
        waitFor(() -> {
            scrollDown(done);
            return done.getAdapter().getItemCount() == 12;
        });
        // Row 11, the last, is the brandy order; completed orders offer deletion behind a confirm
        // dialog.
        detail = detail(list.get(), done, 11);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("轩尼诗VSOP白兰地700ml"));
        assertEquals("删除订单", text(detail, R.id.cancel_order_btn));
        detail.findViewById(R.id.cancel_order_btn).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("是否确定删除订单", text(sure.getWindow().getDecorView(), R.id.dialog_title));
        sure.findViewById(R.id.dialog_confirm_positive_button).performClick();
        waitFor(detail::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // A page size of 20 brings every completed order in one answer: 12 less the deleted one.
        JSONArray complete = list("orderlist", "member_order", "order_list_combine", "state", "40", "pagesize", "20");
        assertEquals(11, complete.length());
        // Back on the list, both pages are there, less the deleted order.
        list.pause().resume();
        // After the reload the list again holds both pages, now 11 rows.
        waitFor(() -> done.getAdapter().getItemCount() == 11);
        assertFalse(complete.toString().contains("轩尼诗"));
    }

    /** The cart tab, once its rows are in. */
    private RecyclerView cart(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Tab 3 is the cart; the recycler may not exist until the tab is shown, so the wait checks
        // it exists before checking for bound rows.
        waitFor(() -> main.findViewById(R.id.cart_recycler) != null
                && ((RecyclerView) main.findViewById(R.id.cart_recycler)).getChildCount() > 0);
        return main.findViewById(R.id.cart_recycler);
    }

    /** Hands the finished child's result to the screen that started it. */
    private void returnResult(Activity to, Intent request, Activity child) {
        // The child must already have finished itself with a result; its code and intent are
        // handed to the parent as if the child had returned.
        assertTrue(child.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idleFor(100);
    }

    /** Me tab → 收货地址, as a manager of the list. */
    private ActivityController<AddressActivity> addresses(MainActivity main) {
        // Built through a controller with setup, so the caller can pause and resume the list to
        // make it reload; it waits for exactly two rows, the count the seeded user starts with.
        meTab(main, R.id.me_address).performClick();
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class,
                nextStarted(main, AddressActivity.class)).setup();
        RecyclerView rows = list.get().findViewById(R.id.address_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        return list;
    }

    /** Me tab → one of the order counts. */
    private ActivityController<UnionOrderActivity> orders(MainActivity main, int count) {
        // count is the view id of one of the order counts on the me tab; each opens the order list
        // at its own state.
        meTab(main, count).performClick();
        ActivityController<UnionOrderActivity> list = Robolectric.buildActivity(UnionOrderActivity.class,
                nextStarted(main, UnionOrderActivity.class)).setup();
        RecyclerView rows = list.get().findViewById(R.id.order_recycler);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return list;
    }

    private View meTab(MainActivity main, int id) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        waitFor(() -> main.findViewById(id) != null);
        return main.findViewById(id);
    }

    private OrderDetailActivity detail(Activity list, RecyclerView rows, int position) {
        tap(rows, position);
        OrderDetailActivity detail = start(OrderDetailActivity.class, nextStarted(list, OrderDetailActivity.class));
        // The detail text contains 收货人 once the order has loaded, so callers read a filled screen.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("收货人"));
        return detail;
    }

    /** Gives the phone a fix, opens the map from the area field and taps a place near it. */
    private void pickPlace(EditAddressActivity edit, int position, Address... near) {
        Application app = RuntimeEnvironment.getApplication();
        // A granted location permission and a fresh last known GPS fix give the map screen a
        // position; only the fix's time is set, so its coordinates keep the Location defaults.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The geocoder answers with the given places in order; the map's list shows one row per
        // place, and position picks which row is tapped and returned.
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Arrays.asList(near));
        edit.findViewById(R.id.address_area).performClick();
        Intent request = nextStarted(edit, BaiduMapPoiActivity.class);
        BaiduMapPoiActivity map = start(BaiduMapPoiActivity.class, request);
        RecyclerView places = map.findViewById(R.id.poi_list);
        waitFor(() -> places.getChildCount() == near.length);
        row(places, position).findViewById(R.id.poi_location).performClick();
        returnResult(edit, request, map);
    }

    private static Address place(String line, String province, String city, String district, double lat, double lng) {
        // The edit form shows province, city and district joined as its area and the first address
        // line as its detail, as the address tests check.
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, line);
        a.setAdminArea(province);
        a.setLocality(city);
        a.setSubLocality(district);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView; other views fail the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }



    /** A finger drawn up the list, which then scrolls to rest. */
    private void scrollDown(RecyclerView list) {
        // Starts mid-width, 10 px above the list's bottom edge.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        long now = SystemClock.uptimeMillis();
        // Twenty-two events: down at i = 0, up at i = 21, moves between; each step is 50 ms later
        // and 20 px higher, capped at i = 20, so the finger travels 400 px up in 1050 ms and lifts
        // where the last move ended.
        for (int i = 0; i <= 21; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, action, x, y - Math.min(i, 20) * 20, 0));
        }
        // The pause gives the list time to settle and any page load it triggers time to start.
        idleFor(1000);
    }

    /** The list under key in the server's answer. */
    private JSONArray list(String key, String act, String op, String... params) throws Exception {
        // Expects an answer shaped {"datas": {key: [...]}}; any other shape throws JSONException.
        return new JSONObject(call(act, op, params)).getJSONObject("datas").getJSONArray(key);
    }

    /** Posts to the shop server as the logged-in user, to set up or check its data. */
    private String call(String act, String op, String... params) throws Exception {
        // The login key stored in shared preferences, so call only works once login has run.
        String key = LSharePreference.getInstance(RuntimeEnvironment.getApplication()).getString(Common.SP_LOGIN_KEY);
        StringBuilder body = new StringBuilder("key=" + key);
        // params are read as name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(params[i + 1]);
        }
        // act and op go in the query string; setDoOutput makes the HTTP connection send the body
        // as a POST.
        URLConnection c = new URL(server.url() + "/mobile/index.php?act=" + act + "&op=" + op).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // The \A delimiter makes the whole answer one token; an empty answer would throw
        // NoSuchElementException.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
