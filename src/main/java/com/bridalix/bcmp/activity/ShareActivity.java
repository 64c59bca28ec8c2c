/*
 * Red-packet screen whose title bar's right button opens the rule page and whose share button
 * sends a web share through WXShareUtil. The shared text is the invite_rule field of the RuleBean
 * parsed from the JSON cached under SP_RULE.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.response.bean.RuleBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;
import com.bridalix.bcmp.weixin.WXShareUtil;

public class ShareActivity extends LActivity {

    private TitleBar titleBar;

    private LSharePreference sp;

    private TextView shareBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_layout);
        sp= LSharePreference.getInstance(this);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this, ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
        titleBar.setTitle("红包");
        // The right button shows the text "规则" with icon resource 0, and opens ShareRuleActivity
        // on top of this screen without finishing it.
        titleBar.initRightBtn("规则",0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(ShareActivity.this,ShareRuleActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        shareBtn= (TextView) findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rule JSON is read again on every tap, so a newer cached value is used
                // without reopening the screen.
                String rule=sp.getString(Common.SP_RULE);
                // This empty bean is kept when parsing throws, so the share then goes out with
                // invite_rule at its field default.
                RuleBean ruleBean=new RuleBean();
                try{
                    ruleBean=JsonUtils.fromJson(rule,RuleBean.class);
                }catch (Exception e){

                }
                WXShareUtil.shareWeb(ShareActivity.this,false,ruleBean.invite_rule);
            }
        });
    }
}
