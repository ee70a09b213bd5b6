/*
 * Stand-in for ShareSDK's PlatformDb (a sign-in service that cannot be had here): one
 * platform's signed-in account, kept in SharedPreferences so that it outlives the screen.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
    private final String mPlatformName;
    private final SharedPreferences mPref;

    PlatformDb(Context context, String platformName) {
        mPlatformName = platformName;
        mPref = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    void save(String userId, String userName, String token, long expiresIn) {
        mPref.edit().putString("userId", userId).putString("userName", userName)
                .putString("token", token).putLong("expiresIn", expiresIn).commit();
    }

    void clear() {
        mPref.edit().clear().commit();
    }

    /** null while no account is signed in */
    public String getUserId() {
        return mPref.getString("userId", null);
    }

    public String getToken() {
        return mPref.getString("token", null);
    }

    public long getExpiresIn() {
        return mPref.getLong("expiresIn", 0);
    }

    public String getUserName() {
        return mPref.getString("userName", null);
    }

    public String getPlatformNname() {
        return mPlatformName;
    }
}
