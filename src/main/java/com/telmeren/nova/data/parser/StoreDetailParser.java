/*
 * Builds a shop detail Store: basic fields, "fav", the two description links with their type
 * codes, and the cakes from the "cake" array. StoreCakeDetailListParser parses the cakes, and
 * unparsable text returns null.
 */
package com.telmeren.nova.data.parser;

import com.telmeren.nova.data.Store;
import com.telmeren.nova.data.StoreCake;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商店详情解析
 * 
 */
public class StoreDetailParser {
	/**
	 * A missing "cake" array gives a store with no cakes.
	 */
	public static final Store fromJson(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
		Store store = new Store();
		int id = jsonObject.optInt("id");
		store.setId(id);
		String name = jsonObject.optString("name");
		store.setName(name);
		String url = jsonObject.optString("img");
		store.setThumbImgUrl(url);
		String favourite = jsonObject.optString("fav");
		store.setFavourite(favourite);
		String descAUrl = jsonObject.optString("desc_a");
		store.setDescAUrl(descAUrl);
		int descAType = jsonObject.optInt("desc_a_type");
		store.setDescAType(descAType);
		
		String descBUrl = jsonObject.optString("desc_b");
		store.setDescBUrl(descBUrl);
		int descBType = jsonObject.optInt("desc_b_type");
		store.setDescBType(descBType);
		JSONArray array = jsonObject.optJSONArray("cake");
		// The array is serialised again with toString and passed as text, and a missing array is
		// passed as "[]". The result is appended to the store's list, which starts empty.
		List<StoreCake> list = StoreCakeDetailListParser.fromJson(array == null ? "[]" : array.toString());
		store.addCakes(list);
		return store;
	}
}
