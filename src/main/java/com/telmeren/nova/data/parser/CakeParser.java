/*
 * Builds a list-level Cake with only id, name, image and the two time fields; lists, "fav" and
 * description stay unset. Text that is not a JSON object returns null.
 */
package com.telmeren.nova.data.parser;

import com.telmeren.nova.data.Cake;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蛋糕解析
 */
public class CakeParser {
	public static final Cake fromJson(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
		Cake cake = new Cake();
		int id = jsonObject.optInt("id");
		cake.setId(id);
		String name = jsonObject.optString("name");
		cake.setName(name);
		String url = jsonObject.optString("img");
		cake.setThumbImgUrl(url);
		String method1 = jsonObject.optString("time1");
		cake.setMethod1(method1);
		String method2 = jsonObject.optString("time2");
		cake.setMethod2(method2);
		return cake;
	}
}
