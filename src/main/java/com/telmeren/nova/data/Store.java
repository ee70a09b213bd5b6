/*
 * Shop model holding two description links with their type codes, the "fav" value, and an ordered
 * list of StoreCake. Cakes are only appended, through addCake or addCakes, and are read back by
 * index. getCakeName and getCakeUrl index the same list, so an index outside 0 to getCakeCount()-1
 * throws.
 */
package com.telmeren.nova.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店
 * 
 * 
 */
public class Store extends Product {
	private String descAUrl;
	private String descBUrl;
	private int descAType;
	private int descBType;

	public int getCakeCount() {
		return mCakeList.size();
	}

	private String favourite;

	/**
	 * The list starts empty rather than null, so getCakeCount returns 0 for a store that was given
	 * no cakes.
	 */
	private ArrayList<StoreCake> mCakeList = new ArrayList<StoreCake>();

	public void addCake(StoreCake cake) {
		mCakeList.add(cake);
	}

	public StoreCake getStoreCake(int i) {
		return mCakeList.get(i);
	}

	public String getCakeName(int i) {
		return mCakeList.get(i).getName();
	}

	public String getCakeUrl(int i) {
		return mCakeList.get(i).getThumbImgUrl();
	}

	public void addCakes(List<StoreCake> cakes) {
		mCakeList.addAll(cakes);
	}

	public String getDescAUrl() {
		return descAUrl;
	}

	public void setDescAUrl(String descAUrl) {
		this.descAUrl = descAUrl;
	}

	public String getDescBUrl() {
		return descBUrl;
	}

	public void setDescBUrl(String descBUrl) {
		this.descBUrl = descBUrl;
	}

	public String getFavourite() {
		return favourite;
	}

	public void setFavourite(String favourite) {
		this.favourite = favourite;
	}

	public int getDescAType() {
		return descAType;
	}

	public void setDescAType(int descAType) {
		this.descAType = descAType;
	}

	public int getDescBType() {
		return descBType;
	}

	public void setDescBType(int descBType) {
		this.descBType = descBType;
	}
}
