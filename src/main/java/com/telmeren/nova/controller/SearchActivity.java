/*
 * Shows the saved search history and starts a search from the title bar's text field. onResume
 * opens the database and feeds a cursor of past searches to a CursorAdapter. Tapping a history row
 * copies its text into the field and runs the same path as the search button: record the term, log
 * an event, and open SearchResultActivity with SEARCH_TYPE_ALL before closing this screen. onPause
 * closes the cursor and the database, so each resume builds a fresh cursor and adapter.
 */
package com.telmeren.nova.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmeren.nova.R;
import com.telmeren.nova.database.SearchEntry;
import com.telmeren.nova.lib.Umeng;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.model.DataBaseModel;
import com.telmeren.nova.view.SearchTitleView;

public class SearchActivity extends Activity implements SearchTitleView.OnSearchTitleViewClickListener,
        NetworkRequestManager.IRequestListener {
    
    /**
     * Codes for the SEARCH_TYPE extra; this screen itself only sends SEARCH_TYPE_ALL.
     */
    public static final int SEARCH_TYPE_ALL = 0;
    public static final int SEARCH_TYPE_STORE = 1;
    public static final int SEARCH_TYPE_COOKIE = 2;
    public static final int SEARCH_TYPE_RANDOM = 3;
    public static final int SEARCH_TYPE_COOKIE_ID = 4;
    
    private SearchTitleView mSearchTitleView;
    
    private ListView mListView;
    private CursorAdapter mAdapter;
    
    /**
     * Owned by this activity: closed before being replaced in onResume and in the data observer,
     * and set to null in onPause.
     */
    private Cursor mCursor;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_search_activity);
        mSearchTitleView = (SearchTitleView)findViewById(R.id.search_result_title_view);
        mSearchTitleView.setOnTitleViewClickListener(this);
        mSearchTitleView.setLeftBtnBackgroundRes(R.drawable.btn_back);
        mSearchTitleView.setRightBtnBackgroundRes(R.drawable.btn_search);
        mSearchTitleView.enableSearch();
        
        mListView = (ListView)findViewById(R.id.search_history_list);

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Umeng.init(this);
        
        DataBaseModel.instance().init(this);
        
        // A cursor still open is closed before a new query replaces it.
        if (null != mCursor) {
            mCursor.close();
        }
        mCursor = DataBaseModel.instance().getSearchList();
        
        //initial listview
        mAdapter = new CursorAdapter(this, mCursor, false) {

            @Override
            public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
                View view = getLayoutInflater().inflate(R.layout.search_list_item, null ,false);
                return view;
            }

            @Override
            public void bindView(final View view, final Context context, final Cursor cursor) {
                TextView tv = (TextView)view.findViewById(R.id.search_tv);
                // The first five rows, positions 0 to 4, get the highlight color; the sixth row,
                // at position 5, is white. Both branches set a color because row views are reused.
                if (cursor.getPosition() < 5) {
                    tv.setTextColor(getResources().getColor(R.color.tv_search_highlight));
                }
                else {
                    tv.setTextColor(Color.WHITE);
                }
                
                String content = cursor.getString(cursor.getColumnIndex(SearchEntry.COLUMN_NAME_SEARCH_CONTENT));
                tv.setText(content);
            }
        };
        
        //监听数据库变化
        mCursor.registerDataSetObserver(new DataSetObserver() {
            // On a data change the old cursor is closed and a fresh query is handed to the adapter
            // through changeCursor.
            @Override
            public void onChanged() {
                super.onChanged();
                mCursor.close();
                mCursor = DataBaseModel.instance().getSearchList();
                mAdapter.changeCursor(mCursor);
                mAdapter.notifyDataSetChanged();
            }
        });
        
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                // Copies the tapped row's text into the field and reuses onRightBtnClick, so a
                // history pick and a typed search take one path.
                TextView tv = (TextView)view.findViewById(R.id.search_tv);
                mSearchTitleView.setTitleText(tv.getText());
                onRightBtnClick();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Umeng.destroy(this);
        
        // Nulled so the check in onResume does not close an already closed cursor.
        if (null != mCursor) {
            mCursor.close();
            mCursor = null;
        }
        DataBaseModel.instance().destroy();
    }

    @Override
    public void onLeftBtnClick() {
        finish();
    }

    /**
     * The current field text is logged, added to the history, and passed as SEARCH_KEY; no check
     * is made for empty text. Finishing means back from the results skips this screen.
     */
    @Override
    public void onRightBtnClick() {
        
        //记录搜索记录
        Umeng.onEvent(this, "\u5185\u5bb9_\u641c\u7d22\u5173\u952e\u5b57", mSearchTitleView.getEditContent());
        DataBaseModel.instance().insertSearch(mSearchTitleView.getEditContent());
        
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("SEARCH_KEY", mSearchTitleView.getEditContent());
        intent.putExtra("SEARCH_TYPE", SEARCH_TYPE_ALL);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResponse(final String result) {
    }

    @Override
    public void onError(final String result) {
    }

    /**
     * The center button also just closes the screen.
     */
    @Override
    public void onCenterBtnClick() {
        finish();
    }
}
