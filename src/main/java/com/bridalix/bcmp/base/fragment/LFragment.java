/*
 * Fragment base that keeps its host as an LActivity and opens the shared preferences when it is
 * attached. It then offers the same stored-login expiry check as the activity, where a session is
 * valid only while the stored expiry second is still ahead.
 */
package com.bridalix.bcmp.base.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.utils.LSharePreference;

import java.util.concurrent.TimeUnit;

/**
 * @ClassName: LFragment 
 * @Description: Fragment基类
 */

public class LFragment extends Fragment {

	protected LActivity mActivity;
	private LSharePreference sp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host extends LActivity, and sp is set only
		// here, so checkLogin fails if called before attach.
		mActivity = (LActivity)activity;
		sp = LSharePreference.getInstance(mActivity);
	}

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
				long expiredTime = Long.parseLong(sp.getString(Common.SP_EXPIRED_TIME, ""));
				if (currentSeconds < expiredTime) {
					loggedIn = true;
				}else{
					loggedIn = false;
					// An expired session clears all preferences, not only the login entries.
					sp.clearAll();
				}
			}
		} else {
			loggedIn = false;
		}
		return loggedIn;
	}
}
