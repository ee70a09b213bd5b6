/*
 * Holds one favourite action, all as strings: the user id and sign-in platform, the kind of item,
 * which item it is, and whether it is being added or removed.
 */
package com.telmeren.nova.data;

/**
 * 收藏
 * 
 * 
 */
public class Collection {
	private String userId;

	private String userPlatform;

	/* 1 名店, 2 菜谱 */
	private String type;

	/* 1 收藏, 2 取消收藏 */
	private String status;

	/**
	 * The id of the store or recipe, as text.
	 */
	private String productId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPlatform() {
		return userPlatform;
	}

	public void setUserPlatform(String userPlatform) {
		this.userPlatform = userPlatform;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
