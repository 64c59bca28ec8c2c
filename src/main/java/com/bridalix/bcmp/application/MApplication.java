/*
 * Application subclass that, on process start, registers itself with the base application and
 * gives it database settings, debug mode and a cache size of 30. It then reads the device id,
 * starts the Baidu map SDK and registers with WeChat. The device id and the WeChat handle go into
 * public static fields, so other code can read them only after onCreate has run. On configuration
 * changes it recomputes the window scale and rotation. It also reports whether GPS is on, and
 * keeps a list of Mansong entries that callers read and replace through getMan and setMan.
 */
package com.bridalix.bcmp.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.baidu.mapapi.SDKInitializer;
import com.bridalix.bcmp.base.application.LApplication;
import com.bridalix.bcmp.response.bean.IndexBean;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.WindowUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @title: 应用程序业务类
 */
public class MApplication extends LApplication {
	private LSharePreference sp;
	private static MApplication instance;
	/**
	 * 数据库名称
	 */
	private static final String DB_NAME = "WINE_MALL_DB_NAME";
	/**
	 * 数据库版本
	 */
	private static final int DB_VERSION = 1;
	/**
	 * 建表sql
	 */
	private static String[] DB_CREATE_TABLES;
	/**
	 * 删除表sql
	 */
	private static String[] DB_DROP_TABLES;
	/**
	 * 缓存数据个数
	 */
	private static final int CACHE_COUNT = 30;
	private BroadcastReceiver deviceReceiver;
	private static String APP_ID = "YOUR_WX_APP_ID";     //微信支付AppID
	public static IWXAPI api;
	public static String deviceId;

	//判断手机网络状态的一个类
	private TelephonyManager telephonyManager;
	@Override
	public void onCreate() {
		super.onCreate();
		//application初始化
		setLApplication(this);
		
		//数据库初始化
		setDBInfo(DB_NAME,DB_VERSION,getDBCreateTables(),getDBDropTables());
		
		//设置开发模式
		setOpenDebugMode(true);
		
		setCacheCount(CACHE_COUNT);
		telephonyManager =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Static and set only here, so it stays null for any reader that runs before onCreate, and
		// also where the phone-state right is missing or the system no longer gives the id.
		try {
			deviceId = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			deviceId = null;
		}
        SDKInitializer.initialize(getApplicationContext());
		regToWx();
	}

	//微信支付初始化
	private void regToWx() {
		// The third argument asks the WeChat SDK to check the app signature, and registerApp must
		// follow with the same APP_ID before the handle is used.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
	}

	/**
	 * Synchronized lazy cache: the first call casts the base class's instance to MApplication and
	 * stores it, and later calls return the stored reference.
	 */
	public synchronized static MApplication get() {
		if (null == instance) {
			instance = (MApplication)getInstance();
		}
		return instance;
	}

	/**
	 * 获取建表sql语句
	 */
	private String[] getDBCreateTables(){
		if(DB_CREATE_TABLES==null){
		}
		return DB_CREATE_TABLES;
	}

	/**
	 * 获取删除表sql语句
	 */
	private String[] getDBDropTables(){
		if(DB_DROP_TABLES==null){
		}
		return DB_DROP_TABLES;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//计算分辨率比率
		WindowUtil.computeScaleRatio();
		
		// Both values are recomputed after super has applied the new configuration, with the scale
		// ratio first and the rotation second.
		WindowUtil.computeWindowRotation();
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	//检测GPS是否打开
	public boolean isGPSOpen(){
		// 获取定位管理类
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// gps状态
		boolean GPS_status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// True only when the GPS provider is enabled in settings, which says nothing about whether
		// a location fix is available.
		return GPS_status;
	}




	//储存满赠接口
	private List<IndexBean.Mansong> man = new ArrayList<>();

	public List<IndexBean.Mansong> getMan() {
		return man;
	}

	/**
	 * Stores the caller's reference instead of a copy, so changes the caller later makes to that
	 * list are seen through getMan.
	 */
	public void setMan(List<IndexBean.Mansong> man) {
		this.man = man;
	}
}
