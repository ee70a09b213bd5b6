package com.telmeren.nova.data.parser;

import com.telmeren.nova.data.StoreCake;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商店列表中的蛋糕解析
 */
public class StoreCakeListParser {
	/**
	 * Reads only id, name and image of each cake; returns null when the text is not a JSON
	 * array, and skips an element that is not an object.
	 */
	public static final List<StoreCake> fromJson(String json) {
		JSONArray array;
		try {
			array = new JSONArray(json);
		} catch (JSONException e) {
			return null;
		}
		List<StoreCake> list = new ArrayList<StoreCake>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.optJSONObject(i);
			// Elements that are not objects, such as numbers or nested arrays, are skipped instead
			// of failing the list.
			if (jsonObject == null) {
				continue;
			}
			StoreCake cake = new StoreCake();
			// Missing keys give 0 for id and "" for name and image, so a cake is still added
			// without them.
			cake.setId(jsonObject.optInt("id"));
			cake.setName(jsonObject.optString("name"));
			cake.setThumbImgUrl(jsonObject.optString("img"));
			list.add(cake);
		}
		return list;
	}
}
