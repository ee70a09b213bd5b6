/*
 * Signs a user in through Sina Weibo, QZone or Douban with ShareSDK, then registers the resulting
 * profile with the app's server and remembers which platform was used. A button click picks the
 * platform, starts showUser and shows a progress dialog. onComplete maps that platform's response
 * fields into a UserInfo and posts it with UserInfoRequest. Only a successful server reply saves
 * the platform to the "nova" preferences and may open UserActivity. The static helpers read that
 * same "platform" preference, so other screens can test the login or jump straight to
 * UserActivity.
 */
package com.telmeren.nova.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.telmeren.nova.R;
import com.telmeren.nova.data.UserInfo;
import com.telmeren.nova.lib.Umeng;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.model.URLManager;
import com.telmeren.nova.request.UserInfoRequest;
import com.telmeren.nova.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends Activity implements PlatformActionListener {
    private TitleView mTitleView;
    /**
     * When null, a successful login goes on to UserActivity; otherwise the screen only finishes.
     */
    private String mAction;
    /**
     * Created on each login click and dismissed by whichever callback ends the attempt; the
     * callbacks null-check it because one may arrive before any dialog exists.
     */
    private ProgressDialog mProgressDialog;
    private List<JSONObject> mLoginMedias = new ArrayList<JSONObject>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_login);
        
        mTitleView = (TitleView)findViewById(R.id.login_title_view);
        mTitleView.setTitleText(R.string.login_title);
        mTitleView.setOnTitleViewClickListener(new TitleView.OnTitleViewClickListener() {
            
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        
        // Null when the launching intent has no ACTION extra, as with the intents built in
        // checkLoginInfoAndStartActivity below.
        mAction = getIntent().getStringExtra("ACTION");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with Umeng.destroy in onPause, so the two calls bracket each period the screen is
        // in front.
        Umeng.init(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Umeng.destroy(this);
    }
    
    /**
     * The clicked view's id picks the platform; any id other than the Weibo and QQ buttons falls
     * back to Douban.
     */
    public void onLoginBtnClick(View v) {
        String platformName;
        if (R.id.weibo_login_btn == v.getId()) {
            platformName = SinaWeibo.NAME;
        }
        else if (R.id.qq_login_btn == v.getId()) {
            platformName = QZone.NAME;
        }
        else {
            platformName = Douban.NAME;
        }
        
        Platform platform = ShareSDK.getPlatform(getApplicationContext(), platformName);
        platform.SSOSetting(true);
        // The listener is attached before showUser because showUser starts the lookup whose
        // outcome returns through onComplete, onError or onCancel.
        platform.setPlatformActionListener(this);
        platform.showUser(null);
        
        // The dialog stays up until onCancel, onError or the server reply after onComplete
        // dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.login_logining));
        mProgressDialog.show();
    }

    /**
     * Each platform returns its profile under different keys, so each branch picks uid, name and
     * avatar from the platform's db or the res map, while token and expiry come from the db in
     * every branch.
     */
    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
        String uid = "";
        String name = "";
        String token = "";
        String avatar = "";
        String expiresIn = "";
        String platformName = "";
        // Final because the request listener below reads it after onComplete has returned.
        final UserInfo userInfo = new UserInfo();
        
        if (platform.getName().equals(Douban.NAME)) {
            uid = platform.getDb().getUserId();
            name = (String)res.get("name");
            token = platform.getDb().getToken();
            avatar = (String)res.get("avatar");
            expiresIn = String.valueOf(platform.getDb().getExpiresIn());
            platformName = platform.getName();
        }
        else if (platform.getName().equals(SinaWeibo.NAME)) {
            // Weibo's uid is read from the idstr field of the response rather than the db, and its
            // avatar from avatar_hd.
            uid = (String)res.get("idstr");
            name = (String)res.get("name");
            token = platform.getDb().getToken();
            avatar = (String)res.get("avatar_hd");
            expiresIn = String.valueOf(platform.getDb().getExpiresIn());
            platformName = platform.getName();
        }
        else if (platform.getName().equals(QZone.NAME)) {
            uid = platform.getDb().getUserId();
            name = (String)res.get("nickname");
            // QZone may return no nickname; a null or empty one is replaced by a fixed fallback
            // name.
            if (null == name || "".equals(name)) {
                name = "i\u9411\u6a3c\u527b\u9422\u3126\u57db";
            }
            token = platform.getDb().getToken();
            avatar = (String)res.get("figureurl_qq_1");
            expiresIn = String.valueOf(platform.getDb().getExpiresIn());
            platformName = platform.getName();
        }
        else {
            // A platform other than the three handled ends the attempt without contacting the
            // server.
            mProgressDialog.dismiss();
            return;
        }
    
        userInfo.setUid(uid);
        userInfo.setName(name);
        userInfo.setAccessToken(token);
        userInfo.setAvatar(avatar);
        userInfo.setExpiresIn(expiresIn);
        userInfo.setPlatform(platformName);
        
        UserInfoRequest request = new UserInfoRequest(userInfo, 
                URLManager.getUrlUserInfo(),
                new NetworkRequestManager.IRequestListener() {
            
            @Override
            public void onResponse(String result) {
                // All UI work is skipped if the user left the screen while the request was in
                // flight.
                if (!isFinishing()) {
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                    
                    // Saves the platform name under "platform" and its avatar under
                    // "platform_icon_" followed by that name; isLogin and
                    // checkLoginInfoAndStartActivity read these keys back.
                    SharedPreferences pref = getSharedPreferences("nova", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("platform", userInfo.getPlatform());
                    editor.putString("platform_icon_" + userInfo.getPlatform(), userInfo.getAvatar());
                    editor.commit();
                    
                    // Without an ACTION extra the user profile opens; with one, the screen just
                    // closes back to its caller.
                    if (null == mAction) {
                        Intent intent = new Intent(LoginActivity.this, UserActivity.class);
                        intent.putExtra("USER_INFO", userInfo);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        finish();
                    }
                }
            }
            
            @Override
            public void onError(String result) {             
                if (!isFinishing()) {
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                    // The server step failed, so the platform's stored authorization is dropped
                    // and the next attempt starts over.
                    platform.removeAccount();
                    Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
        NetworkRequestManager.instance().requestPost(request);
    }

    /**
     * runOnUiThread lets the dialog and toast be handled on the UI thread whichever thread
     * delivers this callback; the authorization is removed first.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        platform.removeAccount();
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A cancel only closes the dialog: no toast and no account removal, so the user can simply try
     * again.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }
    
    /**
     * Opens UserActivity when a platform is remembered and its db still holds a user id,
     * rebuilding UserInfo from the db and the saved avatar; in every other case it opens this
     * login screen, with no ACTION extra.
     */
    public static void checkLoginInfoAndStartActivity(final Context c) {
        SharedPreferences pref = c.getSharedPreferences("nova", MODE_PRIVATE);
        String platformName = pref.getString("platform", "");
        
        Platform platform = isLogin(c);
        if (null == platform) {
            Intent intent = new Intent(c,LoginActivity.class);
            c.startActivity(intent);
        }
        else {
            // The avatar comes from preferences, where it was saved at login, and is empty if
            // missing.
            String avatar = pref.getString("platform_icon_" + platformName, "");
            String uid = platform.getDb().getUserId();
            // A null uid is treated as not logged in.
            if (null != uid) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUid(uid);
                userInfo.setName(platform.getDb().getUserName());
                userInfo.setPlatform(platformName);
                userInfo.setExpiresIn(String.valueOf(platform.getDb().getExpiresIn()));
                userInfo.setAccessToken(platform.getDb().getToken());
                userInfo.setAvatar(avatar);
                
                Intent intent = new Intent(c, UserActivity.class);
                intent.putExtra("USER_INFO", userInfo);
                c.startActivity(intent);
            }
            else {
                Intent intent = new Intent(c,LoginActivity.class);
                c.startActivity(intent);
            }
        }
    }
    
    /**
     * Returns the ShareSDK platform for the name saved at the last successful server login, or
     * null when none is returned for that name, whose default is empty if nothing was saved; no
     * token check is made.
     */
    public static Platform isLogin(final Context c) {
        SharedPreferences pref = c.getSharedPreferences("nova", MODE_PRIVATE);
        String platformName = pref.getString("platform", "");
        Platform platform = ShareSDK.getPlatform(c.getApplicationContext(), platformName);
        if (null == platform) {
            return null;
        }
        else {
            return platform;
        }
    }
    
    
}
