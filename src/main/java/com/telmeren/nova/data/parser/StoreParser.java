/*
 * Builds a list-level Store with id, name and image. When a "cake" array is present,
 * StoreCakeListParser parses it into the store's cakes; otherwise the store keeps zero cakes.
 * Unparsable text returns null.
 */
package com.telmeren.nova.data.parser;

import com.telmeren.nova.data.Store;
import com.telmeren.nova.data.StoreCake;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商店解析
 */
public class StoreParser {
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
		JSONArray cakes = jsonObject.optJSONArray("cake");
		// Unlike StoreDetailParser, a missing array skips the list parser entirely.
		if(cakes != null){
			List<StoreCake> cakeList = StoreCakeListParser.fromJson(cakes.toString());
			store.addCakes(cakeList);
		}
		return store;
	}
}
