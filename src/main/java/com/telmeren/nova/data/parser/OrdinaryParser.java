/*
 * Turns one JSON object into an Ordinary with only id, name and image. A missing id becomes 0,
 * missing strings become empty, and unparsable text returns null.
 */
package com.telmeren.nova.data.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 面包、曲奇、馅料、佐餐合一、饮料解析
 *
 */
public class OrdinaryParser {
	public static final Ordinary fromJson(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
		Ordinary ordinary = new Ordinary();
		int id = jsonObject.optInt("id");
		ordinary.setId(id);
		String name = jsonObject.optString("name");
		ordinary.setName(name);
		String url = jsonObject.optString("img");
		ordinary.setThumbImgUrl(url);
		return ordinary;
	}
}
