/*
 * The shared base bean: an int id, a name, a thumbnail URL and a description. Comment extends it
 * and puts the author, avatar and text into these same fields.
 */
package com.telmeren.nova.data;

/**
 * 产品
 * 
 * 
 */
public class Product {
	/**
	 * Stays 0 until setId is called.
	 */
	private int id;

	private String name;

	private String thumbImgUrl;

	private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbImgUrl() {
		return thumbImgUrl;
	}

	public void setThumbImgUrl(String thumbImgUrl) {
		this.thumbImgUrl = thumbImgUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
