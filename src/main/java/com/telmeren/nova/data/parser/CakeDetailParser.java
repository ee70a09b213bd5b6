/*
 * Builds a full Cake from one recipe detail JSON object. It sets the basic fields, fermentation
 * times, "fav" and description, then turns the "component" array into Component objects and the
 * "step" array into Step objects. Malformed JSON returns null, and missing scalar fields become 0
 * or an empty string through optInt and optString.
 */
package com.telmeren.nova.data.parser;

import com.telmeren.nova.data.Cake;
import com.telmeren.nova.data.Component;
import com.telmeren.nova.data.Step;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蛋糕详情解析
 */
public class CakeDetailParser {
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

		try {
			String method1 = jsonObject.optString("time1");
			cake.setMethod1(method1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String method2 = jsonObject.optString("time2");
			cake.setMethod2(method2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String favourite = jsonObject.optString("fav");
		cake.setFavourite(favourite);
		
		String desc = jsonObject.optString("desc");
		cake.setDescription(desc);

		// 将"数量+单位"拆成数字部分和其余部分
		String patternCount = "[\\d.]+";
		Pattern pCount = Pattern.compile(patternCount);
		String patternUnit = "[^\\d.]+";
		Pattern pUnit = Pattern.compile(patternUnit);

		JSONArray componentArray = jsonObject.optJSONArray("component");
		List<Component> componentList = new ArrayList<Component>();
		// optJSONArray returns null when "component" is missing, which gives an empty list; the
		// "step" loop below does the same.
		for (int i = 0; componentArray != null && i < componentArray.length(); i++) {
			Component component = new Component();

			JSONObject componentObject = componentArray.optJSONObject(i);
			component.setName(componentObject.optString("name"));

			String countAndUnit = componentObject.optString("count");

			Matcher m = pCount.matcher(countAndUnit);
			if (m.find()) {
				component.setCount(m.group());
			} else {
				component.setCount("");
			}

			m = pUnit.matcher(countAndUnit);
			if (m.find()) {
				component.setUnit(m.group());
			} else {
				component.setUnit("");
			}

			componentList.add(component);
		}

		cake.setComponentList(componentList);

		JSONArray stepArray = jsonObject.optJSONArray("step");
		List<Step> stepList = new ArrayList<Step>();
		for (int i = 0; stepArray != null && i < stepArray.length(); i++) {
			Step step = new Step();

			JSONObject stepObject = stepArray.optJSONObject(i);
			// The step's "no" value goes into name, so Step.getName returns the step number.
			step.setName(stepObject.optString("no"));

			step.setDescription(stepObject.optString("desc"));

			step.setThumbImgUrl(stepObject.optString("img"));

			stepList.add(step);
		}

		cake.setStepList(stepList);

		return cake;
	}
}
