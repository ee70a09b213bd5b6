/*
 * Shop cake with rating marks and a product page link. StoreCakeDetailParser stores the marks as
 * text already formatted to one decimal, for example "4.5".
 */
package com.telmeren.nova.data;

/**
 * 商店蛋糕
 * 
 *
 */
public class StoreCake extends Cake {
	//评分
	private String markTotal;
	/**
	 * Taste, appearance and component come from mark1, mark2 and mark3, and markTotal holds their
	 * mean.
	 */
	private String markTaste;
	private String markAppearance;
	private String markComponent;
	//商店蛋糕详情页面的URL
	private String productUrl;
	public String getMarkTotal() {
		return markTotal;
	}
	public void setMarkTotal(String markTotal) {
		this.markTotal = markTotal;
	}
	public String getMarkTaste() {
		return markTaste;
	}
	public void setMarkTaste(String markTaste) {
		this.markTaste = markTaste;
	}
	public String getMarkAppearance() {
		return markAppearance;
	}
	public void setMarkAppearance(String markAppearance) {
		this.markAppearance = markAppearance;
	}
	public String getMarkComponent() {
		return markComponent;
	}
	public void setMarkComponent(String markComponent) {
		this.markComponent = markComponent;
	}
	public String getProductUrl() {
		return productUrl;
	}
	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}
}
