/*
 * Flat holder of one list row. It combines the question's own data (id, title, author, counts,
 * forum, brand and series) with the reply-prefixed fields of one reply, plus a local read flag.
 * Most fields have a getter and a setter. Some have only a setter, so the class can receive those
 * values but offers no way to read them back.
 */
package com.calbedor.plugin.ask.bean;

/**
 * One question row of the ask list, with its best reply when there is one.
 */
public class QuestionEntity {

    /**
     * Id of the question; the reply has its own replyId.
     */
    private int topicId;
    private String title;
    /**
     * userId, userPic, userName, uservType and authSeries describe the question's author. The
     * matching reply-prefixed fields describe the reply's author.
     */
    private int userId;
    private String userPic;
    private String userName;
    private int uservType;
    private String authSeries;
    /**
     * Kept as text as received; no parsing or formatting happens here.
     */
    private String replyTime;
    /**
     * Count fields stored as String are shown as given and need parsing before any arithmetic,
     * unlike viewCount, which is an int.
     */
    private String replyCount;
    /**
     * viewCount through seriesId have setters only, so they can be set but not read back through
     * this class.
     */
    private int viewCount;
    private String bbsType;
    private int bbsId;
    private String bbsName;
    private int brandId;
    private int seriesId;
    /**
     * The getter for this flag is named getConfirm, not isConfirm.
     */
    private boolean confirm;
    private int authlevel;
    /**
     * replyId and replyUserId have setters only. Until set they stay 0, as do the other reply
     * ints, and the reply strings stay null.
     */
    private int replyId;
    private int replyUserId;
    private String replyUserPic;
    private String replyUserName;
    private int replyUservType;
    private String replyAuthSeries;
    private String replyContent;
    private String replyPraisedCount;
    /**
     * Reply images arrive as one String, not a list. Any splitting is left to the caller, and this
     * class has no getter for it.
     */
    private String replyImgs;
    /**
     * Cert type, title and description describe the replier's certification; only the description
     * lacks a getter.
     */
    private int replyUserCertType;
    private String replyUserCertTitle;
    private String replyUserCertDesc;
    /**
     * Starts false for a new object; setHaveRead is the only way to change it here.
     */
    private boolean haveRead;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUservType() {
        return uservType;
    }

    public void setUservType(int uservType) {
        this.uservType = uservType;
    }

    public String getAuthSeries() {
        return authSeries;
    }

    public void setAuthSeries(String authSeries) {
        this.authSeries = authSeries;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setBbsType(String bbsType) {
        this.bbsType = bbsType;
    }

    public void setBbsId(int bbsId) {
        this.bbsId = bbsId;
    }

    public void setBbsName(String bbsName) {
        this.bbsName = bbsName;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public boolean getConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public int getAuthlevel() {
        return authlevel;
    }

    public void setAuthlevel(int authlevel) {
        this.authlevel = authlevel;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserPic() {
        return replyUserPic;
    }

    public void setReplyUserPic(String replyUserPic) {
        this.replyUserPic = replyUserPic;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public void setReplyUservType(int replyUservType) {
        this.replyUservType = replyUservType;
    }

    public String getReplyAuthSeries() {
        return replyAuthSeries;
    }

    public void setReplyAuthSeries(String replyAuthSeries) {
        this.replyAuthSeries = replyAuthSeries;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyPraisedCount() {
        return replyPraisedCount;
    }

    public void setReplyPraisedCount(String replyPraisedCount) {
        this.replyPraisedCount = replyPraisedCount;
    }

    public void setReplyImgs(String replyImgs) {
        this.replyImgs = replyImgs;
    }

    public int getReplyUserCertType() {
        return replyUserCertType;
    }

    public void setReplyUserCertType(int replyUserCertType) {
        this.replyUserCertType = replyUserCertType;
    }

    public String getReplyUserCertTitle() {
        return replyUserCertTitle;
    }

    public void setReplyUserCertTitle(String replyUserCertTitle) {
        this.replyUserCertTitle = replyUserCertTitle;
    }

    public void setReplyUserCertDesc(String replyUserCertDesc) {
        this.replyUserCertDesc = replyUserCertDesc;
    }

    public boolean getHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }
}
