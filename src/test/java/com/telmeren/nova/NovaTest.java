package com.telmeren.nova;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telmeren.nova.controller.LoginActivity;
import com.telmeren.nova.server.ApiServer;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * Runs the app under Robolectric against the API stand-in, started once on a free port of
 * 127.0.0.1 that the nova.host setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NovaTest {
    protected static String host;

    @BeforeClass
    public static void startServer() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("nova.host") == null) {
                System.setProperty("nova.host", new ApiServer(0).getBaseUrl());
            }
        }
        host = System.getProperty("nova.host");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Signs in through the login screen's Weibo button, as a user would. */
    protected static void signIn(String uid, String name) throws Exception {
        ShareSDK.putAccount(SinaWeibo.NAME, uid, name, host + "img/avatar.png");
        final LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.weibo_login_btn).performClick();
        waitFor(() -> login.isFinishing());
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
