/*
 * Fixed strings that the ask module uses in its statistics reports: first parameter key names such
 * as userid and seriesid, then page and action event names. Changing a value changes the name that
 * data is reported under. ASK_CAR_SERIES_GUIDE and ASK_CAR_SERIES_GUIDE_PAGE share a description
 * but have different values, so they are separate events.
 */
package com.calbedor.plugin.ask.constant;

public class AHUMSContants {
	public static final String USER_ID						= "userid";     /**用户ID，统一传此参数名*/
	public static final String OBJECT_ID					= "objectid";   /**对象ID*/
	public static final String POSITION						= "position";   /**位置*/
	public static final String TYPE_ID						= "typeid";     /**二级类型*/
	public static final String SERIES_ID					= "seriesid";   /**车系ID*/
	public static final String CLUB_ID	 					= "clubid";	    /**真实车系ID*/

	public static final String ARTICLE_SEARCH               = "article_search";      /**搜索结果页**/
    public static final String ASK_CAR_SERIES_GUIDE         = "ask_car_series_guide";      /**车系提问引导页**/
    public static final String ASK_CAR_SERIES_GUIDE_PAGE    = "ask_car_series_guide_page";      /**车系提问引导页**/
    public static final String ASK_COMMUNITY_PAGE           = "ask_community_page";             /**车主主页**/
    public static final String ASK_COMMUNITY_CAR_SERIES_GUIDE = "ask_community_car_series_guide";      /**车主认证引导弹层**/
    public static final String ASK_LABEL_CHOOSE_PAGE        = "ask_label_choose_page";      /**选择标签页**/
    public static final String ASK_PUBLISH_ASK_CANCEL       = "ask_publish_ask_cancel";     /**发布提问取消**/
    public static final String ASK_PUBLISH_ASK_PAGE         = "ask_publish_ask_page";       /**发布提问页**/
    public static final String ASK_PUBLISH_ASK_SEND         = "ask_publish_ask_send";       /**发布提问按钮**/
    public static final String ASK_PUBLISH_ASK_SUCCESS      = "ask_publish_ask_success";    /**提问成功确认按钮**/
    public static final String ASK_POST_QUESTION          = "ask_post_question";
	
}
