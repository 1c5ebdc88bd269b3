/*
 * A plain value holder that pairs a photo's local path, server path, key and type. All four are
 * set in the constructor and can be changed through setters, with no parsing or persistence here.
 */
package com.callelia.beautycamp.model;

public class QMallPhotoVO {
	
	private String photoLocalUrl;
	private String photoServerUrl;
	private String photoKey;
	/**
	 * photoType is stored exactly as given; no range check is done here.
	 */
	private int photoType;
	
	/**
	 * 构造函数
	 * @param photoLocalUrl 本地路径
	 * @param photoServerUrl 服务器路径
	 * @param photoKey 标识
	 * @param photoType 图片类型
	 */
	public QMallPhotoVO(String photoLocalUrl, String photoServerUrl, String photoKey, int photoType){
		this.photoLocalUrl = photoLocalUrl;
		this.photoServerUrl = photoServerUrl;
		this.photoKey = photoKey;
		this.photoType = photoType;
	}
	
	public String getPhotoLocalUrl() {
		return photoLocalUrl;
	}
	public void setPhotoLocalUrl(String photoLocalUrl) {
		this.photoLocalUrl = photoLocalUrl;
	}
	public String getPhotoServerUrl() {
		return photoServerUrl;
	}
	public void setPhotoServerUrl(String photoServerUrl) {
		this.photoServerUrl = photoServerUrl;
	}
	public String getPhotoKey() {
		return photoKey;
	}
	public void setPhotoKey(String photoKey) {
		this.photoKey = photoKey;
	}
	public int getPhotoType() {
		return photoType;
	}
	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}
	
}
