package com.telmeren.nova.data.parser;

import com.telmeren.nova.data.StoreCake;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商店蛋糕详情列表解析
 */
public class StoreCakeDetailListParser {
	/**
	 * Returns null when the text is not a JSON array; an element that is not an object is
	 * skipped.
	 */
	public static final List<StoreCake> fromJson(String json) {
		JSONArray array;
		try {
			array = new JSONArray(json);
		} catch (JSONException e) {
			// null, not an empty list, so a bad reply is told apart from an empty page.
			return null;
		}
		List<StoreCake> list = new ArrayList<StoreCake>();
		for (int i = 0; i < array.length(); i++) {
			// Each element goes back to text for StoreCakeDetailParser; a null result drops it, so
			// the list can be shorter.
			StoreCake item = StoreCakeDetailParser.fromJson(array.optString(i));
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}
}
