/*
 * Holds a header description taken from JSON: layout, position, effect, type, a css string and a
 * list of HeadAboutInfo items; HomeActivity fills only ls and css, and reads css as JSON text with
 * a background key.
 */
package com.quavonor.jiazhengfuwushichang232.bean;

import java.util.List;

public class WebHeadInfo {
	private String layout;
	
	private String position;
	private String effect;
	private String css;
	private String type;
	/**
	 * Stays null until setLs runs; callers check for null before iterating.
	 */
	private List<HeadAboutInfo> ls;
	
	
	
	public String getCss() {
		return css;
	}
	public String getEffect() {
		return effect;
	}
	public String getLayout() {
		return layout;
	}

	public List<HeadAboutInfo> getLs() {
		return ls;
	}

	public String getPosition() {
		return position;
	}
	public String getType() {
		return type;
	}
	public void setCss(String css) {
		this.css = css;
	}
	public void setEffect(String effect) {
		this.effect = effect;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public void setLs(List<HeadAboutInfo> ls) {
		this.ls = ls;
	}

	public void setPosition(String position) {
		this.position = position;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
