/*
 * Stand-in for ShareSDK's QZone platform (a sign-in service that cannot be had here): only its
 * NAME, which ShareSDK.getPlatform takes.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
