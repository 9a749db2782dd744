/*
 * Main fields of a new topic for publishing: title, member id, forum id and name, client ip and
 * reply and notification flags. It inherits serialization from NewTopicParent and declares its own
 * serialVersionUID. The source value is a fixed constant that has a getter but no setter.
 */
package com.calbedor.plugin.ask.bean;

import com.calbedor.mainlib.business.club.bean.NewTopicParent;

public class NewTopicMain extends NewTopicParent {

	private static final long serialVersionUID = 1L;

	/**
	 * A final field with an initializer, so every instance reports the same source.
	 */
	private final String source = "Qa.APP.CARD";

	private String autohomeua;

	private String clientip;

	private String title;

	private int memberid;

	private int bbsid;

	private String bbs;

	/**
	 * Defaults to 1, while informfriends defaults to 0, until their setters change them.
	 */
	private int reply_notify_me = 1;

	private int informfriends = 0;

	public int getReply_notify_me() {
		return reply_notify_me;
	}

	public void setReply_notify_me(int reply_notify_me) {
		this.reply_notify_me = reply_notify_me;
	}

	public int getInformfriends() {
		return informfriends;
	}

	public void setInformfriends(int informfriends) {
		this.informfriends = informfriends;
	}

	public String getAutohomeua() {
		return autohomeua;
	}

	public void setAutohomeua(String autohomeua) {
		this.autohomeua = autohomeua;
	}

	public String getClientip() {
		return clientip;
	}

	public void setClientip(String clientip) {
		this.clientip = clientip;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMemberid() {
		return memberid;
	}

	public void setMemberid(int memberid) {
		this.memberid = memberid;
	}

	public String getBbs() {
		return bbs;
	}

	public void setBbs(String bbs) {
		this.bbs = bbs;
	}

	public int getBbsid() {
		return bbsid;
	}

	public void setBbsid(int bbsid) {
		this.bbsid = bbsid;
	}

	public String getSource() {
		return source;
	}

}
