/*
 * Checks the user centre. signIn gives the intent that starts it with a signed-in user, and the
 * recommended apps load from the network. Taps on an app's icon or name open its link with
 * ACTION_VIEW, the other buttons start their screens, and logout clears the login and finishes the
 * activity.
 */
package com.telmeren.nova.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;
import com.telmeren.nova.lib.network.NetworkRequestManager;

import org.junit.Test;

public class UserActivityTest extends NovaTest {
    @Test
    public void userCentreShowsRecommendedAppsAndItsButtons() throws Exception {
        final UserActivity user = start(UserActivity.class, signIn("centre", "小明"));
        assertEquals("小明", text(user, R.id.user_id_tv));
        // The fourth name filling in marks the app list as loaded; the first three are read after
        // it.
        waitFor(() -> text(user, R.id.forth_app_name).length() > 0);
        assertEquals("烘焙计时", text(user, R.id.first_app_name));

        user.findViewById(R.id.third_app_icon).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://apps.example.com/coffee", view.getDataString());
        user.findViewById(R.id.second_app_name).performClick();
        assertEquals("http://apps.example.com/food", next().getDataString());

        user.findViewById(R.id.collect_btn).performClick();
        assertEquals(CollectActivity.class.getName(), next().getComponent().getClassName());
        user.findViewById(R.id.purchase_btn).performClick();
        assertEquals(PurchaseActivity.class.getName(), next().getComponent().getClassName());

        user.findViewById(R.id.logout_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(LoginActivity.isLogin(user));
        assertTrue(user.isFinishing());
    }

    @Test
    public void appTapsBeforeTheListHasLoadedDoNothing() throws Exception {
        Intent intent = signIn("hasty", "急性子");
        // The list never answers.
        NetworkRequestManager.instance().getQueue().stop();
        UserActivity user = start(UserActivity.class, intent);
        user.findViewById(R.id.first_app_icon).performClick();
        assertNull(next());
    }
}
