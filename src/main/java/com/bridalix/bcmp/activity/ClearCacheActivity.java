/*
 * Shows the app's total cache size as text, clears all cache on tap, and then reads the size again
 * so the label reflects the result.
 */
package com.bridalix.bcmp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.utils.DataCleanManager;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;

public class ClearCacheActivity extends LActivity implements View.OnClickListener {

    private LSharePreference sp;
    private TitleBar titleBar;

    private TextView clearCache;
    private TextView  cacheSize;

    /**
     * Starts as "0.00" and keeps the last value read whenever reading the size throws.
     */
    private String cache = "0.00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        sp = LSharePreference.getInstance(this);
        initTitleBar();
        initView();
        formdata();
    }

    private void initView(){
        clearCache= (TextView) findViewById(R.id.clear_cache);
        clearCache.setOnClickListener(this);
        cacheSize = (TextView) findViewById(R.id.cache_size);
    }

    private void initTitleBar(){
        titleBar = new TitleBar(this, ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
        titleBar.setTitle("清除缓存");
    }

    private void formdata(){
        // Exceptions from getTotalCacheSize are swallowed, so the label then shows the previous
        // value.
        try {
            cache = DataCleanManager.getTotalCacheSize(this);
        }catch (Exception e){

        }
        cacheSize.setText(""+cache);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_cache:
                // The check compares the shown text with "0K"; any other text, including the
                // starting "0.00" when the first read failed, leads to clearing.
                if(!"0K".equals(cacheSize.getText().toString())) {
                    DataCleanManager.clearAllCache(this);
                    T.ss("清除成功");
                    // Reading the size again after clearing updates the label on screen.
                    formdata();
                }else T.ss("暂无缓存");
                break;
        }
    }
}
