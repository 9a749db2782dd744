/*
 * Builds the ask module's request addresses from a scheme, one of two club or mobile hosts, a
 * version path and a method path. The public URL fields are computed once at class load with
 * false, false, so every one uses https and the host without nc. getClubComRequestUrl ends in the
 * question path and getClubRequestUrl ends in the plain club path. User URLs start with
 * getCommRequestUrl on the mobile host, then getUserCommRequestUrl adds the user version, then
 * getUserRequestUrl adds the method.
 */
package com.calbedor.plugin.ask.constant;

public class UrlConstant {

	/**
	 * These are compile-time constant strings, so they are already set when the URL fields below
	 * are built during class initialization.
	 */
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	private static final String MOBILE_DOMAINNAME = "mobile.app.carforum.example";
	private static final String MOBILE_DOMAINNAME_NC = "mobilenc.app.carforum.example";
	public static final String CLUB_DOMAINNAME = "club.app.carforum.example";
	public static final String CLUB_DOMAINNAME_NC = "clubnc.app.carforum.example";
	private static final String USER_PREX = "/user_v";
	private static final String CLUB_VERSION = "/club_v8.2.0";
	private static final String VERSION_CODE_FORUSER = "8.3.5";
	private static final String CLUB = "/club";
	private static final String CLUB_QUESTION = "/club/question";

	/** 常用问题 */
	public static final String QUESTION_CATEGORY = getClubComRequestUrl(false, false).concat("/questioncategory");
	/** 车系指南 */
	public static final String GET_CAR_FINGER_POST = getClubComRequestUrl(false, false).concat("/getcarfingerpost");
	/** 所有问题列表 */
	public static final String GET_QUESTION_LIST = getClubComRequestUrl(false, false).concat("/getquestionlist");
	/**获得提问页的数据*/
	public static final String GET_PUBLISH_ASK_URL = getClubComRequestUrl(false, false) + "/getcardquestion.ashx";
	
	/** 编辑 */
	public static final String USER_ASK_EDIT = getUserRequestUrl(false, false, "/user/myasklist");
	
	/**车系信息**/
	public static final String CLUB_SERIES = getClubRequestUrl(false, false) + "/clubsseries";
	
	/**
	 * 获取club Http通用公共域名 <br>
	 * 1，包含http://或https://<br>
	 * 2，包含域名+版本号+方法名<br>
	 * 3，不包含传入参数具体Key值byte值md5加密以后string拼音
	 * 
	 * @param isHttp
	 *            是否http请求
	 * @param havanc
	 *            是否带有nc字样
	 * @return
	 */
	public static String getClubComRequestUrl(boolean isHttp, boolean havanc) {
		StringBuffer sb = new StringBuffer();
		try {
			if (isHttp) {
				sb.append(HTTP);
			} else {
				sb.append(HTTPS);
			}
			if (havanc) {
				sb.append(CLUB_DOMAINNAME_NC);
			} else {
				sb.append(CLUB_DOMAINNAME);
			}
			sb.append(CLUB_VERSION);
			sb.append(CLUB_QUESTION);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 获取club Http通用公共域名 <br>
	 * 1，包含http://或https://<br>
	 * 2，包含域名+版本号+方法名 3，不包含传入参数具体Key值byte值md5加密以后string拼音
	 * 
	 * @param isHttp
	 *            是否http请求
	 * @param havanc
	 *            是否带有nc字样
	 * @return
	 */
	public static String getClubRequestUrl(boolean isHttp, boolean havanc) {
		StringBuffer sb = new StringBuffer();
		try {
			if (isHttp) {
				sb.append(HTTP);
			} else {
				sb.append(HTTPS);
			}
			if (havanc) {
				sb.append(CLUB_DOMAINNAME_NC);
			} else {
				sb.append(CLUB_DOMAINNAME);
			}
			sb.append(CLUB_VERSION);
			// Same as getClubComRequestUrl except for the final /club in place of /club/question;
			// CLUB_SERIES appends /clubsseries to it.
			sb.append(CLUB);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static String getUserRequestUrl(boolean isHttp, boolean isNc,
			String userRequestMethod) {
		return getUserCommRequestUrl(isHttp, isNc).concat(userRequestMethod).trim();
	}

	// Builder User公共域名
	private static String getUserCommRequestUrl(boolean isHttp, boolean isNc) {
		StringBuilder builder = getCommRequestUrl(isHttp, isNc);
		return builder.append(USER_PREX).append(VERSION_CODE_FORUSER)
				.toString().trim();
	}

	// 构建公共域名
	private static StringBuilder getCommRequestUrl(boolean isHttp, boolean isNc) {
		StringBuilder urlBuilder = new StringBuilder();
		// isHttp false selects https.
		if (isHttp) {
			urlBuilder.append(HTTP);
		} else {
			urlBuilder.append(HTTPS);
		}
		if (isNc) {
			urlBuilder.append(MOBILE_DOMAINNAME_NC);
		} else {
			urlBuilder.append(MOBILE_DOMAINNAME);
		}
		return urlBuilder;
	}
}
