/*
 * Fetches the flash-sale sessions and shows each session's goods as a page in a tabbed ViewPager.
 * requestData clears the shared static list and, on a 200 reply, fills it with two placeholder
 * beans, the server sessions, then two more placeholders. progressData then builds the pager and
 * indicator and picks a starting page. The pager adapter reads the same static list for titles,
 * fragments and page count, so the padding counts in every index.
 */
package com.bridalix.bcmp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.TabPageIndicator;
import com.bridalix.bcmp.fragment.SeckillFragment;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.bean.SeckillBean;
import com.bridalix.bcmp.response.callback.SeckillCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *app限时秒杀界面
 */
public class SeckillActivity extends LActivity{
    private ViewPager pager;
    private TabPageIndicator indicator;
    /**
     * Static, so it outlives the activity and is shared by all instances; requestData clears it
     * before each load.
     */
    public static List<SeckillBean> list =new ArrayList<>();
    private LSharePreference sp;
    private ImageView imgsw;
    /**
     * A single empty bean fills all four padding slots, so they share one object.
     */
    private SeckillBean bean;
    private TitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_layout);
        sp = LSharePreference.getInstance(this);
        initTitleBar();
        imgsw = (ImageView)this.findViewById(R.id.seckill_switch);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Caps the switch image at a fifth of the screen width; adjustViewBounds keeps its aspect
        // ratio when it shrinks.
        imgsw.setMaxWidth(width/5);
        imgsw.setAdjustViewBounds(true);
        bean = new SeckillBean();
        requestData();
    }

    private void initTitleBar(){
        titleBar = new TitleBar(this, ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.initLeftBtn("",R.drawable.back_arrow,null);
        titleBar.setTitle("限时秒杀");
    }

    private void requestData(){
        list.clear();
        String url = sp.getString(Common.SERVER_URL)+"/index.php?act=member_active&op=seckill";
        OkHttpUtils.post().url(url).build().execute(new SeckillCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
            }

            @Override
            public void onResponse(LMessage response) {
                if(response.getWhat()==200){
                    List<SeckillBean> data = (List<SeckillBean>)response.getList();
                    // Example: three sessions from the server give a list of seven, with the real
                    // sessions at indices 2 to 4.
                    list.add(bean);
                    list.add(bean);
                    list.addAll(data);
                    list.add(bean);
                    list.add(bean);
                    progressData();
                }else{
                    T.ss(response.getStr());
                }
            }
        });
    }

    private void progressData(){
        // Views are bound only once data has arrived, so after an error the pager never gets an
        // adapter.
        pager = (ViewPager) findViewById(R.id.pager);
        FragmentPagerAdapter adapter = new SeckillPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);
        indicator.setTotalNum(list.size());
        // Only real sessions, from index 2 to size minus 3, are scanned. The last one with
        // date_state "2" wins, and if there is none the pager opens on index 2, the first real
        // session. In the seven-entry example with "2" at indices 3 and 4, page 4 is selected.
        int selected = 2;
        for(int i=2;i<list.size()-2;i++){
            if("2".equals(list.get(i).date_state)){
                selected =i;
            }
        }
        pager.setCurrentItem(selected);
    }

    class SeckillPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        public SeckillPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm=fm;
        }
        @Override
        public Fragment getItem(int position) {
            // position is always below getCount, so the modulo leaves it unchanged; placeholder
            // pages pass the shared empty bean's goods_list.
            return SeckillFragment.newInstance(list.get(position % list.size()).goods_list);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position % list.size()).date;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
