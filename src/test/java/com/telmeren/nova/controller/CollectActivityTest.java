/*
 * Tests the favourites screen against the test server. A helper posts favourites straight to the
 * server and counts the answers, so each test waits for every post before it opens a screen. The
 * tests cover four cases: paging recipes by pull-up, removing a store after a confirm dialog and
 * opening a recipe on tap; a pull made when the first page never answered; and the message shown
 * when the server refuses a favourite.
 */
package com.telmeren.nova.controller;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;
import com.telmeren.nova.data.Cake;
import com.telmeren.nova.data.Collection;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.model.URLManager;
import com.telmeren.nova.request.AddFavourateRequest;
import com.telmeren.nova.view.PullToRefreshView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CollectActivityTest extends NovaTest {
    /**
     * Only successful answers bump the counter. An error leaves it short, and the caller's waitFor
     * fails after ten seconds.
     */
    private static void collect(String uid, String type, int id, final AtomicInteger done) {
        Collection collection = new Collection();
        collection.setUserId(uid);
        collection.setUserPlatform("SinaWeibo");
        collection.setType(type);
        collection.setStatus("1");
        collection.setProductId(String.valueOf(id));
        NetworkRequestManager.instance().requestPost(new AddFavourateRequest(collection,
                URLManager.getUrlAddFavourite(), new NetworkRequestManager.IRequestListener() {
                    public void onResponse(String response) {
                        done.incrementAndGet();
                    }

                    public void onError(String err) {
                    }
                }));
    }

    @Test
    public void favouritesPageRemoveAfterConfirmAndOpenOnTap() throws Exception {
        signIn("collector", "收藏家");
        AtomicInteger done = new AtomicInteger();
        // Eleven favourites of type "2" for the grid and one of type "1" for the store list are
        // posted, so twelve answers are awaited.
        for (int id = 101; id <= 111; id++) {
            collect("collector", "2", id, done);
        }
        collect("collector", "1", 3, done);
        waitFor(() -> done.get() == 12);

        final CollectActivity favourites = start(CollectActivity.class, new Intent());
        final GridView grid = (GridView) favourites.findViewById(R.id.collect_cookie_grid);
        final ListView stores = (ListView) favourites.findViewById(R.id.collect_store_list);
        waitFor(() -> grid.getAdapter() != null && stores.getAdapter() != null);
        // The first page holds ten of the eleven recipes, and the pull below must fetch the
        // eleventh.
        assertEquals(10, grid.getAdapter().getCount());
        pullUp((PullToRefreshView) favourites.findViewById(R.id.layout_collect_cookie_pull));
        waitFor(() -> grid.getAdapter().getCount() == 11);

        // This button switches to the stores tab, whose pull view must then be visible.
        favourites.findViewById(R.id.right_btn).performClick();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.layout_collect_store_pull).getVisibility());
        assertEquals(1, stores.getAdapter().getCount());
        // The long press goes straight to the listener with a null view. The dialog's positive
        // button then confirms the removal.
        stores.getOnItemLongClickListener().onItemLongClick(stores, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> stores.getAdapter().getCount() == 0);

        // Position 10 is the eleventh recipe, loaded by the pull, and the started intent must
        // carry its id.
        grid.performItemClick(null, 10, 10);
        assertEquals(((Cake) grid.getAdapter().getItem(10)).getId(), next().getIntExtra("COOKIE_ID", 0));
    }

    @Test
    public void aPullAfterTheFirstPageGotNoAnswerLoadsTheFirstPage() throws Exception {
        signIn("late", "迟到者");
        AtomicInteger done = new AtomicInteger();
        collect("late", "2", 101, done);
        waitFor(() -> done.get() == 1);
        // The first pages never answer; a new queue serves the pull.
        NetworkRequestManager.instance().getQueue().stop();
        CollectActivity favourites = start(CollectActivity.class, new Intent());
        // Because init runs after the screen has started, only requests sent from now on are
        // served, the pull's among them.
        NetworkRequestManager.instance().init(RuntimeEnvironment.getApplication());
        final GridView grid = (GridView) favourites.findViewById(R.id.collect_cookie_grid);
        pullUp((PullToRefreshView) favourites.findViewById(R.id.layout_collect_cookie_pull));
        waitFor(() -> grid.getAdapter() != null);
        // The pull must load the first page, so the first item is recipe 101 and not a later page.
        assertEquals(101, ((Cake) grid.getAdapter().getItem(0)).getId());
    }

    @Test
    public void favouriteRefusedByTheServerShowsItsMessage() throws Exception {
        // Signed in on the platform, but never registered at the server.
        RuntimeEnvironment.getApplication().getSharedPreferences("nova", 0).edit().putString("platform", "SinaWeibo").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("sharesdk_SinaWeibo", 0).edit()
                .putString("userId", "stranger").commit();
        final CookieDetailActivity detail = CookieDetailActivityTest.open(104);
        // The test expects the server's refusal text to appear as a toast after this tap.
        detail.findViewById(R.id.title_right_btn).performClick();
        waitFor(() -> "用户未登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
