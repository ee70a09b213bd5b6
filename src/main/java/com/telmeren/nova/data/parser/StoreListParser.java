package com.telmeren.nova.data.parser;

import com.telmeren.nova.data.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商店列表解析
 */
public class StoreListParser {
	/**
	 * Returns null when the text is not a JSON array; an element that is not an object is
	 * skipped.
	 */
	public List<Store> fromJson(String json) {
		JSONArray array;
		try {
			array = new JSONArray(json);
		} catch (JSONException e) {
			// null, not an empty list, so a bad reply is told apart from an empty page.
			return null;
		}
		List<Store> list = new ArrayList<Store>();
		for (int i = 0; i < array.length(); i++) {
			// Each element goes back to text for StoreParser; a null result drops it, so the list
			// can be shorter.
			Store item = StoreParser.fromJson(array.optString(i));
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}
}
