/*
 * Holds what a sign-in returns: the user's id, display name, access token, avatar, expiry and
 * platform, all as strings. Being Serializable, it can travel in an Intent extra or be written to
 * a stream.
 */
package com.telmeren.nova.data;

import java.io.Serializable;

/**
 * 用户信息
 * 
 * 
 */
public class UserInfo implements Serializable {
	/**
	 * Fixed, so the serialized form stays readable only while this value is left unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;

	private String name;

	private String accessToken;

	private String avatar;

	/**
	 * Kept as the raw text it was given; nothing here parses it or gives it a unit.
	 */
	private String expiresIn;

	private String platform;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
