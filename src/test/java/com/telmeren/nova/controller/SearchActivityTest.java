/*
 * Checks the search screen. Typing a keyword and pressing the title's right button launches the
 * result screen and records the keyword, and the history list shows saved keywords newest first.
 * Each call to the search helper starts a fresh activity, and next() returns the intent it
 * launched.
 */
package com.telmeren.nova.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;
import com.telmeren.nova.model.DataBaseModel;

import org.junit.Test;

public class SearchActivityTest extends NovaTest {
    private static void search(String keyword) {
        SearchActivity search = start(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.title_search_edt)).setText(keyword);
        search.findViewById(R.id.title_right_btn).performClick();
    }

    @Test
    public void typedKeywordIsSavedAndSearched() throws Exception {
        search("吐司");
        Intent intent = next();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("吐司", intent.getStringExtra("SEARCH_KEY"));
        // The -1 default makes a missing type extra fail rather than match.
        assertEquals(SearchActivity.SEARCH_TYPE_ALL, intent.getIntExtra("SEARCH_TYPE", -1));
    }

    @Test
    public void historyShowsTheTenNewestFirstFiveHighlightedAndATapSearchesAgain() throws Exception {
        for (int i = 1; i <= 12; i++) {
            search("关键字" + i);
            next();
            // The pause gives each keyword its own saved time, so the ten newest are 关键字12 down to
            // 关键字3.
            Thread.sleep(2);
        }
        SearchActivity search = start(SearchActivity.class, new Intent());
        ListView list = (ListView) search.findViewById(R.id.search_history_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(10, adapter.getCount());
        TextView first = (TextView) adapter.getView(0, null, list);
        assertEquals("关键字12", first.getText().toString());
        assertEquals(search.getResources().getColor(R.color.tv_search_highlight), first.getCurrentTextColor());
        View sixth = adapter.getView(5, null, list);
        assertEquals(0xffffffff, ((TextView) sixth).getCurrentTextColor());

        // Position 5 counts 12, 11, 10, 9, 8, 7, so the sixth row is 关键字7; searching it again
        // moves it to the top of the stored history.
        list.performItemClick(sixth, 5, adapter.getItemId(5));
        assertEquals("关键字7", next().getStringExtra("SEARCH_KEY"));
        Cursor cursor = DataBaseModel.instance().getSearchList();
        cursor.moveToFirst();
        assertEquals("关键字7", cursor.getString(cursor.getColumnIndex("search_content")));
        cursor.close();
    }
}
