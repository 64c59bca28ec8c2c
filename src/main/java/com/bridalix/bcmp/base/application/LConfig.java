package com.bridalix.bcmp.base.application;

//配置超时
public class LConfig {
	/**
	 * 网络连接超时
	 */
	public static final int REQUEST_TIMEOUT =20 * 1000;
	/**
	 * socket超时时长
	 */
	public static final int SO_TIMEOUT = 20 * 1000;

	/**
	 * 用户会话信息
	 */
	public static final String SESSION_KEY = "SESSIONID";

}
