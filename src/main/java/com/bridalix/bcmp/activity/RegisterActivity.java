/*
 * Registers a new account from a phone number, SMS code and password, then returns the phone
 * number to the caller. The verify button starts a two-minute TimeCount that disables the button
 * and shows the seconds left, then sends the SMS request. Submission runs only after validate
 * accepts every field, and a 200 reply finishes with result code 9 and a "username" extra.
 * onDestroy cancels any running timer so its callbacks stop touching the button after the screen
 * is gone.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.callback.LoginCallback;
import com.bridalix.bcmp.utils.TitleBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RegisterActivity extends LActivity implements View.OnClickListener{
    private EditText phone,validteNum,pwd,pwdComfirm;
    private TextView submit,getVarify;
    private TitleBar titleBar;
    /**
     * Recreated on each verify tap; only the latest instance is kept, and that one is what onError
     * and onDestroy cancel.
     */
    private TimeCount time;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initTitleBar();
    }

    private void initTitleBar(){
        titleBar = new TitleBar(this, ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.initLeftBtn("",R.drawable.back_arrow,null);
        titleBar.setTitle("注册");
    }

    private void initView(){
        phone = (EditText)this.findViewById(R.id.register_phone);
        validteNum = (EditText)this.findViewById(R.id.register_validate);
        pwd = (EditText)this.findViewById(R.id.register_pwd);
        pwdComfirm = (EditText)this.findViewById(R.id.register_pwd_confirm);
        submit =(TextView)this.findViewById(R.id.register_submit);
        submit.setOnClickListener(this);
        getVarify = (TextView)this.findViewById(R.id.register_get_varify);
        getVarify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only an empty phone field blocks the request. The countdown starts before sending,
            // and a send that fails on the network stops it and frees the button.
            case R.id.register_get_varify:
                if(!TextUtils.isEmpty(phone.getText().toString())){
                    // Ticks show whole seconds by integer division, so 45600 ms remaining shows as
                    // "45秒".
                    time = new TimeCount(120000, 1000);
                    time.start();
                    requestVarify();
                }
                break;
            case R.id.register_submit:
                if(validate()){
                    submit();
                }
                break;
        }
    }

    /**
     * Fields are checked in order and only the first problem is toasted. The phone is checked only
     * for emptiness, with no format rule, and the confirmation must equal the password exactly, so
     * a trailing space makes them differ.
     */
    private boolean validate(){
        boolean valid =false;
        if(TextUtils.isEmpty(phone.getText())){
            T.ss("请输入手机号");
        }else if(TextUtils.isEmpty(validteNum.getText().toString())){
            T.ss("请输入验证码");
        }else if(TextUtils.isEmpty(pwd.getText().toString())){
            T.ss("请输入密码");
        }else if(TextUtils.isEmpty(pwdComfirm.getText().toString())){
            T.ss("请再次输入密码");
        }else if(!pwdComfirm.getText().toString().equals(pwd.getText().toString())){
            T.ss("两次输入密码不一致");
        }else{
            valid =true;
        }
        return valid;
    }

    private void requestVarify(){
        String url = "https://shop.example/mobile/index.php?act=login&op=sign_up_sms";
        Map<String,String> params = new HashMap<>();
        params.put("mobile",phone.getText().toString());

        OkHttpUtils.post().url(url).params(params).build().execute(new LoginCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
                // cancel stops the timer without firing onFinish, so onFinish is called by hand to
                // restore the label and re-enable the button.
                time.cancel();
                time.onFinish();
            }

            @Override
            public void onResponse(LMessage response) {
                // A non-200 reply leaves the countdown running, so the user must wait for it to
                // end before asking for another code.
                if(response.getWhat()==200){
                    T.ss("验证码已发送至手机");
                }else{
                    T.s(response.getStr(),3000);
                }
            }
        });
    }

    private void submit(){
        String url = "https://shop.example/mobile/index.php?act=login&op=sign_up";
        Map<String,String> params = new HashMap<>();
        // The phone number is sent as the username, alongside the password, the typed code and a
        // fixed client value.
        params.put("username",phone.getText().toString());
        params.put("password",pwd.getText().toString());
        params.put("verfiy_code",validteNum.getText().toString());
        params.put("client", "android");
        OkHttpUtils.post().url(url).params(params).build().execute(new LoginCallback() {
            @Override
            public void onError(Call call, Exception e) {
                T.ss(e.getMessage());
            }

            @Override
            public void onResponse(LMessage response) {
                if(response.getWhat()==200){
                    Intent intent = new Intent();
                    intent.putExtra("username",phone.getText().toString());
                    // Result code 9 carries the registered phone number back. On failure the
                    // screen stays open and shows the server message for 3000 ms.
                    RegisterActivity.this.setResult(9,intent);
                    RegisterActivity.this.finish();
                }else{
                    T.s(response.getStr(),3000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(time!=null){
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Non-static inner class, so each instance holds the activity and can reach getVarify
     * directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getVarify.setText("获取验证码");
            getVarify.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Set on every tick rather than once, so the button stays disabled for the whole
            // countdown.
            getVarify.setClickable(false);
            getVarify.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
