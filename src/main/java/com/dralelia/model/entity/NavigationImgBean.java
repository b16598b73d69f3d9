/*
 * Carries one navigation image entry as strings: an id, an image URL, a detail link, a
 * registration flag and a detail-page title, each null until set.
 */
package com.dralelia.model.entity;

//导航图
public class NavigationImgBean {
	
	private String id;//编号
	private String link;//详情链接
	private String img;//图片url
	/**
	 * Kept as a String rather than a boolean, so checks must compare its text.
	 */
	private String isRegistered;//是否注册
	private String title_url;//详情页标题
	
	
	public String getId() {
		return id;
	}
	public String getImg() {
		return img;
	}
	public String getIsRegistered() {
		return isRegistered;
	}
	
	
	public String getLink() {
		return link;
	}
	public String getTitle_url() {
		return title_url;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setIsRegistered(String isRegistered) {
		this.isRegistered = isRegistered;
	}
	
	
	public void setLink(String link) {
		this.link = link;
	}
	
	

}
