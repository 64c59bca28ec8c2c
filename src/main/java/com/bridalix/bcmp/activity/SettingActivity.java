/*
 * Settings menu with four entries, each of which opens its own screen and then finishes this one,
 * so pressing back on that screen does not return here. Logging out calls clearAll on the shared
 * preference store before it opens the login screen.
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
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;

public class SettingActivity extends LActivity implements View.OnClickListener {

    private TitleBar titleBar;

    private TextView loingOut,cacheClear,editPwd,personnalInfo;

    private LSharePreference sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        sp= LSharePreference.getInstance(this);
        initView();
        initTitleBar();
    }

    private void initView() {
        loingOut= (TextView) findViewById(R.id.login_out);
        loingOut.setOnClickListener(this);
        cacheClear= (TextView) findViewById(R.id.clear_cache);
        cacheClear.setOnClickListener(this);
        editPwd= (TextView) findViewById(R.id.edit_pwd);
        editPwd.setOnClickListener(this);
        personnalInfo= (TextView) findViewById(R.id.edit_personal_info);
        personnalInfo.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this, ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0));
        // Passing "" as the text leaves only the back arrow on the left button.
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
        titleBar.setTitle("设置");
    }

    @Override
    public void onClick(View view) {
        // One intent serves every case, and only its target class changes; a click on any other
        // view leaves it unused.
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.clear_cache:
                intent.setClass(this,ClearCacheActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.edit_pwd:
                intent.setClass(this,EditPwdActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.edit_personal_info:
                intent.setClass(this,EditPersonalInfoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.login_out:
                // clearAll runs before the login screen starts, so anything it removes is already
                // gone when that screen reads the store.
                sp.clearAll();
                intent.setClass(this,LoginActivity.class);
                startActivity(intent);
                // Finishing here means back from the login screen does not return to settings.
                finish();
                break;
        }
    }
}
