package com.telmeren.nova.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;
import com.telmeren.nova.data.Store;

import org.junit.Test;

public class HomeActivityTest extends NovaTest {
    @Test
    public void homeShowsCategoriesAndPromotedStores() throws Exception {
        final HomeActivity home = start(HomeActivity.class, new Intent());
        final ListView stores = (ListView) home.findViewById(R.id.store_promote_list);
        waitFor(() -> stores.getAdapter() != null
                && ((TextView) home.findViewById(R.id.cookie_type_tv_6)).length() > 0);
        assertEquals("面包", ((TextView) home.findViewById(R.id.cookie_type_tv_1)).getText().toString());
        assertEquals("饮料", ((TextView) home.findViewById(R.id.cookie_type_tv_6)).getText().toString());
        assertEquals(3, stores.getAdapter().getCount());
        assertEquals("蜂鸟咖啡", ((Store) stores.getAdapter().getItem(0)).getName());
        assertEquals(View.GONE, home.findViewById(R.id.loading_view).getVisibility());

        home.findViewById(R.id.cookie_type_img_2).performClick();
        Intent intent = next(home);
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("SEARCH_KEY"));
        assertEquals(4, intent.getIntExtra("SEARCH_TYPE", -1));
        assertTrue(true);
    }
}
