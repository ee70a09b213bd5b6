package com.telmeren.nova;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmeren.nova.controller.HomeActivity;
import com.telmeren.nova.data.Store;

import org.junit.Test;

/**
 * The start command (README): launches the app's home screen against the API stand-in and prints
 * what it shows once loaded. Left out of the normal test run.
 */
public class StartApp extends NovaTest {
    /**
     * These are the six category labels in screen order; index 5 is the sixth.
     */
    private static final int[] CATEGORY_IDS = {R.id.cookie_type_tv_1, R.id.cookie_type_tv_2,
            R.id.cookie_type_tv_3, R.id.cookie_type_tv_4, R.id.cookie_type_tv_5, R.id.cookie_type_tv_6};

    @Test
    public void start() throws Exception {
        final HomeActivity home = start(HomeActivity.class, new Intent());
        final ListView stores = (ListView) home.findViewById(R.id.store_promote_list);
        // Loaded means the store list has an adapter and the sixth category label has text.
        waitFor(() -> stores.getAdapter() != null
                && ((TextView) home.findViewById(CATEGORY_IDS[5])).length() > 0);
        System.out.println("Nova home screen, served by " + host);
        for (int id : CATEGORY_IDS) {
            System.out.println("category: " + ((TextView) home.findViewById(id)).getText());
        }
        ListAdapter adapter = stores.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item must be a Store, or this cast throws.
            System.out.println("store: " + ((Store) adapter.getItem(i)).getName());
        }
    }
}
