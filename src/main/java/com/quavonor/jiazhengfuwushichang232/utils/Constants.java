/*
 * Process-wide static settings: the backend address, the template and menu-effect numbers copied
 * from the config, the signed-in member's session and id, and the question texts.
 */
package com.quavonor.jiazhengfuwushichang232.utils;

public class Constants {
	public static int Template;
	public static int MenuEffect;
	/** 后台地址，以“/”结尾；默认指向本机的后台替身 */
	public static String admin_url = "http://127.0.0.1:8232/";
	/** 支付页面地址前缀，这些页面不带session_id */
	public static String alipay = "https://mapi.alipay.com/";
	/**
	 * The tests reset both of these to null before each case.
	 */
	public static String session_id;
	public static String userid;
	/** 密保问题，下标即question_id */
	public static String[] questions = { "您的出生地是？", "您母亲的姓名是？", "您的小学校名是？", "您最喜欢的食物是？" };
	public static String WxAppId = "";
	public static String WxAppSecret = "";
	public static String QQAppId = "";
	public static String QQAppSecret = "";
}
