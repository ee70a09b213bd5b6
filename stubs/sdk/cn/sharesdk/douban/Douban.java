/*
 * Stand-in for ShareSDK's Douban platform (a sign-in service that cannot be had here): only its
 * NAME, which ShareSDK.getPlatform takes.
 */
package cn.sharesdk.douban;

public class Douban {
    public static final String NAME = "Douban";
}
