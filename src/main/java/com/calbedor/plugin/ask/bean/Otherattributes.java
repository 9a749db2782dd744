/*
 * A Serializable bag of optional string attributes. Each argument constructor fills only one
 * group: image width and height, the v_pk, v_w, v_h and v_sp fields, or _vid and _type. All other
 * fields stay null. Integer arguments are stored as decimal strings, e.g. (640, 480) gives "640"
 * and "480".
 */
package com.calbedor.plugin.ask.bean;

import java.io.Serializable;

public class Otherattributes implements Serializable {

	private static final long serialVersionUID = 1L;

	public String _vid;

	public String _type;

	public String v_pk;

	public String v_w;

	public String v_h;

	public String v_sp;

	// 图片宽度
	public String width = null;

	// 图片高度
	public String height = null;
	public String v_pic;

	/**
	 * Leaves every field null for callers that fill the public fields directly.
	 */
	public Otherattributes() {
		super();
	}

	public Otherattributes(int w, int h) {
		this.width = String.valueOf(w);
		this.height = String.valueOf(h);
	}

	/**
	 * Fills v_w and v_h, not width and height, so getWidth and getHeight return null for objects
	 * built here.
	 */
	public Otherattributes(int w, int h, String pk, String sp) {
		this.v_pk = pk;
		this.v_w = String.valueOf(w);
		this.v_h = String.valueOf(h);
		this.v_sp = sp;
	}

	public Otherattributes(String vid, String vtype) {
		this._vid = vid;
		this._type = vtype;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
