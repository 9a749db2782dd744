/*
 * One card of a topic: its topic id, card id, url, description, type and optional extra
 * attributes. setOtherAttributes(PublishEntity) builds those attributes from a publish entity
 * according to its type. The other overload replaces them directly.
 */
package com.calbedor.plugin.ask.bean;

import java.io.Serializable;

public class NewTopicCard implements Serializable {
	private static final long serialVersionUID = 1L;

	private int topicid;

	private int cardid;

	/**
	 * Defaults to an empty string rather than null.
	 */
	private String url = "";

	private String des;

	private int ctype;

	/**
	 * Null until one of the setOtherAttributes overloads assigns it.
	 */
	private Otherattributes otherattributes = null;

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public Otherattributes getOtherAttributes() {
		return otherattributes;
	}

	public void setOtherAttributes(Otherattributes otherattributes) {
		this.otherattributes = otherattributes;
	}

	public int getCardid() {
		return cardid;
	}

	public void setCardid(int cardid) {
		this.cardid = cardid;
	}


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	/**
	 * IMAGE_TEXT keeps the width and height, and VIDEO_TEXT adds nothing. OTHER and all other types
	 * keep the vid and the attribute type.
	 */
	public void setOtherAttributes(PublishEntity publishEntity) {
		// Stays null for VIDEO_TEXT. The null check below then keeps any attributes the card
		// already had rather than clearing them.
		Otherattributes otherattributesObj = null;
		switch (publishEntity.getType()) {
		case PublishEntity.IMAGE_TEXT:
			// The Otherattributes constructor stores the integer width and height as decimal
			// strings.
			otherattributesObj = new Otherattributes(
					publishEntity.getWidth(),
					publishEntity.getHeight());
			break;
		case PublishEntity.OTHER:
			otherattributesObj = new Otherattributes(
					publishEntity.get_vid(),
					publishEntity.getOtherattribute_type());
			break;
		case PublishEntity.VIDEO_TEXT:
			break;
		default:
			otherattributesObj = new Otherattributes(
					publishEntity.get_vid(),
					publishEntity.getOtherattribute_type());
			break;
		}
		if (otherattributesObj != null) {
			this.otherattributes = otherattributesObj;
		}
	}
}
