package com.telmeren.nova.data.parser;

import com.telmeren.nova.data.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 评论列表解析
 */
public class CommentListParser {
	/**
	 * Returns null when the text is not a JSON array; an element that is not an object is
	 * skipped.
	 */
	public static final List<Comment> fromJson(String json) {
		JSONArray array;
		try {
			array = new JSONArray(json);
		} catch (JSONException e) {
			// null, not an empty list, so a bad reply is told apart from an empty page.
			return null;
		}
		List<Comment> list = new ArrayList<Comment>();
		for (int i = 0; i < array.length(); i++) {
			// Each element goes back to text for CommentParser; a null result drops it, so the
			// list can be shorter.
			Comment item = CommentParser.fromJson(array.optString(i));
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}
}
