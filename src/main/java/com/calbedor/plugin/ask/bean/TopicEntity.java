/*
 * Holds one forum topic row for list, reply and search screens: forum and topic ids, title,
 * author, counts, dates, jump target, ad and question flags, and display flags. It is a mutable
 * holder with getters and setters and no logic or validation. Counts such as viewCounts and
 * replyCounts are kept as strings exactly as supplied. isClosed, isHavePic and isJingHuaTopic are
 * public fields, so callers can change them directly as well as through accessors, and
 * isJingHuaTopic has no accessor at all.
 */
package com.calbedor.plugin.ask.bean;

/**
 * 主题帖实体类
 * 
 */
public class TopicEntity {
	private int posindex; // 全部主题在父列表中的位置

	private int bbsId; // 论坛id
	
	private int topicId; // 主题id

	private String title; // 主题标题

	private String topicType; // 帖子类型，图文，视频

	private String postUserName; // 发帖人名称

	private String viewCounts; // 总页数

	/**
	 * replyCounts and replyid start as empty strings; every other String field in the class starts
	 * as null until it is set.
	 */
	private String replyCounts = ""; // 回复数量

	private String replyid = ""; // 回复id

	private String lastReplyDate; // 最后回复时间

	private String postTopicDate; // 发主题帖时间
	
	private String userid;
	
	private String authseries;
	
	private String userpic;
	
	private String username;
	
	private int vtype;
	
	private int isView; // 全部主题，0为状态正常，1为无法查看
 
	private String keyword;
 
	/**
	 * Public, and also reached through isClosed() and setClosed(); both paths read and write this
	 * same field.
	 */
	public boolean isClosed = false; // 全部主题，管理员关闭标示
	

	/**
	 * JUMP_TOPIC (0), JUMP_ADPAGE (1) and JUMP_BROWSER (2) are the codes for jumpTo. setJumpTo
	 * stores any int without checking it against them.
	 */
	public static final int JUMP_TOPIC = 0;  //跳转主题
	
	public static final int JUMP_ADPAGE = 1; //跳转AdPage
	
	public static final int JUMP_BROWSER = 2; //跳转浏览器
	
	private int floor = 0; // 全部回复模块，楼层
	
	/**
	 * Starts as JUMP_TOPIC (0) unless set.
	 */
	private int jumpTo = JUMP_TOPIC; //跳转方式
	
	private String jumpUrl; //跳转的url或scheme
	
	private int isopuptopic; // 车享家---弹层广告使用
	
	private boolean isAD;    //是否是广告
	
	/**
	 * isask and isresolve are int flags starting at 0; their setters accept any value.
	 */
	private int isask;  //问答标示
	private int isresolve; //是否己解决
	/**
	 * isLive and liveId are independent ints starting at 0; nothing here ties liveId to isLive.
	 */
	private int isLive;
	private int liveId;  // 直播放Id
	
	
	private int iscanedit; //带传参人编辑属性
	
	private String bbsName;

	private String redtitle;
	/**
	 * These boolean flags default to false. hasPic is separate from the int isHavePic, and nothing
	 * keeps the two in step.
	 */
	private boolean searchClub = false;
	private boolean hasPic = false;
	private boolean isSearchJingXuan = false;
	
	public int getIsLive() {
		return isLive;
	}

	public void setIsLive(int isLive) {
		this.isLive = isLive;
	}

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}

	public int getIscanedit() {
		return iscanedit;
	}

	public void setIscanedit(int iscanedit) {
		this.iscanedit = iscanedit;
	}

	/**
	 * Reads the public int field isHavePic declared further down, not the boolean hasPic.
	 */
	public int getIsHavePic() {
		return isHavePic;
	}

	public void setIsHavePic(int isHavePic) {
		this.isHavePic = isHavePic;
	}

	public boolean isSearchJingXuan() {
		return isSearchJingXuan;
	}
	
	public void setSearchJingXuan(boolean isSearchJingXuan) {
		this.isSearchJingXuan = isSearchJingXuan;
	}
	
	public boolean isHasPic() {
		return hasPic;
	}

	public void setHasPic(boolean hasPic) {
		this.hasPic = hasPic;
	}

	public boolean isSearchClub() {
		return searchClub;
	}

	public void setSearchClub(boolean searchClub) {
		this.searchClub = searchClub;
	}
	
	public String getBbsName() {
		return bbsName;
	}

	public int getPosindex() {
		return posindex;
	}

	public void setPosindex(int posindex) {
		this.posindex = posindex;
	}
	
	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}
	
	public String getPostTopicDate() {
		return postTopicDate;
	}

	public void setPostTopicDate(String postTopicDate) {
		this.postTopicDate = postTopicDate;
	}
	
	public int getBbsId() {
		return bbsId;
	}
	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	}
	public int getTopicId() {
		return topicId;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	/**
	 * Returns bbsType, which is declared just below and is null until set.
	 */
	public String getBbsType() {
		return bbsType;
	}

	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}

	private String bbsType; // 事件类型：新车、用车、二手车、情感

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public String getPostUserName() {
		return postUserName;
	}

	public void setPostUserName(String postUserName) {
		this.postUserName = postUserName;
	}

	public String getViewCounts() {
		return viewCounts;
	}

	public void setViewCounts(String viewCounts) {
		this.viewCounts = viewCounts;
	}

	public String getReplyCounts() {
		return replyCounts;
	}

	public void setReplyCounts(String replyCounts) {
		this.replyCounts = replyCounts;
	}

	public String getLastReplyDate() {
		return lastReplyDate;
	}

	public void setLastReplyDate(String lastReplyDate) {
		this.lastReplyDate = lastReplyDate;
	}

	public int getIsView() {
		return isView;
	}

	public void setIsView(int isView) {
		this.isView = isView;
	}

	public String getReplyid() {
		return replyid;
	}

	public void setReplyid(String replyid) {
		this.replyid = replyid;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getRedtitle() {
		return redtitle;
	}

	public void setRedtitle(String redtitle) {
		this.redtitle = redtitle;
	}

	/**
	 * Getter for the public isClosed field; Java lets a method and a field share a name.
	 */
	public boolean isClosed() {
		return isClosed;
	}

	public void setClosed(boolean isClosed) {
		this.isClosed = isClosed;
	}
	
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	private boolean haveRead;

	public boolean isHaveRead() {
		return haveRead;
	}

	public void setHaveRead(boolean haveRead) {
		this.haveRead = haveRead;
	}
	
	public int getJumpTo() {
		return jumpTo;
	}

	public void setJumpTo(int jumpTo) {
		this.jumpTo = jumpTo;
	}
	
	public boolean isAD() {
		return isAD;
	}

	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}
	
	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getIsask() {
		return isask;
	}

	public void setIsask(int isask) {
		this.isask = isask;
	}

	public int getIsresolve() {
		return isresolve;
	}

	public void setIsresolve(int isresolve) {
		this.isresolve = isresolve;
	}
	
	public int getIsopuptopic() {
		return isopuptopic;
	}

	public void setIsopuptopic(int isopuptopic) {
		this.isopuptopic = isopuptopic;
	}
	
	/**
	 * Public ints that default to 0. isJingHuaTopic has no getter or setter, so callers use the
	 * field itself.
	 */
	public int isHavePic = 0;//是否有图片
	public int isJingHuaTopic = 0;//是否精华帖
	
	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
	
	public int getVtype() {
		return vtype;
	}

	public void setVtype(int vtype) {
		this.vtype = vtype;
	}

	public String getAuthseries() {
		return authseries;
	}

	public void setAuthseries(String authseries) {
		this.authseries = authseries;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

}
