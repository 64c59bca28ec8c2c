package com.bridalix.bcmp;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.activity.NoticeDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21–J25: notices, flash sale, red packets, sharing and nearby stores, from the screens a user
 * reaches them from.
 */
public class ActivityJobsTest extends AppTestBase {

    @Test
    public void noticesTabListsBothPagesAndOpensTheArticle() {
        final MainActivity main = launch();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.FRAGMENT_TAG_NOTICE);
        waitFor(() -> main.findViewById(R.id.notice_viewpager) != null);
        final ViewPager pager = main.findViewById(R.id.notice_viewpager);
        waitFor(() -> rows(pager, 0) == 3 && rows(pager, 1) == 5);
        System.out.println(texts(main.getWindow().getDecorView()));

        tap(recycler(pager, 0), 1);
        Intent detail = nextStarted(main, NoticeDetailActivity.class);
        assertEquals("2", detail.getStringExtra("notice_id"));
        final NoticeDetailActivity article = start(NoticeDetailActivity.class, detail);
        final WebView web = article.findViewById(R.id.notice_detail_webview);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("确认收货后返还"));
    }

    // helpers

    private static RecyclerView recycler(ViewPager pager, int page) {
        return (RecyclerView) pager.getChildAt(page).findViewById(R.id.notice_recycler);
    }

    private static int rows(ViewPager pager, int page) {
        RecyclerView list = recycler(pager, page);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A finger tap on the row at the position, as RecyclerItemClickListener reads it. */
    private void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(100);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
