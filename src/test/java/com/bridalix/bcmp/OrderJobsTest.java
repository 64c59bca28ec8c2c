package com.bridalix.bcmp;

import android.Manifest;
import android.app.Activity;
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
import com.bridalix.bcmp.activity.EditAddressActivity;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.activity.GuideActivity;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.activity.OrderDetailActivity;
import com.bridalix.bcmp.activity.UnionOrderActivity;
import com.bridalix.bcmp.common.Common;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J14 and J15: the addresses (with the place picked on the map) and the orders, from the
 * 个人中心 tab through their screens against the local shop server.
 */
public class OrderJobsTest extends AppTestBase {

    @Test
    public void addressesAreListedAddedEditedAndDeleted() throws Exception {
        MainActivity main = launchApp();
        login();
        ActivityController<AddressActivity> list = addresses(main);
        RecyclerView rows = list.get().findViewById(R.id.address_list);
        assertEquals("张伟  13800000001", text(row(rows, 0), R.id.name_and_phone));
        assertEquals("长江西路100号 [默认]", text(row(rows, 0), R.id.address_txt));
        assertEquals("徽州大道88号", text(row(rows, 1), R.id.address_txt));
        // A new default address, its place picked on the map among the places near the phone.
        list.get().findViewById(R.id.add_address_btn).performClick();
        EditAddressActivity edit = start(EditAddressActivity.class, nextStarted(list.get(), EditAddressActivity.class));
        ((EditText) edit.findViewById(R.id.address_name)).setText("赵六");
        ((EditText) edit.findViewById(R.id.address_phone)).setText("13700001111");
        edit.findViewById(R.id.sex_man).performClick();
        edit.findViewById(R.id.set_default).performClick();
        pickPlace(edit, 1, place("芜湖路1号", "安徽省", "合肥市", "包河区", 31.81, 117.28),
                place("马鞍山路2号", "安徽省", "合肥市", "包河区", 31.8, 117.29));
        assertEquals("安徽省合肥市包河区", text(edit, R.id.address_area));
        assertEquals("马鞍山路2号", text(edit, R.id.address_detail));
        edit.findViewById(R.id.address_complete).performClick();
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        list.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("长江西路100号", text(row(rows, 0), R.id.address_txt));
        assertEquals("赵六  13700001111", text(row(rows, 2), R.id.name_and_phone));
        assertEquals("马鞍山路2号 [默认]", text(row(rows, 2), R.id.address_txt));
        JSONObject added = new JSONObject(call("member_address", "address_list"))
                .getJSONObject("datas").getJSONArray("address_list").getJSONObject(2);
        assertEquals("340111", added.getString("area_id"));
        assertEquals("31.8,117.29", added.getString("address_code"));
        // 编辑 on a row opens it filled in; 完成 saves the change.
        row(rows, 0).findViewById(R.id.edit_address_layout).performClick();
        idleFor(100);
        edit = start(EditAddressActivity.class, nextStarted(list.get(), EditAddressActivity.class));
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
        second.findViewById(R.id.ll_menu).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("赵六  13700001111", text(row(rows, 1), R.id.name_and_phone));
        String left = call("member_address", "address_list");
        assertFalse(left, left.contains("王芳"));
    }

    /** The form's checks: an empty field, and a place whose district is not in the area list. */
    @Test
    public void addressFormRefusesEmptyFieldsAndPlacesOutsideTheAreas() throws Exception {
        MainActivity main = launchApp();
        login();
        ActivityController<AddressActivity> list = addresses(main);
        list.get().findViewById(R.id.add_address_btn).performClick();
        EditAddressActivity edit = start(EditAddressActivity.class, nextStarted(list.get(), EditAddressActivity.class));
        ((EditText) edit.findViewById(R.id.address_name)).setText("赵六");
        ((EditText) edit.findViewById(R.id.address_phone)).setText("13700001111");
        edit.findViewById(R.id.address_complete).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.sex_lady).performClick();
        pickPlace(edit, 0, place("文三路3号", "浙江省", "杭州市", "西湖区", 30.27, 120.13));
        assertEquals("浙江省杭州市西湖区", text(edit, R.id.address_area));
        edit.findViewById(R.id.address_complete).performClick();
        idleFor(500);
        assertEquals("该地区暂不支持配送", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertFalse(server.log().toString().contains("address_add"));
    }

    @Test
    public void ordersAreListedByStateAndCancelledWithAReason() throws Exception {
        MainActivity main = launchApp();
        login();
        ActivityController<UnionOrderActivity> list = orders(main, R.id.wait_send_layout);
        RecyclerView rows = list.get().findViewById(R.id.order_recycler);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("实付款：￥1275.00元", text(row(rows, 0), R.id.order_total_price));
        OrderDetailActivity detail = detail(list.get(), rows, 0);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("订单状态：待发货"));
        // A goods row opens that goods.
        tap(detail.findViewById(R.id.order_detail_list), 1);
        assertEquals("1", nextStarted(detail, GoodsDetailActivity.class).getStringExtra("gc_id"));
        // 取消订单 asks for one of the server's reasons first.
        assertEquals("取消订单", text(detail, R.id.cancel_order_btn));
        detail.findViewById(R.id.cancel_order_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertEquals("不想买了", ((TextView) reasons.findViewById(R.id.pop_reason_1)).getText().toString());
        assertEquals("信息填写错误", ((TextView) reasons.findViewById(R.id.pop_reason_2)).getText().toString());
        reasons.findViewById(R.id.dialog_positive_button).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        reasons.findViewById(R.id.pop_reason_2).performClick();
        reasons.findViewById(R.id.dialog_positive_button).performClick();
        waitFor(detail::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        String cancelled = call("member_order", "order_list_combine", "state", "0");
        assertTrue(cancelled, cancelled.contains("\"order_amount\":\"1275.00\""));
        list.pause().resume();
        waitFor(() -> list.get().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
    }

    /** Receipt moves an order from 待收货 to 已完成, which pages by ten and deletes orders. */
    @Test
    public void receivedOrdersComplete_completedOnesPageAndDelete() throws Exception {
        MainActivity main = launchApp();
        login();
        ActivityController<UnionOrderActivity> list = orders(main, R.id.wait_recieve_layout);
        RecyclerView rows = list.get().findViewById(R.id.order_recycler);
        OrderDetailActivity detail = detail(list.get(), rows, 0);
        assertEquals("确认收货", text(detail, R.id.cancel_order_btn));
        detail.findViewById(R.id.cancel_order_btn).performClick();
        waitFor(detail::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        list = orders(main, R.id.wait_complete_layout);
        RecyclerView done = list.get().findViewById(R.id.order_recycler);
        assertEquals(10, done.getAdapter().getItemCount());
        assertEquals("泸州老窖特曲52度500ml", text(row(done, 0), R.id.order_good_name));
        waitFor(() -> {
            scrollDown(done);
            return done.getAdapter().getItemCount() == 12;
        });
        scrollDown(done);
        assertEquals(12, done.getAdapter().getItemCount());
        detail = detail(list.get(), done, 11);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("轩尼诗VSOP白兰地700ml"));
        assertEquals("删除订单", text(detail, R.id.cancel_order_btn));
        detail.findViewById(R.id.cancel_order_btn).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("是否确定删除订单", ((TextView) sure.findViewById(R.id.dialog_title)).getText().toString());
        sure.findViewById(R.id.dialog_confirm_positive_button).performClick();
        waitFor(detail::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JSONArray complete = new JSONObject(call("member_order", "order_list_combine", "state", "40", "pagesize", "20"))
                .getJSONObject("datas").getJSONArray("orderlist");
        assertEquals(11, complete.length());
        assertFalse(complete.toString().contains("轩尼诗"));
    }

    /** Me tab → 收货地址, as a manager of the list. */
    private ActivityController<AddressActivity> addresses(MainActivity main) {
        View me = meTab(main, R.id.me_address);
        me.performClick();
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class,
                nextStarted(main, AddressActivity.class)).setup();
        RecyclerView rows = list.get().findViewById(R.id.address_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        return list;
    }

    /** Me tab → one of the order counts, waiting for the list. */
    private ActivityController<UnionOrderActivity> orders(MainActivity main, int count) {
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
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("收货人"));
        return detail;
    }

    /** Gives the phone a fix, opens the map from the area field and taps a place near the fix. */
    private void pickPlace(EditAddressActivity edit, int position, Address... near) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(near[0].getLatitude());
        fix.setLongitude(near[0].getLongitude());
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Arrays.asList(near));
        edit.findViewById(R.id.address_area).performClick();
        Intent request = nextStarted(edit, BaiduMapPoiActivity.class);
        BaiduMapPoiActivity map = start(BaiduMapPoiActivity.class, request);
        RecyclerView places = map.findViewById(R.id.poi_list);
        waitFor(() -> places.getChildCount() == near.length);
        row(places, position).findViewById(R.id.poi_location).performClick();
        assertTrue(map.isFinishing());
        shadowOf(edit).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        idleFor(100);
    }

    private static Address place(String line, String province, String city, String district, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, line);
        a.setAdminArea(province);
        a.setLocality(city);
        a.setSubLocality(district);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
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

    /** A finger drawn up the list, which then scrolls to rest. */
    private void scrollDown(RecyclerView list) {
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1050, MotionEvent.ACTION_UP, x, y - 400, 0));
        idleFor(1000);
    }

    /** Posts to the shop server as the logged-in user, for checking its data. */
    private String call(String act, String op, String... params) throws Exception {
        String key = LSharePreference.getInstance(RuntimeEnvironment.getApplication()).getString(Common.SP_LOGIN_KEY);
        StringBuilder body = new StringBuilder("key=" + key);
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(params[i + 1]);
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
