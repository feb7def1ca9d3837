/*
 * Holds the css, href, icon, index, text and type strings of one head item with no checks or
 * defaults; each field is null until its setter runs.
 */
package com.quavonor.jiazhengfuwushichang232.bean;

public class HeadAboutInfo {
	private String css;
	private String href;
	private String icon;
	/**
	 * index is stored as text like the other fields, and no numeric parsing happens here.
	 */
	private String index;
	private String text;
	private String type;
	
	public String getCss() {
		return css;
	}
	public String getHref() {
		return href;
	}
	public String getIcon() {
		return icon;
	}
	public String getIndex() {
		return index;
	}
	public String getText() {
		return text;
	}
	public String getType() {
		return type;
	}
	public void setCss(String css) {
		this.css = css;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setType(String type) {
		this.type = type;
	}
}
