/*
 * Serializable holder for the login response: the UI template number, menu effect, header and menu
 * background images, entry URL, module list, guide pictures, and app update details such as
 * version, download path, update type and the allow flag. It has only plain getters and setters
 * with no checks, and list fields are stored and returned as the same objects, so a caller
 * changing a returned list changes this object's state.
 */
package com.quavonor.jiazhengfuwushichang232.bean;

import java.io.Serializable;
import java.util.List;

public class LoginInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable while the fields stay
	 * compatible; changing it makes those copies fail to deserialize.
	 */
	private static final long serialVersionUID = -6183975076519804161L;
	private String status;
	private int template;
	private String text;
	private int menuEffect;
	private String picture;
	private String headbg;
	private String menubg;
	private String entryurl;
	/**
	 * Modules are read by position elsewhere: HomeActivity takes the entry at its intent index,
	 * and MoreActivity expects at least four entries.
	 */
	private List<ModulesInfo> modulesls;
	private List<String> guidepic;
	private String Icon;
	private String Name;
	private String Id;
	private String Version;
	private String DownPath;
	/**
	 * Both update fields start at 0; the explicit initializer here matches Java's default that
	 * AllowUpdgrate gets.
	 */
	private int UpdgrateType=0;
	private int AllowUpdgrate;
	
	public int getAllowUpdgrate() {
		return AllowUpdgrate;
	}
	public String getDownPath() {
		return DownPath;
	}
	public String getEntryurl() {
		return entryurl;
	}
	public List<String> getGuidepic() {
		return guidepic;
	}
	public String getHeadbg() {
		return headbg;
	}
	public String getIcon() {
		return Icon;
	}
	public String getId() {
		return Id;
	}
	public int getMenuEffect() {
		return menuEffect;
	}

	public String getMenubg() {
		return menubg;
	}
	public List<ModulesInfo> getModulesls() {
		return modulesls;
	}

	public String getName() {
		return Name;
	}

	public String getPicture() {
		return picture;
	}
	public String getStatus() {
		return status;
	}

	public int getTemplate() {
		return template;
	}

	public String getText() {
		return text;
	}
	public int getUpdgrateType() {
		return UpdgrateType;
	}
	public String getVersion() {
		return Version;
	}
	public void setAllowUpdgrate(int allowUpdgrate) {
		AllowUpdgrate = allowUpdgrate;
	}
	public void setDownPath(String downPath) {
		DownPath = downPath;
	}
	public void setEntryurl(String entryurl) {
		this.entryurl = entryurl;
	}
	public void setGuidepic(List<String> guidepic) {
		this.guidepic = guidepic;
	}
	public void setHeadbg(String headbg) {
		this.headbg = headbg;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}

	public void setId(String id) {
		Id = id;
	}
	public void setMenuEffect(int menuEffect) {
		this.menuEffect = menuEffect;
	}

	public void setMenubg(String menubg) {
		this.menubg = menubg;
	}

	public void setModulesls(List<ModulesInfo> modulesls) {
		this.modulesls = modulesls;
	}

	public void setName(String name) {
		Name = name;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTemplate(int template) {
		this.template = template;
	}
	public void setText(String text) {
		this.text = text;
	}

	public void setUpdgrateType(int updgrateType) {
		UpdgrateType = updgrateType;
	}

	public void setVersion(String version) {
		Version = version;
	}

	
}
