package com.telmeren.nova.data;

/**
 * 评论
 * 
 * A comment read from the list reuses the Product fields: name holds the author, the thumb URL
 * the avatar and description the text. A comment to post carries the user, the item type and id
 * and the content.
 */
public class Comment extends Product {
	/**
	 * Shown as is by CommentListAdapter; nothing here parses or formats it.
	 */
	private String time;

	/**
	 * The fields from here on describe a comment to post; its type codes differ from those of
	 * Collection.type.
	 */
	private String userId;

	private String userPlatform;

	/* 2 菜谱, 3 名店 */
	private String type;

	private String content;

	/**
	 * The item the comment is on, apart from the inherited id.
	 */
	private String productId;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
