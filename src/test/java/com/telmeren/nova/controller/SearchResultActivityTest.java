/*
 * Exercises the search result screen for each search type it is started with: keywords, a recipe
 * category, random recommendations and promoted stores. The open helper starts the activity with
 * the key and type extras and blocks until the loading view is gone, so asserts run on loaded
 * lists. The adapter helper reads any list or grid by id. Paging and taps are checked through the
 * pull-to-refresh view and the intents next() returns.
 */
package com.telmeren.nova.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;
import com.telmeren.nova.data.Cake;
import com.telmeren.nova.data.Store;
import com.telmeren.nova.view.PullToRefreshView;
import com.telmeren.nova.view.SearchTitleView;

import org.junit.Test;

public class SearchResultActivityTest extends NovaTest {
    private static SearchResultActivity open(String key, int type) throws Exception {
        final SearchResultActivity result = start(SearchResultActivity.class,
                new Intent().putExtra("SEARCH_KEY", key).putExtra("SEARCH_TYPE", type));
        waitFor(() -> result.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return result;
    }

    private static ListAdapter adapter(SearchResultActivity result, int id) {
        return (ListAdapter) ((AdapterView<?>) result.findViewById(id)).getAdapter();
    }

    @Test
    public void keywordSearchShowsRecipesAndStoresInTwoTabs() throws Exception {
        final SearchResultActivity result = open("面包", SearchActivity.SEARCH_TYPE_ALL);
        // The recipe grid and the store list get their adapters separately, so both are awaited
        // before either is read.
        waitFor(() -> adapter(result, R.id.search_result_cookie_grid) != null
                && adapter(result, R.id.search_result_store_list) != null);
        assertEquals("面包", text(result, R.id.title_search_edt));
        assertEquals(5, adapter(result, R.id.search_result_cookie_grid).getCount());
        assertEquals("老街面包房", ((Store) adapter(result, R.id.search_result_store_list).getItem(0)).getName());
        result.findViewById(R.id.right_btn).performClick();
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_search_result_store_pull).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.layout_search_result_cookie_pull).getVisibility());
    }

    @Test
    public void theSearchBoxTakesTextAgainOnceEnabled() {
        // Uses start rather than open, so the box is checked straight away without waiting for
        // results.
        SearchResultActivity result = start(SearchResultActivity.class, new Intent()
                .putExtra("SEARCH_KEY", "面包").putExtra("SEARCH_TYPE", SearchActivity.SEARCH_TYPE_ALL));
        ((SearchTitleView) result.findViewById(R.id.search_result_title_view)).enableSearch();
        assertTrue(result.findViewById(R.id.title_search_edt).isFocusableInTouchMode());
    }

    @Test
    public void categoryRecipesAppendTheNextPageOnPullUpAndOpenOnTap() throws Exception {
        final SearchResultActivity result = open("1", SearchActivity.SEARCH_TYPE_COOKIE_ID);
        final GridView grid = (GridView) result.findViewById(R.id.search_result_cookie_grid);
        // A category opens with a first page of ten and no tab bar; pulling up appends the next
        // page, which in the test data holds two, for twelve.
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(View.GONE, result.findViewById(R.id.search_tab_view).getVisibility());
        pullUp((PullToRefreshView) result.findViewById(R.id.layout_search_result_cookie_pull));
        waitFor(() -> grid.getAdapter().getCount() == 12);

        // Position 11 is the last appended recipe. The intent must carry its id, and the 0 default
        // makes a missing extra fail.
        grid.performItemClick(null, 11, 11);
        Intent intent = next();
        assertEquals(CookieDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((Cake) grid.getAdapter().getItem(11)).getId(), intent.getIntExtra("COOKIE_ID", 0));
    }

    @Test
    public void randomButtonBringsANewSetOfRecommendedRecipes() throws Exception {
        final SearchResultActivity result = open("Random", SearchActivity.SEARCH_TYPE_RANDOM);
        View random = result.findViewById(R.id.random_btn);
        assertEquals(View.VISIBLE, random.getVisibility());
        final ListAdapter first = adapter(result, R.id.search_result_cookie_grid);
        assertEquals(6, first.getCount());
        random.performClick();
        // Compares adapter identity, not counts: the click is expected to install a new adapter.
        waitFor(() -> adapter(result, R.id.search_result_cookie_grid) != first);
    }

    @Test
    public void promotedStoresOpenTheStoreOnTap() throws Exception {
        SearchResultActivity result = open("Random", SearchActivity.SEARCH_TYPE_STORE);
        ListView list = (ListView) result.findViewById(R.id.search_result_store_list);
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_search_result_store_pull).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is the third promoted store, whose id in the test data is 3.
        list.performItemClick(null, 2, 2);
        assertEquals(3, next().getIntExtra("STORE_ID", 0));
    }
}
