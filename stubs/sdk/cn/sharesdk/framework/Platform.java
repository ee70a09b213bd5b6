/*
 * Stand-in for ShareSDK's Platform (a sign-in service that cannot be had here). showUser signs
 * in the account put beforehand with ShareSDK.putAccount, as the service would after the user
 * agreed, and answers on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String mName;
    private final PlatformDb mDb;
    private PlatformActionListener mListener;

    Platform(Context context, String name) {
        mName = name;
        mDb = new PlatformDb(context, name);
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    /**
     * Ignores its flag; ShareSDK's real SSOSetting(true) turns off sign-in through an installed
     * client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void showUser(String account) {
        final String[] user = ShareSDK.getAccount(mName);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (user == null) {
                    mListener.onError(Platform.this, ACTION_USER_INFOR,
                            new IllegalStateException("no account for " + mName));
                    return;
                }
                // Saves a random token with a fixed 7200-second expiry, where the real platform
                // stores the token the service issues.
                mDb.save(user[0], user[1], UUID.randomUUID().toString(), 7200);
                mListener.onComplete(Platform.this, ACTION_USER_INFOR, userInfo(user));
            }
        });
    }

    /** The user's fields under the keys this platform's answer uses. */
    private HashMap<String, Object> userInfo(String[] user) {
        HashMap<String, Object> res = new HashMap<String, Object>();
        if (SinaWeibo.NAME.equals(mName)) {
            res.put("idstr", user[0]);
            res.put("name", user[1]);
            res.put("avatar_hd", user[2]);
        } else if (Douban.NAME.equals(mName)) {
            res.put("name", user[1]);
            res.put("avatar", user[2]);
        } else {
            res.put("nickname", user[1]);
            res.put("figureurl_qq_1", user[2]);
        }
        return res;
    }

    public void removeAccount() {
        mDb.clear();
    }
}
