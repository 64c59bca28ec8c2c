/*
 * Drives a two-step password reset for a phone account. Step one sends the phone number to the SMS
 * endpoint, then posts the phone number and the entered code to a check endpoint; a 200 reply
 * swaps the first panel for the second and relabels the submit button. Step two posts the phone
 * number, the code and the new password to the reset endpoint and closes the screen on success.
 * The submit button's text is the shared state that tells onClick which step is active, and the
 * TimeCount timer locks the code button between sends.
 */
package com.bridalix.bcmp.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.response.callback.LoginCallback;
import com.bridalix.bcmp.utils.TitleBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FindPwdActivity extends LActivity implements View.OnClickListener {
    /**
     * Bound once in initView; every request reads these fields' current text when it is sent, not
     * a saved copy.
     */
    private EditText phone, validteNum, pwd, pwdconfirm;
    private LinearLayout one, two;
    private TextView getVarify, submit;

    private TitleBar titleBar;
    /**
     * Stays null until a code request returns 200; each later success replaces it with a new
     * timer.
     */
    private TimeCount time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        initView();
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
        titleBar.setTitle("忘记密码");
    }

    private void initView() {
        phone = (EditText) findViewById(R.id.find_pwd_phone);
        validteNum = (EditText) findViewById(R.id.find_pwd_validate);
        pwd = (EditText) findViewById(R.id.find_pwd);
        pwdconfirm = (EditText) findViewById(R.id.find_pwd_confirm);

        one = (LinearLayout) findViewById(R.id.find_pwd_first);
        two = (LinearLayout) findViewById(R.id.find_pwd_second);

        submit = (TextView) findViewById(R.id.find_pwd_submit);
        submit.setOnClickListener(this);
        getVarify = (TextView) findViewById(R.id.find_pwd_get_varify);
        getVarify.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The code button needs only a non-empty phone field; format is left to the server.
        switch (v.getId()) {
            case R.id.find_pwd_get_varify:
                if (!TextUtils.isEmpty(phone.getText().toString()))
                    requestVarify();
                break;
            case R.id.find_pwd_submit:
                // The label doubles as the step flag: it reads "下一步" until checkvarify gets a 200
                // and sets it to "提交", so later clicks go to validatesub and submit.
                if ("下一步".equals(submit.getText()))
                    if (validate())
                        checkvarify();
                    else {
                    }
                else {
                    if (validatesub()) {
                        submit();
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first empty field, so only one message is passed to
     * T.ss.
     */
    private boolean validate() {
        boolean flag = false;
        if (TextUtils.isEmpty(phone.getText()))
            T.ss("请输入手机号");
        else if (TextUtils.isEmpty(validteNum.getText().toString()))
            T.ss("请输入验证码");
        else
            flag = true;
        return flag;
    }

    /**
     * The match test runs only after both fields are non-empty, and it compares the strings
     * exactly, with no trimming.
     */
    private boolean validatesub() {
        boolean flag = false;
        if (TextUtils.isEmpty(pwd.getText().toString()))
            T.ss("请输入密码");
        else if (TextUtils.isEmpty(pwdconfirm.getText().toString()))
            T.ss("请再次输入密码");
        else if (!pwdconfirm.getText().toString().equals(pwd.getText().toString()))
            T.ss("两次输入密码不一致");
        else
            flag = true;
        return flag;
    }

    private void requestVarify() {
        String url = "https://shop.example/mobile/index.php?act=login&op=sendsms";
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone.getText().toString());
        OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
            }

            @Override
            public void onResponse(LMessage response) {
                // Only a reply code of 200 starts the countdown; any other code passes the reply
                // text to T.s with 3000 and leaves the button clickable.
                if (response.getWhat() == 200) {
                    // 120000 ms with 1000 ms ticks gives a lock of about two minutes.
                    time = new TimeCount(120000, 1000);
                    time.start();
                    T.ss("验证码已发送至手机");
                } else
                    T.s(response.getStr(), 3000);
            }
        });
    }

    private void checkvarify() {
        String url = "https://shop.example/mobile/index.php?act=login&op=checksms";
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone.getText().toString());
        params.put("sms", validteNum.getText().toString());
        OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
            }

            @Override
            public void onResponse(LMessage response) {
                if (response.getWhat() == 200) {
                    // After this, both the label and the visible panel show step two; nothing here
                    // switches back to step one.
                    submit.setText("提交");
                    one.setVisibility(View.GONE);
                    two.setVisibility(View.VISIBLE);
                } else
                    T.s(response.getStr(), 3000);
            }
        });
    }

    private void submit() {
        String url = "https://shop.example/mobile/index.php?act=login&op=resetpwd";
        Map<String, String> params = new HashMap<>();
        // The reset sends the phone number under a different key than the SMS calls use, plus the
        // same code text that passed the check.
        params.put("telephony_num", phone.getText().toString());
        params.put("sms", validteNum.getText().toString());
        params.put("new_password", pwd.getText().toString());
        OkHttpUtils.post().url(url).params(params).build().execute(new LoginCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
            }

            @Override
            public void onResponse(LMessage response) {
                if (response.getWhat() == 200) {
                    T.ss("密码重置成功");
                    // Ends the activity on success, which also runs onDestroy and stops any
                    // running countdown.
                    FindPwdActivity.this.finish();
                } else
                    T.s(response.getStr(), 3000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching getVarify after the activity is gone.
        if (time != null)
            time.cancel();
        super.onDestroy();
    }

    /**
     * Inner class, so its callbacks reach the activity's getVarify field directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getVarify.setText("获取验证码");
            // Turns the code button back on once the lock ends.
            getVarify.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set again on every tick, so the button stays disabled for the whole countdown.
            getVarify.setClickable(false);
            // Integer division drops the remainder: 119500 ms left shows "119秒".
            getVarify.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
