package com.telmeren.nova.data.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 面包、曲奇、馅料、佐餐合一、饮料列表解析
 */
public class OrdinaryListParser {
	/**
	 * Returns null when the text is not a JSON array; an element that is not an object is
	 * skipped.
	 */
	public static final List<Ordinary> fromJson(String json) {
		JSONArray array;
		try {
			array = new JSONArray(json);
		} catch (JSONException e) {
			// null, not an empty list, so a bad reply is told apart from an empty page.
			return null;
		}
		List<Ordinary> list = new ArrayList<Ordinary>();
		for (int i = 0; i < array.length(); i++) {
			// Each element goes back to text for OrdinaryParser; a null result drops it, so the
			// list can be shorter.
			Ordinary item = OrdinaryParser.fromJson(array.optString(i));
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}
}
