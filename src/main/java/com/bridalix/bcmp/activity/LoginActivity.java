/*
 * Runs the login screen. It reads the typed username and password, posts them to the passport
 * server's login action with client set to android, and on a 200 reply saves the returned account
 * details to shared preferences before closing. The back image and the back key both leave through
 * logout(), which opens MainActivity on its index tab. Registration is started for a result, and
 * its returned username is copied into the username field.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.bean.LoginBean;
import com.bridalix.bcmp.response.callback.LoginCallback;
import com.bridalix.bcmp.utils.LSharePreference;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LoginActivity extends LActivity implements View.OnClickListener {

    private ImageView exit;
    private TextView btn_login, register, findpwd;
    /**
     * Declared as TextView but filled with EditText instances in initView(); the casts work
     * because EditText extends TextView, and only getText/setText are used.
     */
    private TextView edit_username, edit_password;
    private LSharePreference sp;
    /**
     * Captured when login is pressed and kept in fields because setUserInfo() later stores the
     * typed username, not a value from the server reply.
     */
    private String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp = LSharePreference.getInstance(this);
        initView();
    }

    private void initView() {
        btn_login = (TextView) findViewById(R.id.login_btn_login);
        btn_login.setOnClickListener(this);
        edit_username = (EditText) findViewById(R.id.login_username);
        edit_password = (EditText) findViewById(R.id.login_pwd);
        exit = (ImageView) findViewById(R.id.login_back);
        exit.setOnClickListener(this);
        register = (TextView) findViewById(R.id.login_btn_register);
        register.setOnClickListener(this);
        findpwd = (TextView) findViewById(R.id.login_btn_find_pwd);
        findpwd.setOnClickListener(this);
    }

    /**
     * The back key is redirected to the main index tab. False is returned for every key without
     * calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK)
            logout();

        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.login_back:
                logout();
                break;
            case R.id.login_btn_register:
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                // Request code 990 is passed, but onActivityResult only tests the result code.
                startActivityForResult(intent, 990);
                break;
            case R.id.login_btn_find_pwd:
                intent.setClass(LoginActivity.this, FindPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn_login:
                doHttpLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 9 carries the newly registered name in the "username" extra, so the
        // user only has to type the password.
        if (resultCode == 9) {
            //获取注册界面信息
            edit_username.setText(data.getStringExtra("username"));
        }
    }

    /**
     * Passes the index tag under MainActivity.ACTION_GO; when MainActivity receives this through
     * onNewIntent it selects that tab. finish() then removes the login screen.
     */
    private void logout() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra(MainActivity.ACTION_GO, MainActivity.FRAGMENT_TAG_INDEX);
        startActivity(intent);
        finish();
    }

    /**
     * http请求登录
     */
    private void doHttpLogin() {
        username = edit_username.getText().toString();
        password = edit_password.getText().toString();

        // Login goes to the fixed passport server rather than the stored SERVER_URL, so it works
        // before any server address has been saved.
        String url = Common.PASSPORT_SERVER_URL + "/index.php?act=login";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("client", "android");
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new LoginCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        T.ss(e.getMessage());
                    }

                    @Override
                    public void onResponse(LMessage response) {
                        // 200 is the success code. Preferences are written before finish(), so the
                        // screen returned to can read the new login key.
                        if (response.getWhat() == 200) {
                            setUserInfo(response);
                            finish();
                        } else
                            T.s(response.getStr(), 3000);
                    }
                });
    }

    /**
     * Writes defaults only for keys that are still empty, so values a user already has are kept.
     * Account fields are written only when the reply carries a LoginBean; a null bean leaves only
     * the defaults.
     */
    private void setUserInfo(LMessage response) {
        LoginBean bean = (LoginBean) response.getObj();
        //设置服务器地址
        if (TextUtils.isEmpty(sp.getString(Common.SERVER_URL)))
            sp.setString(Common.SERVER_URL, "https://mall.example/mobile");
        //设置最近定位城市
        if (TextUtils.isEmpty(sp.getString(Common.SP_LAST_LOACTION)))
            sp.setString(Common.SP_LAST_LOACTION, "合肥市");
        //设置用户信息
        if (bean != null) {
            // The login key saved here is the "key" parameter that MainActivity.cartNum() and
            // NoticeDetailActivity send back to the server.
            sp.setString(Common.SP_LOGIN_KEY, bean.key);
            sp.setString(Common.SP_USER_HEAD, bean.picture_thumb_url);
            sp.setString(Common.SP_USER_NAME, bean.display_name);
            sp.setString(Common.SP_LOGIN_NAME, username);
            sp.setString(Common.SP_EXPIRED_TIME, bean.expired_time);
            sp.setString(Common.SP_USER_ID, bean.user_id);
        }
    }

}
