/*
 * Changes the logged-in user's password. The submit button runs validate, which checks the old,
 * new and confirmation fields in that order and stops at the first problem with a toast. Only when
 * all checks pass does editHttp post old_password, new_password and the stored login key to the
 * passport server. A response with what 200 closes the screen; any other shows the server's text.
 */
package com.bridalix.bcmp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class EditPwdActivity extends LActivity implements View.OnClickListener
{
    private TitleBar titleBar;
    private EditText oldpwd;
    private EditText newpwd;
    private EditText confirmpwd;
    private TextView editsubmit;
    private LSharePreference sp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pwd_layout);
        sp = LSharePreference.getInstance(EditPwdActivity.this);
        initTitleBar();
        initView();
    }

    private void initTitleBar()
    {
        titleBar = new TitleBar(this,
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
        titleBar.setTitle("修改密码");
    }

    private void initView()
    {
        oldpwd = (EditText) findViewById(R.id.edit_old_pwd);
        newpwd = (EditText) findViewById(R.id.edit_new_pwd);
        confirmpwd = (EditText) findViewById(R.id.edit_comfirm_new_pwd);
        editsubmit = (TextView) findViewById(R.id.edit_pwd_submit);
        editsubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.edit_pwd_submit:
                if (validate())
                {
                    editHttp();
                }
                break;
            default:
                break;
        }
    }

    private boolean validate()
    {
        // Each check shows its own toast and returns at once, so only the first missing or
        // mismatched field is reported per tap.
        if (TextUtils.isEmpty(oldpwd.getText().toString()))
        {
            T.ss("请输入密码");
            return false;
        } else if (TextUtils.isEmpty(newpwd.getText().toString()))
        {
            T.ss("请输入新密码");
            return false;
        } else if (TextUtils.isEmpty(confirmpwd.getText().toString()))
        {
            T.ss("请确认新密码");
            return false;
        } else if (!newpwd.getText().toString().equals(confirmpwd.getText().toString()))
        {
            T.ss("两次密码不一致");
            return false;
        } else
        {
            return true;
        }
    }

    private void editHttp()
    {
        String url = Common.PASSPORT_SERVER_URL + "/index.php?act=user_profile&op=update_password";
        Map<String, String> params = new HashMap<>();
        params.put("new_password", newpwd.getText().toString());
        params.put("old_password", oldpwd.getText().toString());
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        OkHttpUtils.post().url(url)
                .params(params)
                .build()
                .execute(new CommonCallback()
                {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        T.ss(e.getMessage());
                    }

                    @Override
                    public void onResponse(LMessage response)
                    {
                        if (response.getWhat() == 200)
                        {
                            T.ss("修改成功");
                            // finish leaves this screen only after the server accepts the change;
                            // on a refusal or network error the screen stays open with the fields
                            // still filled, so the user can retry.
                            finish();

                        } else
                        {
                            // A refusal is shown through T.s with an explicit duration of 3000
                            // rather than the T.ss call used for the other messages.
                            T.s(response.getStr(), 3000);
                        }
                    }
                });
    }
}
