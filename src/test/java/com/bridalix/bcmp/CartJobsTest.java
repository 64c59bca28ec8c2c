package com.bridalix.bcmp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;

import com.bridalix.bcmp.activity.MainActivity;

import org.junit.Test;

public class CartJobsTest extends AppTestBase {

    @Test
    public void explore() {
        MainActivity main = launch();
        login();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        waitFor(() -> main.findViewById(R.id.cart_recycler) != null && ((RecyclerView) main.findViewById(R.id.cart_recycler)).getChildCount() > 0);
        System.out.println("TEXTS\n" + texts(main.getWindow().getDecorView()));
        System.out.println(server.log());
    }
}
