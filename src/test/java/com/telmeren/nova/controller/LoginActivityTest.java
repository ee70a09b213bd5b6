/*
 * Tests sign-in through the login screen for each platform button, with the accounts placed in
 * ShareSDK beforehand. A sign-in finishes the login screen and leaves an intent for the User
 * screen. assertSignsIn starts that screen to check three things: the shown name, the platform in
 * the USER_INFO extra and the platform that LoginActivity.isLogin reports. Other tests check that
 * a user-info request is answered on the main thread, and that a refused sign-in shows the failure
 * text, clears the stored user id and starts nothing.
 */
package com.telmeren.nova.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;
import com.telmeren.nova.data.UserInfo;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.model.URLManager;
import com.telmeren.nova.request.UserInfoRequest;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

public class LoginActivityTest extends NovaTest {
    private void assertSignsIn(int buttonId, String platform, String name) throws Exception {
        // The uid depends on the platform, so the three sign-ins run in one test stay apart.
        ShareSDK.putAccount(platform, "u-" + platform, name, host + "img/avatar.png");
        final LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(buttonId).performClick();
        waitFor(() -> login.isFinishing());
        // The intent left by the login screen is started here to build the User screen from it.
        Activity user = start(UserActivity.class, next());
        assertEquals(name, text(user, R.id.user_id_tv));
        UserInfo info = (UserInfo) user.getIntent().getSerializableExtra("USER_INFO");
        assertEquals(platform, info.getPlatform());
        assertEquals(platform, LoginActivity.isLogin(user).getName());
    }

    @Test
    public void eachPlatformSignsInAndOpensTheUserScreen() throws Exception {
        assertSignsIn(R.id.weibo_login_btn, SinaWeibo.NAME, "微博用户");
        assertSignsIn(R.id.qq_login_btn, QZone.NAME, "QQ用户");
        assertSignsIn(R.id.douban_login_btn, Douban.NAME, "豆瓣用户");
    }

    @Test
    public void theServersAnswerReachesTheSignInOnTheMainThread() throws Exception {
        UserInfo info = new UserInfo();
        info.setUid("main");
        info.setName("主线程");
        info.setAccessToken("token");
        info.setExpiresIn("7200");
        info.setAvatar(host + "img/avatar.png");
        info.setPlatform(SinaWeibo.NAME);
        final AtomicReference<Thread> answeredOn = new AtomicReference<>();
        // The request is sent directly, not through the login screen, to see which thread receives
        // the answer.
        NetworkRequestManager.instance().requestPost(new UserInfoRequest(info, URLManager.getUrlUserInfo(),
                new NetworkRequestManager.IRequestListener() {
                    public void onResponse(String response) {
                        answeredOn.set(Thread.currentThread());
                    }

                    public void onError(String err) {
                    }
                }));
        waitFor(() -> answeredOn.get() != null);
        // The listener must run on the main looper's thread, not on a network thread.
        assertSame(Looper.getMainLooper().getThread(), answeredOn.get());
    }

    @Test
    public void signInRefusedByTheServerShowsFailureAndDropsTheAccount() throws Exception {
        // The server refuses a user without uid.
        ShareSDK.putAccount(SinaWeibo.NAME, "", "无名", host + "img/avatar.png");
        final LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.weibo_login_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_failed),
                ShadowToast.getTextOfLatestToast());
        assertNull(ShareSDK.getPlatform(login, SinaWeibo.NAME).getDb().getUserId());
        // A null result from next shows that no User screen was requested after the refusal.
        assertNull(next());
    }
}
