/*
 * Shows the share activity rules laid out in its layout file, under a title bar with a back arrow
 * and the title "活动规则".
 */
package com.bridalix.bcmp.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.utils.TitleBar;

public class ShareRuleActivity extends LActivity {

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_rule_layout);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this, ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
        titleBar.setTitle("活动规则");
    }
}
