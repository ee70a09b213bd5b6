package com.telmeren.nova;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telmeren.nova.controller.LoginActivity;
import com.telmeren.nova.server.ApiServer;
import com.telmeren.nova.view.PullToRefreshView;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // The check and set happen under one lock, so test classes in one JVM share a single
        // server. Port 0 lets the system pick the free port.
        synchronized (System.class) {
            if (System.getProperty("nova.host") == null) {
                System.setProperty("nova.host", new ApiServer(0).getBaseUrl());
            }
        }
        host = System.getProperty("nova.host");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 10000 ms. It is only checked after the condition has failed, so a condition
        // already true never waits.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Running queued main-looper tasks delivers answers posted to the main thread. The
            // sleep lets background threads progress.
            idle();
            Thread.sleep(10);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    /**
     * Static so that static helpers like start reach the running test. It is set before each test.
     */
    private static NovaTest sCurrent;

    @Before
    public void remember() {
        sCurrent = this;
    }

    /** Pauses what is still in front, so that screens close the database they opened. */
    @After
    public void pauseActivities() {
        for (ActivityController<?> controller : mControllers) {
            // Only resumed screens are paused, so a screen that start already paused is not paused
            // again.
            if (controller.get().isResumed()) {
                controller.pause();
            }
        }
    }

    /** Starts a screen in front, pausing the one that was there, as Android does. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        sCurrent.pauseActivities();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sCurrent.mControllers.add(controller);
        return controller.get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Signs in through the login screen's Weibo button, as a user would; returns the intent that
     * opens the User screen.
     */
    protected static Intent signIn(String uid, String name) throws Exception {
        // The account must exist before the click, so the sign-in has one to use.
        ShareSDK.putAccount(SinaWeibo.NAME, uid, name, host + "img/avatar.png");
        final LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.weibo_login_btn).performClick();
        // The login screen finishes only after the server has answered. Only then is the User
        // screen's intent queued.
        waitFor(() -> login.isFinishing());
        return next();
    }

    /** Drags the list inside the view up at its end and lets go, as a user pulls for more. */
    protected static void pullUp(PullToRefreshView view) {
        AbsListView list = (AbsListView) view.getChildAt(0);
        // Selecting the last item lets isAtEnd hold. The 100 ms of looper time lets the list lay
        // out there.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long time = SystemClock.uptimeMillis();
        // The small move from 300 to 290 makes the intercept take over. Letting go at 100 is a 200
        // px pull, which loads only if the footer is at most 200 px high.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 290},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] move : moves) {
            // All events share one time and x = 20; only the action and y differ.
            MotionEvent event = MotionEvent.obtain(time, time, move[0], 20, move[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The next screen the app asked for, taken off the list of started screens. */
    protected static Intent next() {
        // This is null when the app asked for no further screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
