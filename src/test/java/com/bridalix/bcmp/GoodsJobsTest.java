/*
 * Drives the shop's goods screens end to end under Robolectric: the category grid, search with hot
 * words and history, the goods list in both layouts with sorting and paging, the goods detail, and
 * the favourites. Each test clicks real views, takes the Intent the click started, starts the
 * target activity from that Intent and waits until its RecyclerView has filled from the local
 * server. The server's request log is counted to tell when a page or a sort has been asked for.
 * The helpers at the end wrap these steps, and toasts are reset before an action so that only its
 * own answer can end the wait.
 */
package com.bridalix.bcmp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bridalix.bcmp.activity.ConfirmOrderActivity;
import com.bridalix.bcmp.activity.FavouriteActivity;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.activity.GoodsListActivity;
import com.bridalix.bcmp.activity.LoginActivity;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.activity.SearchActivity;
import com.bridalix.bcmp.response.bean.GoodsBean;
import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Categories, search, the goods list, the goods detail and the favourites, used
 * through their screens against the local shop server.
 */
public class GoodsJobsTest extends AppTestBase {

    /**
     * The category tab lists every top category, and the first category's grid shows its children
     * and a toggle cell. Each child starts GoodsListActivity with the extras that list needs. The
     * wait on the image request in the server log holds the test until the row images have been
     * asked for.
     */
    @Test
    public void categoriesShowTheirChildrenAndOpenTheirGoods() {
        MainActivity main = launch();
        RecyclerView classes = categories(main);
        String shown = texts(classes);
        for (String name : new String[]{"白酒", "葡萄酒", "洋酒", "啤酒黄酒"}) assertTrue(shown, shown.contains(name));
        waitFor(() -> server.log().contains("GET /img/class-34.png"));
        // 白酒 shows class_show_num (3) children and 更多, which opens all of them and 收起.
        RecyclerView baijiu = row(classes, 0).findViewById(R.id.classify_detail_grid);
        assertEquals(Arrays.asList("浓香型", "酱香型", "清香型", "更多"), texts(baijiu, R.id.gridview_item_button));
        // Position 3 is the 更多 cell of the collapsed grid; clicking it expands the grid to five
        // children plus 收起, so 收起 moves to position 5.
        clickChild(baijiu, 3);
        assertEquals(Arrays.asList("浓香型", "酱香型", "清香型", "低价扫货", "热销商品", "收起"),
                texts(baijiu, R.id.gridview_item_button));
        // Position 4 of the expanded grid opens a list by order "4" and with no gc_id, unlike an
        // ordinary child.
        clickChild(baijiu, 4);
        Intent hot = nextStarted(main, GoodsListActivity.class);
        assertEquals("4", hot.getStringExtra("order"));
        assertNull(hot.getStringExtra("gc_id"));
        // Clicking 收起 collapses the grid back to four cells: three children and 更多.
        clickChild(baijiu, 5);
        assertEquals(4, baijiu.getAdapter().getItemCount());
        // Other children list the goods of their gc_id.
        clickChild(row(classes, 1).findViewById(R.id.classify_detail_grid), 0);
        // Each started Intent is run as its own GoodsListActivity, so that the list fetched for
        // that child can be read row by row.
        assertEquals(Arrays.asList("张裕解百纳干红750ml", "长城五星赤霞珠干红750ml", "拉菲传奇波尔多干红750ml"),
                texts(goods(start(GoodsListActivity.class, nextStarted(main, GoodsListActivity.class))), R.id.wine_name));
        clickChild(row(classes, 2).findViewById(R.id.classify_detail_grid), 0);
        assertEquals(Arrays.asList("尊尼获加黑牌12年威士忌700ml", "百龄坛特醇威士忌700ml"),
                texts(goods(start(GoodsListActivity.class, nextStarted(main, GoodsListActivity.class))), R.id.wine_name));
    }

    /**
     * The home search bar opens SearchActivity, which shows the hot words. Tapping a word fills
     * the input, and the title's right button starts GoodsListActivity with a keyword extra.
     * Non-empty searches are kept as history in the order they were made.
     */
    @Test
    public void searchShowsHotWordsListsTheGoodsAndKeepsTheHistory() {
        final MainActivity main = launch();
        // The home data must have come in before the search bar is clicked, so that the started
        // Intent carries the hot words.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("贵州茅台飞天53度500ml"));
        main.findViewById(R.id.input_info_layout).performClick();
        Intent fromHome = nextStarted(main, SearchActivity.class);
        SearchActivity search = start(SearchActivity.class, fromHome);
        assertEquals(Arrays.asList("茅台", "五粮液", "干红", "威士忌", "啤酒"),
                texts(recycler(search, R.id.search_hot_recycler), R.id.gridview_item_button));
        // The history is read directly here because recycler() waits for a non-empty adapter and
        // would never return on an empty history.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.search_history_recycler)).getAdapter().getItemCount());
        // Index 3 is the fourth hot word.
        tap(search.findViewById(R.id.search_hot_recycler), 3);
        EditText input = search.findViewById(R.id.input_info);
        assertEquals("威士忌", input.getText().toString());
        search.findViewById(R.id.search_title_right).performClick();
        Intent found = nextStarted(search, GoodsListActivity.class);
        assertEquals("威士忌", found.getStringExtra("keyword"));
        assertEquals(Arrays.asList("尊尼获加黑牌12年威士忌700ml", "百龄坛特醇威士忌700ml"),
                texts(goods(start(GoodsListActivity.class, found)), R.id.wine_name));
        input.setText("干红");
        search.findViewById(R.id.search_title_right).performClick();
        // Only the row count of the second keyword's list is checked.
        assertEquals(3, goods(start(GoodsListActivity.class, nextStarted(search, GoodsListActivity.class))).getAdapter().getItemCount());
        // An empty search opens nothing and is not kept.
        input.setText("");
        search.findViewById(R.id.search_title_right).performClick();
        // An empty input starts no activity at all.
        assertNull(shadowOf(search).getNextStartedActivity());

        // A fresh SearchActivity started from the same Intent reads the kept searches back, so the
        // history survives the screen.
        SearchActivity again = start(SearchActivity.class, fromHome);
        RecyclerView history = recycler(again, R.id.search_history_recycler);
        assertEquals(Arrays.asList("威士忌", "干红"), texts(history, R.id.gridview_item_button));
        // Tapping a history entry fills the input with it, as tapping a hot word does.
        tap(history, 1);
        assertEquals("干红", ((EditText) again.findViewById(R.id.input_info)).getText().toString());
    }

    /**
     * The title's right button toggles the goods list between its row layout and its grid layout,
     * and the add-to-cart button answers with the server's message. A row click opens the detail
     * with the goods' id in the gc_id extra.
     */
    @Test
    public void goodsListSwitchesToGridAndAddsToCart() throws Exception {
        MainActivity main = launch();
        // Before a first page has come in, the switch has nothing to lay out.
        GoodsListActivity failed = failedToLoad(GoodsListActivity.class, new Intent().putExtra("gc_id", "35"));
        failed.findViewById(R.id.search_title_right).performClick();
        assertNull(((RecyclerView) failed.findViewById(R.id.goods_list_recycler)).getAdapter());

        // Opens the list of the first child of the first category.
        GoodsListActivity list = category(main, 0, 0);
        RecyclerView goods = goods(list);
        assertEquals(Arrays.asList("五粮液52度500ml", "泸州老窖特曲52度500ml", "剑南春水晶剑52度500ml"), texts(goods, R.id.wine_name));
        // All texts of the first row are joined, so the tags and both prices can be checked in one
        // string.
        String first = texts(row(goods, 0));
        assertTrue(first, first.contains("热销") && first.contains("红包") && first.contains("多买优惠")
                && first.contains("优惠价 ￥ 1049.00") && first.contains("￥ 1099.00元"));
        // Without a login the server's answer is shown.
        addToCart(row(goods, 0), "请登录");
        // After login, the same click on the same row now gets 添加成功.
        login();
        addToCart(row(goods, 0), "添加成功");

        // The first click switches to the grid. Grid cells use goods_name and grid_price instead
        // of wine_name, and the idle lets the new layout be laid out.
        list.findViewById(R.id.search_title_right).performClick();
        idleFor(100);
        assertEquals(Arrays.asList("五粮液52度500ml", "泸州老窖特曲52度500ml", "剑南春水晶剑52度500ml"), texts(goods, R.id.goods_name));
        assertEquals("￥ 1099.00/瓶", ((TextView) row(goods, 0).findViewById(R.id.grid_price)).getText().toString());
        addToCart(row(goods, 1), "添加成功");
        row(goods, 2).performClick();
        // The third cell opens the detail with gc_id "3".
        assertEquals("3", nextStarted(list, GoodsDetailActivity.class).getStringExtra("gc_id"));

        // A second click switches back to the row layout, so every one of the three rows has a
        // wine_price again.
        list.findViewById(R.id.search_title_right).performClick();
        idleFor(100);
        assertEquals(3, texts(goods, R.id.wine_price).size());
        row(goods, 1).findViewById(R.id.layout).performClick();
        assertEquals("2", nextStarted(list, GoodsDetailActivity.class).getStringExtra("gc_id"));
    }

    /**
     * The cheapest-first list comes ten rows a page and holds 16 goods in all. Scrolling past the
     * end asks again and changes nothing. Each tap on a sort tab reloads the first page in the
     * order the assertions show.
     */
    @Test
    public void goodsListSortsAndPagesToTheEnd() {
        MainActivity main = launch();
        // 低价扫货 lists every goods by price, cheapest first, ten at a time.
        RecyclerView goods = goods(category(main, 0, 3));
        assertEquals(10, goods.getAdapter().getItemCount());
        // Scrolling to the end loads the second page, which brings the total to 16.
        scrollToEnd(goods, 16);
        List<String> names = texts(goods, R.id.wine_name);
        // Sixteen distinct names mean the two pages overlap nowhere.
        assertEquals(16, new HashSet<>(names).size());
        assertOrdered(texts(goods, R.id.wine_price), 1);
        // At the end another page is asked for, and none comes: the rows stay as they were.
        int asked = requests("goods_list");
        scrollToEnd(goods, 16);
        waitFor(() -> requests("goods_list") == asked + 1);
        // After the extra request, 300 ms of wall time are let pass, so any late reply would have
        // landed before the rows are compared.
        final long answered = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(names, texts(goods, R.id.wine_name));

        // The recycler's context is its activity, so the list can be reached without keeping it
        // from category().
        GoodsListActivity list = (GoodsListActivity) goods.getContext();
        // The first tap on the price tab keeps the ascending order, and the second tap reverses
        // it.
        sort(list, R.id.price_collections, goods);
        assertOrdered(texts(goods, R.id.wine_price), 1);
        sort(list, R.id.price_collections, goods);
        assertOrdered(texts(goods, R.id.wine_price), -1);
        // Paging after the reversed sort keeps the descending order across pages.
        scrollToEnd(goods, 16);
        assertOrdered(texts(goods, R.id.wine_price), -1);
        // The two taps on the sales tab give two different first-three orders, checked by name.
        sort(list, R.id.salenum_collections, goods);
        assertEquals(Arrays.asList("长城霞多丽干白750ml", "轩尼诗VSOP白兰地700ml", "尊尼获加黑牌12年威士忌700ml"),
                texts(goods, R.id.wine_name).subList(0, 3));
        sort(list, R.id.salenum_collections, goods);
        assertEquals(Arrays.asList("牛栏山二锅头56度500ml", "青岛啤酒经典500ml×12罐", "泸州老窖特曲52度500ml"),
                texts(goods, R.id.wine_name).subList(0, 3));
    }

    /**
     * A guest is sent to log in by each action. A logged-in user sees the detail texts, the intro
     * page, the favourite mark and an auto-advancing image pager, and can add to the cart and buy
     * directly. Goods without extras hide their rows, and a goods in the running flash-sale
     * session shows its seckill row instead of the price.
     */
    @Test
    public void goodsDetailShowsTheGoodsAndItsActions() throws Exception {
        MainActivity main = launch();
        GoodsListActivity list = category(main, 0, 0);
        // A guest is sent to log in for favourites, cart and buying.
        GoodsDetailActivity guest = detail(list, goods(list), 0);
        // nextStarted is called once per button, so each click must have started its own
        // LoginActivity.
        for (int id : new int[]{R.id.favo_lyt, R.id.gd_add_cart, R.id.goods_detail_buy}) {
            guest.findViewById(id).performClick();
            nextStarted(guest, LoginActivity.class);
        }
        // icon_favo is the unmarked drawable and icon_me_favo the marked one.
        assertEquals(R.drawable.icon_favo, favouriteIcon(guest));

        login();
        // A detail that did not come in has nothing to mark or buy yet.
        GoodsDetailActivity failed = failedToLoad(GoodsDetailActivity.class, new Intent().putExtra("gc_id", "1"));
        failed.findViewById(R.id.favo_lyt).performClick();
        failed.findViewById(R.id.goods_detail_buy).performClick();
        // Neither click on the detail that failed to load starts anything.
        assertNull(shadowOf(failed).getNextStartedActivity());
        GoodsDetailActivity detail = detail(list, goods(list), 0);
        String shown = texts(detail.getWindow().getDecorView());
        for (String text : new String[]{"五粮液52度500ml", "￥1099.00元", "品牌:五粮液", "满6瓶,每瓶1049.00元", "下单立反20元红包"}) {
            assertTrue(shown, shown.contains(text));
        }
        assertEquals(R.drawable.icon_me_favo, favouriteIcon(detail));
        // The intro WebView loads the server's body page of goods 1.
        assertEquals(server.url() + "/goods_body/1.html",
                shadowOf((WebView) detail.findViewById(R.id.goods_detail_intro_webview)).getLastLoadedUrl());
        // Three images, three dots; the pager moves on by itself and the dot follows.
        ViewGroup dots = detail.findViewById(R.id.goods_detail_page_dot_layout);
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.icon_dot_sel, dotIcon(dots, 0));
        // Within 3.5 s the pager has moved to the second image, and the selected drawable has
        // moved from dot 0 to dot 1.
        idleFor(3500);
        assertEquals(R.drawable.icon_dot_sel, dotIcon(dots, 1));
        assertEquals(R.drawable.icon_dot_nor, dotIcon(dots, 0));

        // Clears older toasts, so that an earlier 添加成功 cannot end the wait.
        ShadowToast.reset();
        detail.findViewById(R.id.gd_add_cart).performClick();
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.goods_detail_buy).performClick();
        Intent buy = nextStarted(detail, ConfirmOrderActivity.class);
        // A direct buy sends ifcart "0" and a one-item datalist holding goods 1 with quantity 1.
        assertEquals("0", buy.getStringExtra("ifcart"));
        GoodsBean bought = ((List<GoodsBean>) buy.getSerializableExtra("datalist")).get(0);
        assertEquals("1|1", bought.goods_id + "|" + bought.goods_num);

        // 汾酒 has no buy-more price, no red packet and is no favourite.
        GoodsDetailActivity plain = detail(category(main, 0, 2), 0);
        // The detail opened from child 2 of the first category.
        assertEquals("汾酒青花20年53度500ml", ((TextView) plain.findViewById(R.id.goods_detail_wine_name)).getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.profits_layout).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.packet_layout).getVisibility());
        assertEquals(R.drawable.icon_favo, favouriteIcon(plain));

        // The goods of the flash-sale session running now shows its seckill row instead of the price.
        int hour = LocalTime.now().getHour();
        // Picks the goods of the session running at this hour: before 8 gives "15", 8–11 gives
        // "2", 12–15 gives "5", 16–19 gives "10" and 20 onward gives "3". For example, at 13:40
        // the hour is 13, which gives "5".
        String seckill = hour < 8 ? "15" : hour < 12 ? "2" : hour < 16 ? "5" : hour < 20 ? "10" : "3";
        GoodsDetailActivity sale = start(GoodsDetailActivity.class,
                new Intent(main, GoodsDetailActivity.class).putExtra("gc_id", seckill));
        // The seckill row appears only after the detail data has come in, so its visibility is
        // what the test waits for.
        waitFor(() -> sale.findViewById(R.id.seckill_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sale.findViewById(R.id.goods_detail_wine_price).getVisibility());
        // The sold count and the remaining percentage are checked by pattern, since their numbers
        // change with time.
        assertTrue(((TextView) sale.findViewById(R.id.seckill_num)).getText().toString().matches("已抢\\d+件"));
        assertTrue(((TextView) sale.findViewById(R.id.sec_pro_txt)).getText().toString().matches("剩余\\d+%"));
    }

    /**
     * The favourites screen, reached from the fifth tab, lists three goods, re-sorts them by price
     * and adds to the cart. It also follows favourite changes made on a detail when it is paused
     * and resumed, and deletes a row through its swipe menu.
     */
    @Test
    public void favouritesSortDeleteAddToCartAndFollowTheDetail() {
        MainActivity main = launch();
        login();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // Lets the fifth tab lay out before its favourites entry is clicked.
        idleFor(100);
        main.findViewById(R.id.me_favo).performClick();
        // The activity is kept in a controller, so that it can later be paused and resumed to make
        // it reload.
        ActivityController<FavouriteActivity> screen =
                Robolectric.buildActivity(FavouriteActivity.class, nextStarted(main, FavouriteActivity.class)).setup();
        FavouriteActivity favourites = screen.get();
        RecyclerView rows = recycler(favourites, R.id.favo_recycler);
        assertEquals(Arrays.asList("五粮液52度500ml", "贵州茅台飞天53度500ml", "拉菲传奇波尔多干红750ml"), texts(rows, R.id.wine_name));
        favourites.findViewById(R.id.price).performClick();
        // The test waits until the first row shows the goods that the price sort puts first.
        waitFor(() -> texts(row(rows, 0)).contains("拉菲"));
        assertEquals(Arrays.asList("拉菲传奇波尔多干红750ml", "五粮液52度500ml", "贵州茅台飞天53度500ml"), texts(rows, R.id.wine_name));
        // Adds the third row of the re-sorted list to the cart.
        addToCart(row(rows, 2), "添加成功");

        // Favourite off on the detail: gone from the list when it shows again, and off on a new detail.
        row(rows, 0).findViewById(R.id.layout).performClick();
        Intent open = nextStarted(favourites, GoodsDetailActivity.class);
        // The first row after the price sort is goods 10.
        assertEquals("10", open.getStringExtra("gc_id"));
        GoodsDetailActivity detail = detail(open);
        assertEquals(R.drawable.icon_me_favo, favouriteIcon(detail));
        toggleFavourite(detail, "取消收藏");
        assertEquals(R.drawable.icon_favo, favouriteIcon(detail));
        // Pause and resume make the favourites screen fetch again, and the goods just unmarked
        // drops out.
        screen.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("五粮液52度500ml", "贵州茅台飞天53度500ml"), texts(rows, R.id.wine_name));
        // A new detail started from the same Intent also shows the goods unmarked, so the change
        // was kept by the server.
        assertEquals(R.drawable.icon_favo, favouriteIcon(detail(open)));
        // And on again: first in the list.
        toggleFavourite(detail, "收藏成功");
        assertEquals(R.drawable.icon_me_favo, favouriteIcon(detail));
        screen.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("拉菲传奇波尔多干红750ml", texts(rows, R.id.wine_name).get(0));
        assertEquals(R.drawable.icon_me_favo, favouriteIcon(detail(open)));

        // Swiping a row open shows its delete button, which removes that favourite.
        View row = row(rows, 1);
        ((SwipeLayout) row.findViewById(R.id.swipe)).open();
        // Opening the swipe layout shows the row's delete menu.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_menu).getVisibility());
        // The delete works on the row it belongs to, here the second of three.
        row.findViewById(R.id.ll_menu).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("拉菲传奇波尔多干红750ml", "贵州茅台飞天53度500ml"), texts(rows, R.id.wine_name));
    }

    // ---------------------------------------------------------------- helpers

    /** The screen opened offline, once its request has failed. */
    private <A extends Activity> A failedToLoad(Class<A> type, Intent intent) throws Exception {
        // The screen is started while offline, and online() is called only after the failure is
        // seen. As a result the failure is certain, and later screens in the test load normally.
        String offline = offline();
        A screen = start(type, intent);
        waitForFailure(offline);
        online();
        return screen;
    }

    /**
     * Tab 1 is the category screen, and recycler() waits until its list has rows.
     */
    private RecyclerView categories(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        return recycler(main, R.id.classify_list);
    }

    /** Opens the goods list of a child in the category screen (白酒's 更多 opened first). */
    private GoodsListActivity category(MainActivity main, int row, int child) {
        // For the first row, children at position 3 or beyond exist only after 更多 at position 3
        // has expanded the grid. For example, category(main, 0, 3) clicks position 3 twice: once
        // on 更多, then on the fourth child. Other rows are never expanded.
        RecyclerView grid = row(categories(main), row).findViewById(R.id.classify_detail_grid);
        if (child >= 3 && row == 0) clickChild(grid, 3);
        clickChild(grid, child);
        return start(GoodsListActivity.class, nextStarted(main, GoodsListActivity.class));
    }

    private void clickChild(RecyclerView grid, int position) {
        row(grid, position).findViewById(R.id.gridview_item_button).performClick();
        // The idle lets the click's adapter change or started activity settle before the next
        // step.
        idleFor(50);
    }

    private RecyclerView goods(Activity list) {
        return recycler(list, R.id.goods_list_recycler);
    }

    private GoodsDetailActivity detail(GoodsListActivity list, RecyclerView goods, int position) {
        row(goods, position).findViewById(R.id.layout).performClick();
        // The row's layout view carries the click that opens the detail.
        return detail(nextStarted(list, GoodsDetailActivity.class));
    }

    private GoodsDetailActivity detail(GoodsListActivity list, int position) {
        return detail(list, goods(list), position);
    }

    private GoodsDetailActivity detail(Intent intent) {
        final GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
        // A non-empty name means the detail data has come in and been bound.
        waitFor(() -> ((TextView) detail.findViewById(R.id.goods_detail_wine_name)).getText().length() > 0);
        return detail;
    }

    private void toggleFavourite(GoodsDetailActivity detail, String answer) {
        ShadowToast.reset();
        detail.findViewById(R.id.favo_lyt).performClick();
        // The wait ends only on the given toast, so it checks both that the request finished and
        // which way it went.
        waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int favouriteIcon(GoodsDetailActivity detail) {
        // Reads the resource id that the left compound drawable of favo_txt was created from, so
        // it can be compared with R.drawable ids.
        return shadowOf(((TextView) detail.findViewById(R.id.favo_txt)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static int dotIcon(ViewGroup dots, int i) {
        // Reads the resource id behind a dot's drawable, like favouriteIcon.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    private void addToCart(View row, String answer) {
        ShadowToast.reset();
        row.findViewById(R.id.list_add_cart).performClick();
        // Toasts are reset first, so only this click's answer can match.
        waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void sort(GoodsListActivity list, int tab, RecyclerView goods) {
        int asked = requests("goods_list");
        list.findViewById(tab).performClick();
        // Waits for a new list request and for a full first page of ten rows, so both the request
        // and its reply have been seen.
        waitFor(() -> requests("goods_list") > asked && goods.getAdapter().getItemCount() == 10);
    }

    /** Flings the list to its last row, as a user does to see more. */
    private void scrollToEnd(RecyclerView list, int expected) {
        // Starts from the top, so the smooth scroll covers the whole list and reaches the last row
        // as a fling would.
        list.scrollToPosition(0);
        idleFor(50);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // The 3 s idle lets the smooth scroll run to its end and fire the next-page load.
        idleFor(3000);
        waitFor(() -> list.getAdapter().getItemCount() == expected);
    }

    private int requests(String op) {
        int n = 0;
        // The trailing space in "op=" + op + " " makes only the exact op match. For example,
        // "op=goods_list " does not count a line holding a longer op name that starts with
        // goods_list.
        for (String line : server.log()) if (line.contains("op=" + op + " ")) n++;
        return n;
    }

    /** Prices such as "￥ 18.00元" in the given direction (1 up, -1 down). */
    private static void assertOrdered(List<String> prices, int direction) {
        for (int i = 1; i < prices.size(); i++) {
            // Keeps only digits and dots, so "￥ 18.00元" becomes "18.00" and BigDecimal can compare
            // it.
            BigDecimal a = new BigDecimal(prices.get(i - 1).replaceAll("[^0-9.]", ""));
            BigDecimal b = new BigDecimal(prices.get(i).replaceAll("[^0-9.]", ""));
            // With direction 1 each price must be at most the next, and with -1 at least the next.
            // Equal neighbours pass either way.
            assertTrue(prices.toString(), a.compareTo(b) * direction <= 0);
        }
    }

    private RecyclerView recycler(final Activity activity, final int id) {
        // The wait needs the view, an adapter and at least one item, so this helper is unusable on
        // a list that is meant to stay empty.
        waitFor(() -> {
            RecyclerView view = activity.findViewById(id);
            return view != null && view.getAdapter() != null && view.getAdapter().getItemCount() > 0;
        });
        idleFor(50);
        // The view is looked up again after the idle, so the returned instance is the one on
        // screen after layout.
        return activity.findViewById(id);
    }


    /** The text of the given view in every row. */
    private List<String> texts(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        // Every adapter position is read through row(), so rows that have scrolled out of view are
        // read as well.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

}
