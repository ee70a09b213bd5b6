/*
 * Recipe model filled by CakeParser and CakeDetailParser. Besides the Product fields, it holds the
 * two fermentation times (method1 and method2), the "fav" value as text, and the ingredient and
 * step lists.
 */
package com.telmeren.nova.data;

import java.util.List;

/**
 * 蛋糕
 * 
 * 
 */
public class Cake extends Product {
	// 制作时间
	/* 一次发酵 */
	private String mMethod1;
	/* 二次发酵 */
	private String mMethod2;

	private String favourite;

	/**
	 * Both lists are stored and returned as the same references, so later changes by a caller show
	 * through.
	 */
	private List<Component> componentList;

	private List<Step> stepList;

	public void setMethod1(String method1) {
		this.mMethod1 = method1;
	}

	public String getMethod1() {
		return mMethod1;
	}

	public void setMethod2(String method2) {
		this.mMethod2 = method2;
	}

	public String getMethod2() {
		return mMethod2;
	}

	public void setComponentList(List<Component> componentList) {
		this.componentList = componentList;
	}

	public void setStepList(List<Step> stepList) {
		this.stepList = stepList;
	}

	public List<Component> getComponentList() {
		return componentList;
	}

	public List<Step> getStepList() {
		return stepList;
	}

	public String getFavourite() {
		return favourite;
	}
	
	public void setFavourite(String favourite) {
		this.favourite = favourite;
	}

}
