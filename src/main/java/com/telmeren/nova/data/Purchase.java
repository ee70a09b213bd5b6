package com.telmeren.nova.data;

import java.util.List;

/**
 * 采购单
 * 
 * 
 */
public class Purchase {
	// 菜谱名称
	private String name;

	/**
	 * The purchase_date text shared by every row of one add.
	 */
	private String time;

	/**
	 * The ingredients of this recipe; each keeps its own selected flag.
	 */
	private List<Component> componentList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<Component> getComponentList() {
		return componentList;
	}

	public void setComponentList(List<Component> componentList) {
		this.componentList = componentList;
	}
}
