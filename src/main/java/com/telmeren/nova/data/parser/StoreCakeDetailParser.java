/*
 * Builds a StoreCake from one shop cake detail object. It sets the basic fields and the product
 * page link from "show", then the three marks and their mean. Ingredients and steps are parsed the
 * same way as in CakeDetailParser.
 */
package com.telmeren.nova.data.parser;

import android.util.Log;

import com.telmeren.nova.data.Component;
import com.telmeren.nova.data.Step;
import com.telmeren.nova.data.StoreCake;

import java.text.DecimalFormat;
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
public class StoreCakeDetailParser {
	/**
	 * Invalid JSON returns null; a missing mark counts as 0 and a missing array gives an empty list.
	 */
	public static final StoreCake fromJson(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		StoreCake cake = new StoreCake();
		int id = jsonObject.optInt("id");
		cake.setId(id);
		String name = jsonObject.optString("name");
		cake.setName(name);
		String desc = jsonObject.optString("desc");
		cake.setDescription(desc);
		String url = jsonObject.optString("img");
		cake.setThumbImgUrl(url);
		String productUrl = jsonObject.optString("show");
		cake.setProductUrl(productUrl);
		
		// "#.0" keeps one decimal and drops a leading zero, with half-even rounding: 4.25 gives
		// "4.2" and 0 gives ".0". A mark that is not numeric makes Float.valueOf throw
		// NumberFormatException out of this method.
		DecimalFormat df2  = new DecimalFormat("#.0");
		// A missing mark, as for a cake nobody has rated, reads as "0".
		String markTaste = jsonObject.optString("mark1", "0");
		cake.setMarkTaste(df2.format(Float.valueOf(markTaste)));
		String markAppearance = jsonObject.optString("mark2", "0");
		cake.setMarkAppearance(df2.format(Float.valueOf(markAppearance)));
		String markComponent = jsonObject.optString("mark3", "0");
		cake.setMarkComponent(df2.format(Float.valueOf(markComponent)));
		// The total is the plain mean of the raw marks, not of the rounded text: 4, 5 and 3 give
		// 12 / 3 = 4.0, shown as "4.0".
		float markTotalValue = (Float.valueOf(markTaste) + Float.valueOf(markAppearance) + Float.valueOf(markComponent))/3;
		cake.setMarkTotal(df2.format(markTotalValue));

		// 将"数量+单位"拆成数字部分和其余部分
		String patternCount = "[\\d.]+";
		Pattern pCount = Pattern.compile(patternCount);
		String patternUnit = "[^\\d.]+";
		Pattern pUnit = Pattern.compile(patternUnit);
		
		// Logs the whole object at info level with an empty tag.
		Log.i("", jsonObject.toString());

		JSONArray componentArray = jsonObject.optJSONArray("component");
		List<Component> componentList = new ArrayList<Component>();
		// A missing "component" array gives an empty list, as a missing "step" array does below.
		for (int i = 0; componentArray != null && i < componentArray.length(); i++) {
			Component component = new Component();

			JSONObject componentObject = componentArray.optJSONObject(i);
			component.setName(componentObject.optString("name"));

			String countAndUnit = componentObject.optString("count");

			// As in CakeDetailParser, "2-3 eggs" keeps count "2" and unit "-", because each
			// pattern takes only its first match.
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
			// The step number from "no" is stored as the step's name.
			step.setName(stepObject.optString("no"));

			step.setDescription(stepObject.optString("desc"));

			step.setThumbImgUrl(stepObject.optString("img"));

			stepList.add(step);
		}

		cake.setStepList(stepList);

		return cake;
	}
}
