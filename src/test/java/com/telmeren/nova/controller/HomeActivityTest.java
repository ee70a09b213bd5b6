/*
 * Tests the home screen: the categories and stores it loads, and the screens its taps open, read
 * back from the intents Robolectric records. It also checks that a new network queue leaves only
 * its own dispatcher threads running. Finally, it checks that the welcome image downloaded on one
 * launch is shown on the next. opened is a shortcut for the class name of the next started screen.
 */
package com.telmeren.nova.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.telmeren.nova.data.Store;
import com.telmeren.nova.lib.network.NetworkRequestManager;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends NovaTest {
    private static String opened() {
        return next().getComponent().getClassName();
    }

    @Test
    public void homeShowsCategoriesAndStoresAndTapsOpenTheirScreens() throws Exception {
        final HomeActivity home = start(HomeActivity.class, new Intent());
        final ListView stores = (ListView) home.findViewById(R.id.store_promote_list);
        // Waiting on both the stores adapter and the sixth category text covers both parts of the
        // home data.
        waitFor(() -> stores.getAdapter() != null && text(home, R.id.cookie_type_tv_6).length() > 0);
        assertEquals("面包", text(home, R.id.cookie_type_tv_1));
        assertEquals("饮料", text(home, R.id.cookie_type_tv_6));
        assertEquals(3, stores.getAdapter().getCount());
        assertEquals("蜂鸟咖啡", ((Store) stores.getAdapter().getItem(0)).getName());
        assertEquals(View.GONE, home.findViewById(R.id.loading_view).getVisibility());

        // The second category image opens a search with key "2" and type 4, and the two more-entry
        // views use types 3 and 1.
        home.findViewById(R.id.cookie_type_img_2).performClick();
        Intent intent = next();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("SEARCH_KEY"));
        assertEquals(4, intent.getIntExtra("SEARCH_TYPE", -1));
        home.findViewById(R.id.more_cookie_entry_view).performClick();
        assertEquals(3, next().getIntExtra("SEARCH_TYPE", -1));
        home.findViewById(R.id.more_store_entry_view).performClick();
        assertEquals(1, next().getIntExtra("SEARCH_TYPE", -1));
        // Position 1 is the second store, and the test expects its id to be 2.
        stores.performItemClick(null, 1, 1);
        assertEquals(2, next().getIntExtra("STORE_ID", 0));
        home.findViewById(R.id.title_search_edt).performClick();
        assertEquals(SearchActivity.class.getName(), opened());
        // On this screen the back button opens About.
        home.findViewById(R.id.title_back_btn).performClick();
        assertEquals(AboutActivity.class.getName(), opened());
        home.findViewById(R.id.title_right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), opened());
    }

    @Test
    public void aNewRequestQueueStopsTheThreadsOfTheOneBefore() throws Exception {
        // Calling init once more replaces the queue. The thread count settles at five only after
        // the earlier queue's threads have stopped.
        NetworkRequestManager.instance().init(RuntimeEnvironment.getApplication());
        // Four network dispatchers and a cache dispatcher: those of the one queue left.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count() == 5);
    }

    @Test
    public void welcomeImageIsDownloadedForTheNextLaunchAndShownThen() throws Exception {
        final HomeActivity first = start(HomeActivity.class, new Intent());
        final SharedPreferences pref = first.getSharedPreferences("nova", 0);
        // The first launch downloads the welcome image and records id 1 in the nova preferences,
        // and the cached file name carries that id.
        waitFor(() -> pref.getInt("PREF_WELCOME_PAGE_ID", 0) == 1);
        assertTrue(new File(first.getCacheDir(), "welcome_1.jpg").length() > 0);
        waitFor(() -> {
            // Each loop moves the main looper's clock on by 100 ms, so timed posts such as the one
            // hiding the entry layout can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return first.findViewById(R.id.lay_entry).getVisibility() == View.GONE;
        });

        final HomeActivity second = start(HomeActivity.class, new Intent());
        final ImageView welcome = (ImageView) second.findViewById(R.id.welcome_img);
        // The second launch must show the saved image in welcome_img.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return welcome.getVisibility() == View.VISIBLE && welcome.getDrawable() != null;
        });
        // The download of this launch goes to the other file.
        waitFor(() -> pref.getInt("PREF_WELCOME_PAGE_ID", 1) == 0);
    }
}
