/*
 * Serializable holder for one module's text, icon, href and type, filled by MainActivity.initData
 * from each element of the modules array in the reply.
 */
package com.quavonor.jiazhengfuwushichang232.bean;

import java.io.Serializable;

public class ModulesInfo implements Serializable{
	/**
	 * Declared explicitly so that serialization does not rely on a computed class hash.
	 */
	private static final long serialVersionUID = 1L;
	private String text;
	private String icon;
	private String href;
	private String type;
	
	public String getHref() {
		return href;
	}
	public String getIcon() {
		return icon;
	}
	public String getText() {
		return text;
	}
	public String getType() {
		return type;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setType(String type) {
		this.type = type;
	}
}
