package com.telmeren.nova.data;

/**
 * 材料
 * 
 * 
 */
public class Component {
	private String name;

	/**
	 * The number part of an amount, e.g. "200" of "200g"; "" when the amount has no number.
	 */
	private String count;

	/**
	 * Shown straight after count with no space, e.g. "200" and "g" give "200g".
	 */
	private String unit;

	// 是否已采购
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * false for a new Component, until set.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
