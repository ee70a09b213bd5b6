/*
 * Maps one comment object onto Comment: "avatar" to thumbnail, "name" to name, "create_time" to
 * time, and "comment" to description. Malformed text prints a stack trace and returns null, and
 * missing keys become empty strings.
 */
package com.telmeren.nova.data.parser;

import com.telmeren.nova.data.Comment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论解析
 *
 */
public class CommentParser {
	public static final Comment fromJson(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		Comment comment = new Comment();
		String avatar = jsonObject.optString("avatar");
		comment.setThumbImgUrl(avatar);
		String name = jsonObject.optString("name");
		comment.setName(name);
		String time = jsonObject.optString("create_time");
		comment.setTime(time);
		String content = jsonObject.optString("comment");
		comment.setDescription(content);
		return comment;
	}
}
