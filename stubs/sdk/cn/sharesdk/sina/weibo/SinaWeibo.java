/*
 * Stand-in for ShareSDK's SinaWeibo platform (a sign-in service that cannot be had here): only its
 * NAME, which ShareSDK.getPlatform takes.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
