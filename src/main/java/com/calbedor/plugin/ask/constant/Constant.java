/*
 * Fixed settings for the ask plugin: its package name and version (read by AskUmsParam), a
 * preference store name, an action string, a page size, link schemes, and a built-in JSON category
 * list.
 */
package com.calbedor.plugin.ask.constant;

/**
 * Every field in an interface is implicitly public static final, so the modifiers written on some
 * lines change nothing and no field can be reassigned.
 */
public interface Constant {
	long CLICKDURACTION = 2 * 1000;
    String packageName = "com.calbedor.plugin.ask";
    String versionName = "5.0.0";
    String SP_NAME = "autohome_ask";
    String CLOSE_ACTVITY = "com.calbedor.club.close_activity";
    public static final int PAGE_SIZE_20=20;
    public static final String TOPICPAGE_PLUGIN_SCHEME = "autohome://club/topicdetail";
    /**
     * A fixed JSON reply in result/list form with category ids 0 to 9 and returncode 0, so the
     * category list exists without a request.
     */
    static final String QUESTION_LIST_NAVIGATION = "{\"result\":{\"list\":[{\"categoryid\":0,\"categoryname\":\"热门\"},{\"categoryid\":1,\"categoryname\":\"买车\"},{\"categoryid\":2,\"categoryname\":\"装饰用品\"},{\"categoryid\":3,\"categoryname\":\"保养\"},{\"categoryid\":4,\"categoryname\":\"故障维修\"},{\"categoryid\":5,\"categoryname\":\"油耗\"},{\"categoryid\":6,\"categoryname\":\"改装\"},{\"categoryid\":7,\"categoryname\":\"二手车\"},{\"categoryid\":8,\"categoryname\":\"保险年检\"},{\"categoryid\":9,\"categoryname\":\"轮胎\"}]},\"returncode\":0,\"message\":\"\"}";
    String OWNER_OTHER_INFO = "autohome://user/hiscenter";
    /**车系圈子列表接口请求时间戳**/
    public static String TIMESTAMP_SERIES_CLUB_REQUEST = "Timestamp4SeriesClubRequest";
}
