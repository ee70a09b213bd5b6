/*
 * Stand-in for ShareSDK (a sign-in service that cannot be had here). It knows the three
 * platforms the app signs in with; the account each signs in is put beforehand with putAccount
 * by a test or the start command.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

public class ShareSDK {
    private static final Map<String, String[]> ACCOUNTS = new HashMap<String, String[]>();

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    /** null for a name that is not one of the three platforms, "" included */
    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name) || QZone.NAME.equals(name) || Douban.NAME.equals(name)) {
            return new Platform(context, name);
        }
        return null;
    }

    /** The account that the platform's showUser signs in next. */
    public static synchronized void putAccount(String platformName, String uid, String name,
            String avatar) {
        ACCOUNTS.put(platformName, new String[] {uid, name, avatar});
    }

    static synchronized String[] getAccount(String platformName) {
        return ACCOUNTS.get(platformName);
    }
}
