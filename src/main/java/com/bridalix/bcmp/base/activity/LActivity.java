/*
 * Base activity that, on creation, registers itself with the shared LApplication as the current
 * context, a tracked activity and the source of the fragment manager, then opens the shared
 * preferences that checkLogin reads. checkLogin counts a user as logged in only when a login key
 * is stored and the stored expiry, in epoch seconds, is still in the future. An expired session
 * wipes all preferences.
 */
package com.bridalix.bcmp.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.bridalix.bcmp.base.application.LApplication;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.utils.LSharePreference;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * activity的基类
 * </p>
 * 说明：
 * <ul>
 * <li>记录每个activity，方便整体destroy</li>
 * </ul>
 * @ClassName LActivity
 */

public class LActivity extends AppCompatActivity {
	/**
	 * 全局AppContext上下文环境
	 */
	public LApplication mLApplication;

	/**
	 * 该类上下文
	 */
	public Context mContext;


	private LSharePreference sp;

	/** (non-Javadoc)
	 * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取application
		mContext = this;
		mLApplication = LApplication.getInstance();
		mLApplication.setContext(mContext);
		// The destroy-activities flag is reset to false every time an activity is created.
		mLApplication.setDestroyActivitys(false);
		//添加到activity管理器
		mLApplication.addActivity(this);
		// Each new activity overwrites this value, so the application holds the fragment manager
		// of the activity created most recently.
		mLApplication.setFragmentManager(getSupportFragmentManager());
		//初始化sp
		sp = LSharePreference.getInstance(mContext);

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 验证用户是否登录
	 * @return true:已登录
	 */
	public boolean checkLogin(){
		Boolean loggedIn = false;
		if (!TextUtils.isEmpty(sp.getString(Common.SP_LOGIN_KEY, ""))) {
			//当前时间
			long currentTime = System.currentTimeMillis();

			//1、当前时间戳(秒)
			long currentSeconds  = TimeUnit.MILLISECONDS.toSeconds(currentTime);
			//2、过期时间
			if(TextUtils.isEmpty(sp.getString(Common.SP_EXPIRED_TIME))){
				loggedIn =false;
			}else{
				// For example, a stored "1700000000" counts as logged in while the current second
				// is below that number; a value that is not numeric makes parseLong throw
				// NumberFormatException.
				long expiredTime = Long.parseLong(sp.getString(Common.SP_EXPIRED_TIME, ""));
				if (currentSeconds < expiredTime) {
					loggedIn = true;
				}else{
					loggedIn = false;
					// Clears every stored preference, not only the login entries, so the next call
					// finds no key and returns false.
					sp.clearAll();
				}
			}
		} else {
			loggedIn = false;
		}
		return loggedIn;
	}
}
