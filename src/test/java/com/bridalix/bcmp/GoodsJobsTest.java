package com.bridalix.bcmp;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.bridalix.bcmp.activity.GoodsListActivity;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.activity.SearchActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GoodsJobsTest extends AppTestBase {

    @Test
    public void categoriesOpenTheGoodsOfAChild() {
        final MainActivity main = launch();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        RecyclerView classes = recycler(main, R.id.classify_list);
        RecyclerView baijiu = row(classes, 0).findViewById(R.id.classify_detail_grid);
        System.out.println(texts(classes));
        assertEquals("[浓香型, 酱香型, 清香型, 更多]", names(baijiu, R.id.gridview_item_button).toString());
        row(baijiu, 3).findViewById(R.id.gridview_item_button).performClick();
        assertEquals("[浓香型, 酱香型, 清香型, 低价扫货, 热销商品, 收起]", names(baijiu, R.id.gridview_item_button).toString());
        row(baijiu, 4).findViewById(R.id.gridview_item_button).performClick();
        Intent hot = nextStarted(main, GoodsListActivity.class);
        System.out.println(hot.getExtras());
        row(baijiu, 5).findViewById(R.id.gridview_item_button).performClick();
        assertEquals("[浓香型, 酱香型, 清香型, 更多]", names(baijiu, R.id.gridview_item_button).toString());
        RecyclerView wine = row(classes, 1).findViewById(R.id.classify_detail_grid);
        row(wine, 0).findViewById(R.id.gridview_item_button).performClick();
        GoodsListActivity list = start(GoodsListActivity.class, nextStarted(main, GoodsListActivity.class));
        RecyclerView goods = recycler(list, R.id.goods_list_recycler);
        System.out.println(names(goods, R.id.wine_name));
        GoodsListActivity hotList = start(GoodsListActivity.class, hot);
        goods = recycler(hotList, R.id.goods_list_recycler);
        System.out.println(names(goods, R.id.wine_name));
    }

    @Test
    public void searchOpensTheGoodsOfAKeywordAndKeepsIt() {
        final MainActivity main = launch();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("贵州茅台飞天53度500ml"));
        main.findViewById(R.id.input_info_layout).performClick();
        Intent intent = nextStarted(main, SearchActivity.class);
        SearchActivity search = start(SearchActivity.class, intent);
        RecyclerView hot = recycler(search, R.id.search_hot_recycler);
        System.out.println(names(hot, R.id.gridview_item_button));
        tap(hot, 3);
        EditText input = search.findViewById(R.id.input_info);
        System.out.println(input.getText());
        search.findViewById(R.id.search_title_right).performClick();
        GoodsListActivity list = start(GoodsListActivity.class, nextStarted(search, GoodsListActivity.class));
        System.out.println(names(recycler(list, R.id.goods_list_recycler), R.id.wine_name));
        SearchActivity again = start(SearchActivity.class, intent);
        System.out.println(names(recycler(again, R.id.search_history_recycler), R.id.gridview_item_button));
    }

    private RecyclerView recycler(final Activity activity, final int id) {
        waitFor(() -> {
            RecyclerView view = activity.findViewById(id);
            return view != null && view.getAdapter() != null && view.getAdapter().getItemCount() > 0;
        });
        idleFor(50);
        return activity.findViewById(id);
    }

    /** The row at the position, scrolled into view and laid out. */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The text of the given view in every row. */
    private List<String> names(RecyclerView list, int textId) {
        idleFor(50);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** A finger tap on the row, for lists that watch touches rather than clicks. */
    private void tap(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(50);
    }
}
